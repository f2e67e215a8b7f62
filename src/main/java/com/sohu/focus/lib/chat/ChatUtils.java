/*
 * Holds the chat library's preferences store and a few string helpers. Every read and write checks
 * that initPreference has run, which ChatAgent.setContext does.
 */
package com.sohu.focus.lib.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天库的本地存储与常用判断
 */
public class ChatUtils {

    private static final String CHAT_PREFERENCE_NAME = "focus_chat_preference";

    /**
     * Null until initPreference runs. Until then getData returns the default, and saveData and
     * clear do nothing.
     */
    private static SharedPreferences sPreferences;

    public static void initPreference(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(CHAT_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public static String getData(String key, String defValue) {
        return sPreferences == null ? defValue : sPreferences.getString(key, defValue);
    }

    static void saveData(String key, String value) {
        if (sPreferences != null) {
            // commit writes synchronously and blocks the caller, whichever thread that is.
            sPreferences.edit().putString(key, value).commit();
        }
    }

    static void clear() {
        if (sPreferences != null) {
            sPreferences.edit().clear().commit();
        }
    }

    public static boolean notEmpty(String str) {
        // Strings of only whitespace count as empty.
        return str != null && str.trim().length() > 0;
    }

    /**
     * 连接状态的提示文字: "1" 正在连接, "2" 已连接, "3" 连接断开, "4" 网络不可用
     */
    public static String getStatusOfString(String status) {
        if ("1".equals(status)) {
            return "正在连接聊天服务器...";
        } else if ("2".equals(status)) {
            return "已连接";
        } else if ("3".equals(status)) {
            return "与聊天服务器的连接已断开，正在重连...";
        } else if ("4".equals(status)) {
            return "当前网络不可用，请检查网络设置";
        }
        // Any other value, including null, falls through to "not connected".
        return "未连接聊天服务器";
    }
}
