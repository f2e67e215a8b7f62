/*
 * Starts the chat library only when the account has both a non-empty access token and uid. The
 * listener passed in reads uid, token and request parameters from AccountManger and UrlUtils each
 * time the library asks, so later account changes are picked up without restarting.
 */
package com.sohu.focus.apartment.utils;

import android.text.TextUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.lib.chat.ChatAgent;

public class ChatUtil {

    public static void startChatService() {
        if(!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) &&
                CommonUtils.notEmpty(AccountManger.getInstance().getUid())) {
            ChatAgent.start(ApartmentApplication.getInstance(), new ChatAgent.ParamsListener() {
                @Override
                public int getUserType() {
                    return 2;
                }

                @Override
                public String getUrlParams() {
                    return UrlUtils.getRequestParam();
                }

                @Override
                public long getUid() {
                    // Long.parseLong throws NumberFormatException if the stored uid is not
                    // numeric, or if it has been cleared since the start check.
                    return Long.parseLong(AccountManger.getInstance().getUid());
                }

                @Override
                public String getAccessToken() {
                    return AccountManger.getInstance().getAccessToken();
                }

                @Override
                public String getGroupId() {
                    // The group id, user type and auth status are fixed values; only uid, token,
                    // URL params and device token come from app state.
                    return "";
                }

                @Override
                public String getUserAuthStatus() {
                    return "0";
                }

				@Override
				public String getDeviceToken() {
					return ApartmentApplication.getInstance().getImei();
				}
            });
        }
    }

}
