/*
 * One point of the rate line chart. Time and rate come from the data, and the x/y coordinates stay
 * 0.0 until they are set once the point is drawn. The class is neither Serializable nor bound by
 * Jackson.
 */
package com.sohu.focus.apartment.calculator.model;

/**
 * 历史利率折线图上的一个点：时间、利率，以及绘制后记录的坐标（用于点击判断）
 */
public class RateCoordinateUnit {

	private String time;

	private double rate;

	private double coordinateX;

	private double coordinateY;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getCoordinateX() {
		return coordinateX;
	}

	public void setCoordinateX(double coordinateX) {
		this.coordinateX = coordinateX;
	}

	public double getCoordinateY() {
		return coordinateY;
	}

	public void setCoordinateY(double coordinateY) {
		this.coordinateY = coordinateY;
	}
}
