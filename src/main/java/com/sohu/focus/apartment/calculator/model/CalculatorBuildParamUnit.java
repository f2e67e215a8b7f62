/*
 * Maps a building-data JSON response: the outer unit, a BaseModel, holds one
 * CalculatorBuildParamData, which carries city, discount, group, project name and two lists, one
 * of CalculatorBankInfo and one of CalculatorBuildLayout. Each class is annotated so Jackson skips
 * JSON properties it has no field for instead of failing. Scalar getters return each string
 * through CommonUtils.getDataNotNull, and equals and hashCode are built on those getter results,
 * not on the raw fields. Lists are returned as stored and are compared in equals only, through
 * CommonUtils.isSameList.
 */
package com.sohu.focus.apartment.calculator.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName:CalculatorBuildParamUnit
 * @Description: 楼盘data单元
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalculatorBuildParamUnit extends BaseModel {

	private static final long serialVersionUID = 2730536342564097902L;

	/**
	 * The whole payload of the response; stays null until it is set or a data property is
	 * deserialized.
	 */
	private CalculatorBuildParamData data;

	public CalculatorBuildParamData getData() {
		return data;
	}

	public void setData(CalculatorBuildParamData data) {
		this.data = data;
	}

    /**
     * Building record holding scalar project data and the bank and layout lists; its equals takes
     * in both lists, while its hash uses only the four strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CalculatorBuildParamData implements Serializable {

        private static final long serialVersionUID = 2190722650947165521L;

        // 城市id
        private String cityId;

        // 折扣
        private String discount;

        // 楼盘groupId
        private String groupId;

        // 楼盘名称
        private String projName;

        // 银行信息
        private List<CalculatorBankInfo> bankInfos; 

        // 户型信息
        private List<CalculatorBuildLayout> layouts;

        /**
         * Like the other string getters here, routes the field through CommonUtils.getDataNotNull,
         * and equals and hashCode read this result, not the raw field.
         */
        public String getCityId() {
            return CommonUtils.getDataNotNull(cityId);
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getDiscount() {
            return CommonUtils.getDataNotNull(discount);
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getProjName() {
            return CommonUtils.getDataNotNull(projName);
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }

        /**
         * Returns the stored reference without wrapping, so callers share the same list object and
         * may receive null.
         */
        public List<CalculatorBankInfo> getBankInfos() {
            return bankInfos;
        }

        public void setBankInfos(List<CalculatorBankInfo> bankInfos) {
            this.bankInfos = bankInfos;
        }

        public List<CalculatorBuildLayout> getLayouts() {
            return layouts;
        }

        public void setLayouts(List<CalculatorBuildLayout> layouts) {
            this.layouts = layouts;
        }

        /**
         * Checks identity, then null and type, then each field in turn, returning false at the
         * first difference: cityId, discount, groupId and projName by CommonUtils.isSameString,
         * then bankInfos and layouts by CommonUtils.isSameList. Because instanceof is used, a
         * subclass instance can pass the type check.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof CalculatorBuildParamData)) {
                return false;
            }

            CalculatorBuildParamData other = (CalculatorBuildParamData) obj;

            if (!CommonUtils.isSameString(this.getCityId(), other.getCityId())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getDiscount(), other.getDiscount())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getGroupId(), other.getGroupId())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getProjName(), other.getProjName())) {
                return false;
            }
            if (!CommonUtils.isSameList(this.getBankInfos(), other.getBankInfos())) {
                return false;
            }
            if (!CommonUtils.isSameList(this.getLayouts(), other.getLayouts())) {
                return false;
            }
            return true;
        }

        /**
         * Sums the hashes of the four string getters, weighting discount by 29, and leaves both
         * lists out. With hashes cityId 10, discount 2, groupId 5 and projName 7, the result is 10
         * + 2*29 + 5 + 7 = 80; larger values wrap around in int arithmetic.
         */
        @Override
        public int hashCode() {

            int result = getCityId().hashCode();

            result += getDiscount().hashCode() * 29 + getGroupId().hashCode() + getProjName().hashCode();

            return result;
        }

    }

    /**
	 * @ClassName:CalculatorBuildLayout
	 * @Description: 户型信息
	 */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CalculatorBuildLayout implements Serializable {

        private static final long serialVersionUID = 550404017565907230L;

        // 户型面积类型
        private String areaType;

        // 户型面积
        private String area;

        // 户型名称
        private String layoutName;

        // 户型单价
        private String price;

        public String getAreaType() {
            return CommonUtils.getDataNotNull(areaType);
        }

        public void setAreaType(String areaType) {
            this.areaType = areaType;
        }

        /**
         * Returns an empty string when CommonUtils.isEmpty reports the field empty; otherwise
         * removes every ㎡ sign, so "89㎡" gives "89" and "89" stays as is. equals and hashCode use
         * this stripped form, so "89㎡" and "89" reach them as the same text "89".
         */
        public String getArea() {
            return CommonUtils.isEmpty(area) ? "" : area.replace("㎡", "");
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getLayoutName() {
            return CommonUtils.getDataNotNull(layoutName);
        }

        public void setLayoutName(String layoutName) {
            this.layoutName = layoutName;
        }

        public String getPrice() {
            return CommonUtils.getDataNotNull(price);
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Compares area, layoutName, price and areaType through CommonUtils.isSameString on the
         * getter results, stopping at the first mismatch.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof CalculatorBuildLayout)) {
                return false;
            }

            CalculatorBuildLayout other = (CalculatorBuildLayout) obj;

            if (!CommonUtils.isSameString(this.getArea(), other.getArea())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getLayoutName(), other.getLayoutName())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getPrice(), other.getPrice())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getAreaType(), other.getAreaType())) {
                return false;
            }

            return true;
        }

        /**
         * Combines layoutName, area weighted by 29, and price; areaType is left out of the hash
         * though equals checks it. Example: hashes 4, 3 and 6 give 4 + 3*29 + 6 = 97.
         */
        @Override
        public int hashCode() {

            int result = getLayoutName().hashCode();

            result += getArea().hashCode() * 29 + getPrice().hashCode();

            return result;
        }

    }

	/**
	 * @ClassName:CalculatorBankInfo
	 * @Description: 银行信息
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
    public static class CalculatorBankInfo implements Serializable {

        private static final long serialVersionUID = 7764761771458621877L;

        //银行id
        private String bankId;

        //银行名称
        private String bankName;

        //城市id
        private String cityId;

        //折扣
        private String discount;

        //基准利率
        private String high;

        //Id
        private String id;

        //低档利率
        private String low;

        //最低首付
        private String payment;

        //贷款上限
        private String units;

        //数组形式的最低首付，以%为单位，如45%，60%
        private List<String> paymentArray;

        public String getBankId() {
            return CommonUtils.getDataNotNull(bankId);
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getBankName() {
            return CommonUtils.getDataNotNull(bankName);
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCityId() {
            return CommonUtils.getDataNotNull(cityId);
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getDiscount() {
            return CommonUtils.getDataNotNull(discount);
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        /**
         * The high rate is read like the other strings but plays no part in equals or hashCode.
         */
        public String getHigh() {
            return CommonUtils.getDataNotNull(high);
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public String getId() {
            return CommonUtils.getDataNotNull(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLow() {
            return CommonUtils.getDataNotNull(low);
        }

        public void setLow(String low) {
            this.low = low;
        }

        public String getPayment() {
            return CommonUtils.getDataNotNull(payment);
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getUnits() {
            return CommonUtils.getDataNotNull(units);
        }

        public void setUnits(String units) {
            this.units = units;
        }

        /**
         * The list is returned as stored and takes no part in equals or hashCode.
         */
        public List<String> getPaymentArray() {
            return paymentArray;
        }

        public void setPaymentArray(List<String> paymentArray) {
            this.paymentArray = paymentArray;
        }

        /**
         * Walks cityId, discount, bankId, bankName, id, low, payment and units through
         * CommonUtils.isSameString and returns false on the first mismatch; high and paymentArray
         * are not compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof CalculatorBankInfo)) {
                return false;
            }

            CalculatorBankInfo other = (CalculatorBankInfo) obj;

            if (!CommonUtils.isSameString(this.getCityId(), other.getCityId())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getDiscount(), other.getDiscount())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getBankId(), other.getBankId())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getBankName(), other.getBankName())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getId(), other.getId())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getLow(), other.getLow())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getPayment(), other.getPayment())) {
                return false;
            }
            if (!CommonUtils.isSameString(this.getUnits(), other.getUnits())) {
                return false;
            }

            return true;
        }

        /**
         * Adds the hashes of the eight strings that equals compares, with bankId multiplied by 29;
         * for instance, id hash 1, bankId hash 2 and the rest 0 give 1 + 2*29 = 59. Sums beyond
         * the int range wrap silently.
         */
        @Override
        public int hashCode() {

            int result = getId().hashCode();

            result += getBankId().hashCode() * 29 + getCityId().hashCode() + getDiscount().hashCode()
                    + getBankName().hashCode() + getLow().hashCode() + getPayment().hashCode() + getUnits().hashCode();

            return result;
        }

    }

}
