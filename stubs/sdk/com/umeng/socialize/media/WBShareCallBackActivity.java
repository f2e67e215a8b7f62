// Stand-in for Umeng social share's Weibo callback screen (com.umeng.socialize.media): Weibo would
// return the share result here. No Weibo client exists on this host, so the screen only closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
