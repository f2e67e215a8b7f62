/*
 * Binds a response whose data object holds a result list of
 * HouseShowWithTheInformantModel.HouseShowWithTheInformantResult entries. That entry type comes
 * from this same package and is reused here rather than redefined. Jackson fills the outer data
 * field, then the inner list, and skips unknown keys at both levels.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MePlusHouseShowUnit extends BaseModel{
    private static final long serialVersionUID = -8585770738882354160L;
    private MePlusHouseShowJsonModel data;

    public MePlusHouseShowJsonModel getData() {
        return data;
    }

    public void setData(MePlusHouseShowJsonModel data) {
        this.data = data;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MePlusHouseShowJsonModel implements Serializable{
        private static final long serialVersionUID  = 2361102160442638858L;
        /**
         * Starts as an empty list, so a response that omits result makes getResult() return an
         * empty list rather than null. An explicit JSON null still replaces it through the setter.
         */
        private ArrayList<HouseShowWithTheInformantModel.HouseShowWithTheInformantResult> result = new ArrayList<HouseShowWithTheInformantModel.HouseShowWithTheInformantResult>();


        public ArrayList<HouseShowWithTheInformantModel.HouseShowWithTheInformantResult> getResult() {
            return result;
        }

        public void setResult(ArrayList<HouseShowWithTheInformantModel.HouseShowWithTheInformantResult> result) {
            this.result = result;
        }
    }
}
