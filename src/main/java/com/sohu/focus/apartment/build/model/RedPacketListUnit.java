/*
 * The red-packet list of a building, parsed from JSON. Each entry carries an amount and a page
 * address, both kept as text exactly as sent. Unknown keys are skipped at both levels.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼盘红包列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPacketListUnit extends BaseModel {

    private static final long serialVersionUID = 1954720733517086447L;

    /**
     * Starts empty, so a missing data key gives no packets instead of null. An explicit JSON null
     * replaces it through the setter.
     */
    private ArrayList<RedPacketItem> data = new ArrayList<RedPacketItem>();

    public ArrayList<RedPacketItem> getData() {
        return data;
    }

    public void setData(ArrayList<RedPacketItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RedPacketItem implements Serializable {

        private static final long serialVersionUID = -4290813596146410322L;

        /** 红包金额 */
        private String money;

        /** 领取红包的页面 */
        private String url;

        /**
         * The amount is display text and is never parsed to a number here. A missing key leaves it
         * null.
         */
        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * Null when the key is absent.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
