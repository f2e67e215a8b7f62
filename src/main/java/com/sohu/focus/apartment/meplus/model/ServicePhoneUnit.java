/*
 * Binds a response whose data value is a JSON array of objects, each giving one phone string. The
 * list is preset to empty, so an omitted data key yields an empty list rather than null.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServicePhoneUnit extends BaseModel {
    private static final long serialVersionUID = 5028519576409479103L;
    private ArrayList<ServicePhone> data = new ArrayList<ServicePhone>();

    public ArrayList<ServicePhone> getData() {
        return data;
    }

    public void setData(ArrayList<ServicePhone> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ServicePhone implements Serializable {
        private static final long serialVersionUID = -970306418668135952L;
        /**
         * Package-private rather than private; Jackson still binds it through the public setter.
         */
        String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

}
