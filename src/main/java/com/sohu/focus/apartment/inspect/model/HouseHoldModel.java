/*
 * Holds one floor number and its household count as ints, with value equality, a matching hash and
 * a copy method.
 */
package com.sohu.focus.apartment.inspect.model;

/**
 * 楼层及对应户数模型
 */
public class HouseHoldModel implements Cloneable{
	// 楼层
	private int floor;
	// 对应户数
	private int household;
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public int getHousehold() {
		return household;
	}
	public void setHousehold(int household) {
		this.household = household;
	}
	
	/**
	 * Two models are equal when both floor and household match, whatever their identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (!(obj instanceof HouseHoldModel)) {
			return false;
		}

		HouseHoldModel data = (HouseHoldModel) obj;
		if(this.getFloor() != data.getFloor()){
			return false;
		}else if(this.getHousehold() != data.getHousehold()){
			return false;
		}	
		return true;
	}
	
	@Override
	public int hashCode() {
		// floor times 29 plus household times 17; floor 3 with 4 households gives 87 + 68 = 155.
		int hash = this.getFloor();
		hash = hash * 29 + this.getHousehold() * 17;
		return hash;
	}
	
	@Override
	public HouseHoldModel clone(){
		HouseHoldModel data = null;
		try {
			// Both fields are primitives, so the shallow copy made by Object.clone shares no state
			// with the source.
			data = (HouseHoldModel) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return data;
	}
}
