/*
 * Binds a house ability response. Its data holds an ability index, proportion, total and unit
 * price as strings, plus a list of recommended builds. The list reuses
 * BuildSearchModel.BuildSearchData, so each recommended entry is parsed with the same rules as a
 * build search result.
 */
package com.sohu.focus.apartment.model.ability;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.BuildSearchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseAbilityResultUnit extends BaseResponse {
    private static final long serialVersionUID = 4780291585709543132L;
    private HouseAbilityResultJsonMode data;

    public HouseAbilityResultJsonMode getData() {
        return data;
    }

    public void setData(HouseAbilityResultJsonMode data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseAbilityResultJsonMode implements Serializable {
        private static final long serialVersionUID = 6274877228423695187L;
        /**
         * These four values are kept as raw strings with no numeric check, so formatting and
         * parsing are left to callers, and absent keys leave them null.
         */
        private String abilityIndex;
        private String abilityProportion;
        private String abilityTotal;
        private String unitPrice;
        /**
         * Defaults to an empty ArrayList, so a response without loupanRecommend gives callers an
         * empty list; an explicit JSON null, or setLoupanRecommend(null), leaves it null.
         */
        private List<BuildSearchModel.BuildSearchData> loupanRecommend = new ArrayList<BuildSearchModel.BuildSearchData>();

        public String getAbilityIndex() {
            return abilityIndex;
        }

        public void setAbilityIndex(String abilityIndex) {
            this.abilityIndex = abilityIndex;
        }

        public String getAbilityProportion() {
            return abilityProportion;
        }

        public void setAbilityProportion(String abilityProportion) {
            this.abilityProportion = abilityProportion;
        }

        public String getAbilityTotal() {
            return abilityTotal;
        }

        public void setAbilityTotal(String abilityTotal) {
            this.abilityTotal = abilityTotal;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public List<BuildSearchModel.BuildSearchData> getLoupanRecommend() {
            return loupanRecommend;
        }

        /**
         * Stores the given list itself rather than a copy, so later changes the caller makes to
         * that list show through getLoupanRecommend.
         */
        public void setLoupanRecommend(List<BuildSearchModel.BuildSearchData> loupanRecommend) {
            this.loupanRecommend = loupanRecommend;
        }
    }
}
