package com.sohu.focus.apartment.house.show.model;

/**
 * 个人信息表单，意向楼盘的信息
 * 
 */
public class HouseShowBuyIntentionModel {

    /**
     * All four flags start false, and the adapter flips them one at a time from row clicks.
     */
    private boolean isOneSelected = false;
    private boolean isTwoSelected = false;
    private boolean isThreeSelected = false;
    private boolean isOtherSelected = false;

    /**
     * True when at least one option is on; a new instance returns false.
     */
    public boolean isHasSelected() {
        return isOneSelected || isTwoSelected || isThreeSelected || isOtherSelected;
    }

    /**
     * @return the isOneSelected
     */
    public boolean isOneSelected() {
        return isOneSelected;
    }

    /**
     * 一居是否被选中，默认为false
     * 
     * @param isOneSelected the isOneSelected to set
     */
    public void setOneSelected(boolean isOneSelected) {
        this.isOneSelected = isOneSelected;
    }

    /**
     * @return the isTwoSelected
     */
    public boolean isTwoSelected() {
        return isTwoSelected;
    }

    /**
     * 两居是否被选中，默认为false
     * 
     * @param isTwoSelected the isTwoSelected to set
     */
    public void setTwoSelected(boolean isTwoSelected) {
        this.isTwoSelected = isTwoSelected;
    }

    /**
     * @return the isThreeSelected
     */
    public boolean isThreeSelected() {
        return isThreeSelected;
    }

    /**
     * 三居是否选中，默认为false
     * 
     * @param isThreeSelected the isThreeSelected to set
     */
    public void setThreeSelected(boolean isThreeSelected) {
        this.isThreeSelected = isThreeSelected;
    }

    /**
     * @return the isOtherSelected
     */
    public boolean isOtherSelected() {
        return isOtherSelected;
    }

    /**
     * 其他意向，默认为false
     * 
     * @param isOtherSelected the isOtherSelected to set
     */
    public void setOtherSelected(boolean isOtherSelected) {
        this.isOtherSelected = isOtherSelected;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Debug text only, e.g. "one>> true  two>>  false  three>> false isOther>  false".
        return "one>> " + isOneSelected + "  two>>  " + isTwoSelected
                + "  three>> " + isThreeSelected + " isOther>  " + isOtherSelected;
    }
}
