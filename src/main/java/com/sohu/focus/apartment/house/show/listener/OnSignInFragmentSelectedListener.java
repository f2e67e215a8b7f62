/*
 * Callback asking the host to open a named sign-in fragment for a house.
 */
package com.sohu.focus.apartment.house.show.listener;

public interface OnSignInFragmentSelectedListener {

	// 进入提交报名信息的情况
	public void goToSignInFragment(String fragment, String houseId,
			String houseName);

}
