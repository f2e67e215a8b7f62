/*
 * Builds every chat server request URL from one pattern. Each public getter passes its path
 * constant to base(), then appends its own query parameters. base() joins the chat base URL from
 * EnvironmentManager, the path, the app parameters from ChatAgent, the uid and the value
 * ChatUtils.getData returns for the chat token key. Nothing is cached, so each call reads the
 * current uid, token and parameters.
 */
package com.sohu.focus.lib.chat.http;

import com.sohu.focus.framework.util.EnvironmentManager;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;

/**
 * 聊天服务器地址: 聊天主机 + goufang/im/..., 带上应用公共参数、用户id与聊天token
 */
public class UrlUtils {

    /**
     * Each path is concatenated directly after the chat base URL, with no separator added between
     * them.
     */
    private static final String URL_LOGIN = "goufang/im/login";
    private static final String URL_SESSION = "goufang/im/session";
    private static final String URL_SESSION_LIST = "goufang/im/sessions";
    private static final String URL_MESSAGE_SEND = "goufang/im/message/send";
    private static final String URL_MESSAGE_HISTORY = "goufang/im/message/history";
    private static final String URL_MESSAGE_NEW = "goufang/im/message/new";

    private static String base(String path) {
        String params = ChatAgent.getUrlParams();
        // When there are no app parameters, the query becomes a bare "?", so the result reads base
        // + path + "?&uid=...". Every appended part starts with "&", so params, when present, are
        // expected to already begin with "?".
        if (params == null || params.length() == 0) {
            params = "?";
        }
        return EnvironmentManager.getChatBaseUrl() + path + params + "&uid=" + ChatAgent.getUid()
                + "&token=" + ChatUtils.getData("focus_chat_token", "");
    }

    /**
     * 用户的会话列表
     */
    public static String getMessageList(int userType) {
        return base(URL_SESSION_LIST) + "&userType=" + userType;
    }

    public static String getLoginUrl() {
        return base(URL_LOGIN);
    }

    public static String getSessionUrl(String groupId, long consultantUid) {
        return base(URL_SESSION) + "&groupId=" + groupId + "&consultantId=" + consultantUid;
    }

    public static String getSendMessageUrl() {
        return base(URL_MESSAGE_SEND);
    }

    public static String getHistoryUrl(long sessionId, long beforeId) {
        return base(URL_MESSAGE_HISTORY) + "&sessionId=" + sessionId + "&beforeId=" + beforeId;
    }

    public static String getNewMessageUrl(long afterId) {
        return base(URL_MESSAGE_NEW) + "&afterId=" + afterId;
    }
}
