/*
 * Three callbacks, each taking a string tag, an untyped value and the calling fragment; the
 * district fragment below uses the close variant with tag "district".
 */
package com.sohu.focus.apartment.house.purpose.listener;

import android.support.v4.app.Fragment;

public interface ReturnMessageListener {

	void returnMessageAndAddFragment(String from, Object object, Fragment fromFragment);

	void returnMessageAndReplaceFragment(String from, Object object, Fragment fromFragment);

	void returnMessageAndCloseFragment(String type, Object value, Fragment fromFragment);

}
