/*
 * A chat message as the server sends it in JSON, and as the app passes it in an Intent or through
 * Java serialization. Jackson fills it through its setters and skips unknown fields, and sendor
 * and reader are set locally after reading. The parcel form is written and read one field at a
 * time, so writeToParcel and CREATOR must keep exactly the same order and types.
 */
package com.sohu.focus.lib.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 一条聊天消息. type: 1 文字, 2 图片, 3 图文公告, 4 系统通知; from 为 -1 时是公告.
 * sendor 与 reader 只存在本地: sendor 1 本人发出, 2 对方发来; reader 0 未读, 1 已读.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessage implements Parcelable, Serializable {

    /**
     * Kept fixed so copies serialized earlier still read back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 6204431765092733190L;

    private long id;
    private long from;
    private long to;
    private int type;
    private int clientType;
    private long groupId;
    private long sessionId;
    private int status;
    private int sendor;
    private int reader;
    private long createTime;
    private int stage;
    /**
     * Starts non-null, so a message made by the no-arg constructor, including one read from a
     * parcel, has a holder to fill. setContent can still set it to null.
     */
    private MessageContent content = new MessageContent();

    /**
     * Unknown fields inside the content object are ignored as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageContent implements Serializable {
        private static final long serialVersionUID = -3598237081140651823L;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public ChatMessage() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendor() {
        return sendor;
    }

    public void setSendor(int sendor) {
        this.sendor = sendor;
    }

    public int getReader() {
        return reader;
    }

    public void setReader(int reader) {
        this.reader = reader;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: CREATOR reads fields in exactly this sequence, so
        // adding or moving a field means changing both places.
        dest.writeLong(id);
        dest.writeLong(from);
        dest.writeLong(to);
        dest.writeInt(type);
        dest.writeInt(clientType);
        dest.writeLong(groupId);
        dest.writeLong(sessionId);
        dest.writeInt(status);
        dest.writeInt(sendor);
        dest.writeInt(reader);
        dest.writeLong(createTime);
        dest.writeInt(stage);
        // Only the holder's text is written, and a null holder is written as a null string.
        dest.writeString(content == null ? null : content.getContent());
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            // Uses the no-arg constructor so content already holds an empty MessageContent to
            // fill.
            ChatMessage msg = new ChatMessage();
            msg.id = in.readLong();
            msg.from = in.readLong();
            msg.to = in.readLong();
            msg.type = in.readInt();
            msg.clientType = in.readInt();
            msg.groupId = in.readLong();
            msg.sessionId = in.readLong();
            msg.status = in.readInt();
            msg.sendor = in.readInt();
            msg.reader = in.readInt();
            msg.createTime = in.readLong();
            msg.stage = in.readInt();
            // A holder written as null comes back as a holder with null text, not as a null
            // holder.
            msg.content.setContent(in.readString());
            return msg;
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
