/*
 * One row of a repayment table, held as three display strings.
 */
package com.sohu.focus.apartment.calculator.model;

import java.io.Serializable;

/**
 * 还款明细的一行：期数、月供、本金/利息
 */
public class LoanListItemUnit implements Serializable {

	private static final long serialVersionUID = 4310529472103836512L;

	/**
	 * Each column is already formatted text. Nothing here computes or parses them, and unset
	 * columns stay null.
	 */
	private String left;

	private String middle;

	private String right;

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getMiddle() {
		return middle;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}
}
