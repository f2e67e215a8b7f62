/*
 * Deserializes a response whose data object carries only a result string, with unknown keys
 * ignored at both levels. Unlike InvitationCodeModel, getResult here returns the raw field, so it
 * is null when the response omits result.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushDataUnit extends BaseModel {
    private static final long serialVersionUID = -9048712698416565049L;
    private PushJsonData data;

    public PushJsonData getData() {
        return data;
    }

    public void setData(PushJsonData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PushJsonData implements Serializable{
        private static final long serialVersionUID = -8493865488961315408L;
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

    }
}
