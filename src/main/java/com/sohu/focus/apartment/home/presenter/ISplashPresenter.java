/*
 * Declares splash screen actions; isFromPush takes an Android Intent and returns nothing.
 */
package com.sohu.focus.apartment.home.presenter;

import android.content.Intent;

public interface ISplashPresenter {

    void multiDexCheckOrStartAnim();
    
    void isFromPush(Intent intent);
    
    void startHotAndFixService();
}
