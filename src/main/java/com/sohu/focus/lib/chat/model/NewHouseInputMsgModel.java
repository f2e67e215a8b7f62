/*
 * Request body listing, per session, the consultant id and group id to query. message starts as an
 * empty list so callers can add entries without a null check. groupId is a String here, unlike the
 * long in ChatMessage.
 */
package com.sohu.focus.lib.chat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询顾问状态的参数: 每个会话的顾问id与楼盘组id
 */
public class NewHouseInputMsgModel {

    private List<NewHouseInputMsgData> message = new ArrayList<NewHouseInputMsgData>();

    public List<NewHouseInputMsgData> getMessage() {
        return message;
    }

    public void setMessage(List<NewHouseInputMsgData> message) {
        this.message = message;
    }

    public static class NewHouseInputMsgData {
        private long consultantId;
        private String groupId;

        public long getConsultantId() {
            return consultantId;
        }

        public void setConsultantId(long consultantId) {
            this.consultantId = consultantId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
