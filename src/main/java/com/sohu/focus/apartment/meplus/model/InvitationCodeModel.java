/*
 * Holds the response that carries an invitation code. Jackson binds the outer envelope, whose data
 * field becomes an InvitationCodeData holding a single result string. Unknown JSON keys are
 * ignored at both levels.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
* 返回邀约码的model
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationCodeModel extends BaseModel {
    private static final long serialVersionUID = -4825735188509295842L;
    private InvitationCodeData data;

    public InvitationCodeData getData() {
        return data;
    }

    public void setData(InvitationCodeData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class  InvitationCodeData implements Serializable{
        private static final long serialVersionUID = 8842751784297198239L;
        private String result;

        /**
         * Unlike the plain getters in the sibling models, this one passes the raw field through
         * CommonUtils.getDataNotNull instead of returning it directly.
         */
        public String getResult() {
            return CommonUtils.getDataNotNull(result);
        }
        public void setResult(String result) {
            this.result = result;
        }

    }
}
