/*
 * Jackson model of the session-list response. data holds a list of Session entries, and each
 * Session holds its ChatMessage list plus a count. Unknown JSON fields are ignored at every level.
 * The lists start empty, so a missing array leaves an empty list rather than null, unless the JSON
 * explicitly carries null for it.
 */
package com.sohu.focus.lib.chat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表: data.messages 为会话, 每个会话带它的消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionList extends BaseModel {

    private static final long serialVersionUID = 3021467985530041277L;

    /**
     * Has no default, so it stays null when the response omits data.
     */
    private SessionData data;

    public SessionData getData() {
        return data;
    }

    public void setData(SessionData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SessionData implements Serializable {
        private static final long serialVersionUID = -2418393311004373571L;
        private List<Session> messages = new ArrayList<Session>();

        public List<Session> getMessages() {
            return messages;
        }

        public void setMessages(List<Session> messages) {
            this.messages = messages;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Session implements Serializable {
        private static final long serialVersionUID = 1207533846201290376L;
        private List<ChatMessage> messages = new ArrayList<ChatMessage>();
        private int count;

        public Session() {
        }

        /**
         * Starts the session with exactly one message; count is left at 0.
         */
        public Session(ChatMessage message) {
            messages.add(message);
        }

        public List<ChatMessage> getMessages() {
            return messages;
        }

        public void setMessages(List<ChatMessage> messages) {
            this.messages = messages;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
