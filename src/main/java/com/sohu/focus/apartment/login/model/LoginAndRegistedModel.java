/*
 * Models the JSON reply to a login or registration request: the shared BaseModel fields, plus a
 * nested data object that holds the user id, access token, nickname and expiry span. Both levels
 * skip unknown JSON keys, so extra fields from the server do not make parsing fail.
 */
package com.sohu.focus.apartment.login.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 描述:(登陆或注册返回的用户认证model)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginAndRegistedModel extends BaseModel {

    private static final long serialVersionUID = -166156778200768534L;
    /**
     * Holds the parsed data object; it stays null when the reply carries no data field.
     */
    private Authorize data;

    public Authorize getData() {
        return data;
    }

    public void setData(Authorize data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Authorize implements Serializable {
        private static final long serialVersionUID = 1654313298766359916L;

        private String uid;
        private String access_token;
        private String nick_name;
        /**
         * Expiry span exactly as the server sends it; being a primitive long, it reads 0 when the
         * key is missing.
         */
        private long expire_in;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public long getExpire_in() {
            return expire_in;
        }

        public void setExpire_in(long expire_in) {
            this.expire_in = expire_in;
        }
    }
}
