/*
 * Maps a response nested three deep: data holds a BuyProcessModel, its result holds a
 * BuyProcessResult, and that holds two lists of BuyProcessData steps under loan and full. Callers
 * walk data, then result, then a list. data and result have no defaults, so they may be null when
 * their keys are absent, while the two lists start empty. Unknown JSON keys are ignored on every
 * level.
 */
package com.sohu.focus.apartment.model.buyprocess;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyProcessUnit extends BaseResponse {

    private static final long serialVersionUID = 6165899904549003177L;

    private BuyProcessModel data;

    public BuyProcessModel getData() {
        return data;
    }

    public void setData(BuyProcessModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuyProcessModel implements Serializable {

        private static final long serialVersionUID = -562354475981110245L;

        private BuyProcessResult result;

        public BuyProcessResult getResult() {
            return result;
        }

        public void setResult(BuyProcessResult result) {
            this.result = result;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuyProcessResult implements Serializable {

        private static final long serialVersionUID = -1483611786322157222L;

        /**
         * Both lists default to empty, so a missing key leaves an empty list. Only an explicit
         * null in the payload or a setter call with null makes them null.
         */
        private ArrayList<BuyProcessData> loan = new ArrayList<BuyProcessData>();
        private ArrayList<BuyProcessData> full = new ArrayList<BuyProcessData>();

        public ArrayList<BuyProcessData> getLoan() {
            return loan;
        }

        public void setLoan(ArrayList<BuyProcessData> loan) {
            this.loan = loan;
        }

        public ArrayList<BuyProcessData> getFull() {
            return full;
        }

        public void setFull(ArrayList<BuyProcessData> full) {
            this.full = full;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuyProcessData implements Serializable {

        private static final long serialVersionUID = 3672633831164848044L;

        /**
         * Unlike the string getters in the other models, these getters return the raw fields. Any
         * of them can be null when its key is absent from the response.
         */
        private String title;
        private String id;
        private String type;
        private String descri;

        public String getDescri() {
            return descri;
        }

        public void setDescri(String descri) {
            this.descri = descri;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
