/*
 * Jackson response model for a code check: data.result is a list of CheckPaymentResult, each
 * pairing an activityNo with its isEffect flag. Unknown JSON properties are ignored at every
 * level.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckPaymentUnit extends BaseModel{


    private static final long serialVersionUID = -5725854080568192509L;

    private CheckPaymentModel data;

    public CheckPaymentModel getData() {
        return data;
    }

    public void setData(CheckPaymentModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckPaymentModel implements Serializable{


        private static final long serialVersionUID = 2074322363592212937L;
        /**
         * Null when the JSON has no list, and empty when the list is empty. Entries keep the order
         * the server sent them in.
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
    public static class CheckPaymentResult implements Serializable{


        private static final long serialVersionUID = -4772432671643395876L;
        private String activityNo;// 	优惠码
        private String isEffect;// 	是否有效，状态为0表示优惠码无效，1表示有效

        /**
         * Both string getters pass their field through CommonUtils.getDataNotNull rather than
         * returning it raw.
         */
        public String getActivityNo() {
            return CommonUtils.getDataNotNull(activityNo);
        }

        public void setActivityNo(String activityNo) {
            this.activityNo = activityNo;
        }

        /**
         * Returned as a string, so callers compare it to the codes in the field comment instead of
         * parsing it as a number.
         */
        public String getIsEffect() {
            return CommonUtils.getDataNotNull(isEffect);
        }

        public void setIsEffect(String isEffect) {
            this.isEffect = isEffect;
        }


    }


}
