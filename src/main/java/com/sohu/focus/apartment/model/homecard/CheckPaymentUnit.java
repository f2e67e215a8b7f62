/*
 * Maps a response listing activity entries under data.result, each pairing an activityNo with an
 * isEffect string. The list has no default, so getData().getResult() may be null as well as empty.
 * Each element's strings are read through CommonUtils.getDataNotNull.
 */
package com.sohu.focus.apartment.model.homecard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckPaymentUnit extends BaseResponse {

    private static final long serialVersionUID = -5725854080568192509L;

    private CheckPaymentModel data;

    public CheckPaymentModel getData() {
        return data;
    }

    public void setData(CheckPaymentModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckPaymentModel implements Serializable {

        private static final long serialVersionUID = 2074322363592212937L;

        /**
         * Declared as List and left uninitialized, unlike the list fields in the build and
         * buy-process models. An absent key therefore yields null here rather than an empty list.
         */
        private List<CheckPaymentResult> result;

        public List<CheckPaymentResult> getResult() {
            return result;
        }

        public void setResult(List<CheckPaymentResult> result) {
            this.result = result;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckPaymentResult implements Serializable {

        private static final long serialVersionUID = -4772432671643395876L;

        /**
         * 活动编号
         */
        private String activityNo;
        /**
         * Kept as a String and never parsed in this class. Interpreting or comparing its value is
         * left to the caller.
         */
        private String isEffect;

        public String getActivityNo() {
            return CommonUtils.getDataNotNull(activityNo);
        }

        public void setActivityNo(String activityNo) {
            this.activityNo = activityNo;
        }

        public String getIsEffect() {
            return CommonUtils.getDataNotNull(isEffect);
        }

        public void setIsEffect(String isEffect) {
            this.isEffect = isEffect;
        }

    }

}
