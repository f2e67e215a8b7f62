/*
 * Carries the inputs of one loan calculation as plain mutable fields: rates for the commercial and
 * provident-fund parts, the commercial discount, both loan amounts, the loan term and the down
 * payment. No setter checks its value or relates one field to another, so an unset field reads as
 * 0 and any agreement between amounts, term and rates has to come from the caller.
 */
package com.sohu.focus.apartment.calculator.model;

/**
 * @ClassName:CalculateParam
 * @Description: 贷款计算的参数
 */
public class CalculateParam {

    private double businessRate; //商业贷款利率
    
    private double providentRate; //公积金贷款利率

    /**
     * Held as an int, unlike the rates and amounts, so a fractional discount cannot be stored in
     * this field.
     */
    private int businessDiscount; // 商业贷款折扣
    
    private double businessMoney; // 商业贷款金额

    private double providentMoney;  // 公积金贷款金额
    
    private int loanPeriod; // 贷款期限

    private double downpaymentMoney;  // 首付款

    public double getBusinessRate() {
        return businessRate;
    }

    public void setBusinessRate(double businessRate) {
        this.businessRate = businessRate;
    }

    public double getProvidentRate() {
        return providentRate;
    }

    public void setProvidentRate(double providentRate) {
        this.providentRate = providentRate;
    }

    public int getBusinessDiscount() {
        return businessDiscount;
    }

    public void setBusinessDiscount(int businessDiscount) {
        this.businessDiscount = businessDiscount;
    }

    public double getBusinessMoney() {
        return businessMoney;
    }

    public void setBusinessMoney(double businessMoney) {
        this.businessMoney = businessMoney;
    }

    public double getProvidentMoney() {
        return providentMoney;
    }

    public void setProvidentMoney(double providentMoney) {
        this.providentMoney = providentMoney;
    }

    public int getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(int loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public double getDownpaymentMoney() {
        return downpaymentMoney;
    }

    public void setDownpaymentMoney(double downpaymentMoney) {
        this.downpaymentMoney = downpaymentMoney;
    }

}
