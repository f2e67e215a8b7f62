/*
 * Single callback asking to open sign-in with a tourist's name, code and mobile.
 */
package com.sohu.focus.apartment.view.fragment.listener;

public interface OnSignInFragmentSelectedListener {

    public void goToSignInFragment(String touristName,String touristCode,String mobile);
}
