// Stand-in for the UnionPay payment plug-in (com.unionpay): the plug-in is not installed on this
// host, so startPay opens nothing, no payment is made and PLUGIN_NOT_FOUND is returned. The order
// stays unpaid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
