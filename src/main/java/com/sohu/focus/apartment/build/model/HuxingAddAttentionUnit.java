/*
 * The parsed reply of the floor-plan follow and unfollow calls. One wrapper type serves both
 * directions, and the caller reads whichever of the two fields fits the call it made. Unknown keys
 * are ignored.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 户型关注/取消关注返回数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HuxingAddAttentionUnit extends BaseModel {

    private static final long serialVersionUID = 4471863208375311902L;

    /**
     * Null when the reply has no data key.
     */
    private HuxingAttention data;

    public HuxingAttention getData() {
        return data;
    }

    public void setData(HuxingAttention data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HuxingAttention implements Serializable {

        private static final long serialVersionUID = -3326541470712480119L;

        /** 关注成功 */
        private boolean flag;

        /** 取消关注的条数，"1" 表示已取消 */
        private String count;

        /**
         * Bound to the JSON key "flag", which Jackson derives from isFlag. It stays false when the
         * key is absent.
         */
        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /**
         * Held as text, so checks on it compare strings. It is null when the key is absent.
         */
        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
