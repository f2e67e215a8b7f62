/*
 * Binds the user profile response. The envelope's data object becomes a UserInfo, whose fields
 * Jackson fills through the setters while skipping keys that have no matching property. Most
 * values are primitive ints, so any key the response omits reads back as 0, while the String
 * fields read back as null. Several settings come as an int paired with a display string, such as
 * income and incomeName.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoUnit  extends  BaseModel{
    private static final long serialVersionUID = -4464168582466601244L;
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserInfo implements Serializable{
        private static final long serialVersionUID = -8636204051464938915L;
        private int age;
        private int appId;
        private int buyingGroupCount;   //团购数量
        /**
         * city and cityId are two separate JSON keys bound to separate ints, and nothing here
         * links or compares them.
         */
        private int city;
        private int cityId;
        private String cityName;
        /**
         * The int code and downPaymentName are filled independently. If the response sends only
         * one of them, the other stays 0 or null.
         */
        private int downPayment;
        private String downPaymentName;
        /**
         * favArticleCount and favBuildCount are bound from separate keys and are never summed or
         * cross-checked here.
         */
        private int favArticleCount;
        private int favBuildCount;
        private String headImg;
        private int houseLookingCount;  //看房数量
        private int income;
        private String incomeName;
        /**
         * An int flag rather than a boolean, so callers test it against a number; an absent key
         * gives 0.
         */
        private int isAccepted;
        /**
         * messageCount, quizMessageCount and questionCount are separate counters, and a value of 0
         * may also mean the key was missing.
         */
        private int messageCount;
        private String nickName;
        private int questionCount;         //关注的问题数量
        private int quizMessageCount;          //问答数量
        /**
         * Paired with targetAreaName the same way income pairs with incomeName, and each half is
         * bound on its own.
         */
        private int targetArea;  //期望面积
        private String targetAreaName;
        /**
         * A JSON number outside the int range cannot be bound here and makes Jackson reject the
         * whole response.
         */
        private int uid;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getDownPayment() {
            return downPayment;
        }

        public void setDownPayment(int downPayment) {
            this.downPayment = downPayment;
        }

        public String getDownPaymentName() {
            return downPaymentName;
        }

        public void setDownPaymentName(String downPaymentName) {
            this.downPaymentName = downPaymentName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public String getIncomeName() {
            return incomeName;
        }

        public void setIncomeName(String incomeName) {
            this.incomeName = incomeName;
        }

        public int getIsAccepted() {
            return isAccepted;
        }

        public void setIsAccepted(int isAccepted) {
            this.isAccepted = isAccepted;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getQuizMessageCount() {
            return quizMessageCount;
        }

        public void setQuizMessageCount(int quizMessageCount) {
            this.quizMessageCount = quizMessageCount;
        }

        public int getTargetArea() {
            return targetArea;
        }

        public void setTargetArea(int targetArea) {
            this.targetArea = targetArea;
        }

        public String getTargetAreaName() {
            return targetAreaName;
        }

        public void setTargetAreaName(String targetAreaName) {
            this.targetAreaName = targetAreaName;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * These accessors sit apart from the field order, but Jackson matches by property name, so
         * their position has no effect on binding.
         */
        public int getBuyingGroupCount() {
            return buyingGroupCount;
        }

        public void setBuyingGroupCount(int buyingGroupCount) {
            this.buyingGroupCount = buyingGroupCount;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getFavArticleCount() {
            return favArticleCount;
        }

        public void setFavArticleCount(int favArticleCount) {
            this.favArticleCount = favArticleCount;
        }

        public int getFavBuildCount() {
            return favBuildCount;
        }

        public void setFavBuildCount(int favBuildCount) {
            this.favBuildCount = favBuildCount;
        }

        public int getHouseLookingCount() {
            return houseLookingCount;
        }

        public void setHouseLookingCount(int houseLookingCount) {
            this.houseLookingCount = houseLookingCount;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }
    }
}
