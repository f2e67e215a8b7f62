/*
 * Three callbacks, each taking a string, an arbitrary object and the fragment concerned. They
 * differ only in whether that fragment is closed, added or replaced.
 */
package com.sohu.focus.apartment.view.fragment.listener;

import android.support.v4.app.Fragment;

/**
 * fragment之间传递数据
 */

public interface ReturnMessageListener {

    public void returnMessageAndCloseFragment(String s, Object obj, Fragment fragment);
    public void returnMessageAndAddFragment(String s, Object obj, Fragment fragment);
    public void returnMessageAndReplaceFragment(String s, Object obj, Fragment fragment);
}
