/*
 * Holds a house-show tour user-state response for Jackson: the top-level model wraps a result
 * object, which wraps a list of per-user entries, each with a state, a real name and a join count
 * kept as strings. Every class ignores unknown JSON properties, so extra server fields do not make
 * deserialization fail.
 */
package com.sohu.focus.apartment.house.show.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 看房团的用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowUserStateModel extends BaseModel {
    
    private static final long serialVersionUID = -2960391201577778457L;
    
    /**
     * Starts as an empty result so that getData().getResult() yields an empty list, not null, when
     * the JSON omits the data field. setData can still store null.
     */
    private HouseShowUserStateResult data = new HouseShowUserStateResult();

	public HouseShowUserStateResult getData() {
		return data;
	}

	public void setData(HouseShowUserStateResult data) {
		this.data = data;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseShowUserStateResult implements Serializable{
		
        private static final long serialVersionUID = 707350410533849092L;
        
        /**
         * Starts as an empty list for the same reason, when the JSON has no result field.
         */
        private ArrayList<HouseShowUserStateData> result = new ArrayList<HouseShowUserStateData>();

		public ArrayList<HouseShowUserStateData> getResult() {
			return result;
		}

		public void setResult(ArrayList<HouseShowUserStateData> result) {
			this.result = result;
		}
		
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseShowUserStateData implements Serializable{

        private static final long serialVersionUID = 5256622363604936565L;
        
        /**
         * 用户状态
         */
        private String ulStat;
        /**
         * 用户真实姓名
         */
        private String realName;
        /**
         * 参与数
         */
        private String joinNums;
		
		/**
		 * Each getter passes the stored value through CommonUtils.getDataNotNull, while each
		 * setter stores the raw value, null included.
		 */
		public String getUlStat() {
			return CommonUtils.getDataNotNull(ulStat);
		}
		public void setUlStat(String ulStat) {
			this.ulStat = ulStat;
		}
		public String getRealName() {
			return CommonUtils.getDataNotNull(realName);
		}
		public void setRealName(String realName) {
			this.realName = realName;
		}
		public String getJoinNums() {
			return CommonUtils.getDataNotNull(joinNums);
		}
		public void setJoinNums(String joinNums) {
			this.joinNums = joinNums;
		}
		
	}

}
