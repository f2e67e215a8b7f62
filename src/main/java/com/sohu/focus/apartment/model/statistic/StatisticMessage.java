/*
 * Holds a serializable statistics message made of a StatisticParam of request fields and an
 * ordered list of dimensions. The constructor fills in three default dimensions, so a new message
 * has them until setDimensions swaps in another list. Unknown JSON properties are ignored when
 * Jackson reads one.
 */
package com.sohu.focus.apartment.model.statistic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 统计消息，默认包含 cityId、buildId、groupId 三个维度
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisticMessage implements Serializable {

	private static final long serialVersionUID = -5785362132396405920L;
	private StatisticParam params = new StatisticParam();
	private ArrayList<StatisticMessageDimension> dimensions = new ArrayList<StatisticMessageDimension>();
	
	public StatisticMessage() {
		// The loop numbers the dimensions 1 to 3 and the switch gives each its name, so sequence 1
		// is cityId, 2 is buildId and 3 is groupId; the default branch is never reached with this
		// loop bound.
		for (int i = 1; i < 4; i++) {
			StatisticMessageDimension item = new StatisticMessageDimension();
			item.setSequence(i);
			switch (i) {
				case 1:
					item.setName("cityId");
					break;
				case 2:
					item.setName("buildId");
					break;
				case 3:
					item.setName("groupId");
					break;
				default:
					break;
			}
			dimensions.add(item);
		}
	}

	public StatisticParam getParams() {
		return params;
	}
	
	public void setParams(StatisticParam params) {
		this.params = params;
	}

	public ArrayList<StatisticMessageDimension> getDimensions() {
		return dimensions;
	}

	public void setDimensions(ArrayList<StatisticMessageDimension> dimensions) {
		this.dimensions = dimensions;
	}

}
