/*
 * Keeps chat messages in one SQLite table keyed by message id and rebuilds ChatMessage objects
 * from its rows. saveMessage ignores ids that are already stored, so the first copy saved, along
 * with any read state set on it later, is the one kept. ChatAgent writes from its background
 * thread, while the screens read and mark sessions read on the main thread, all through the one
 * shared instance.
 */
package com.sohu.focus.lib.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.focus.lib.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息库: 按消息id存一次, 已存的消息保留本地的已读状态
 */
public class MessageManager {

    private static final String DB_NAME = "focus_chat.db";
    /**
     * Raising this number runs onUpgrade, which drops and recreates the table and loses every
     * stored message.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "message";

    /**
     * Created once with the application context and shared by all callers.
     */
    private static MessageManager sInstance;

    private SQLiteOpenHelper mHelper;

    private MessageManager(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the primary key, so saving the same id twice is a conflict that
                // saveMessage ignores.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, session_id INTEGER, from_uid INTEGER,"
                        + " to_uid INTEGER, type INTEGER, client_type INTEGER, group_id INTEGER, status INTEGER,"
                        + " sendor INTEGER, reader INTEGER, create_time INTEGER, stage INTEGER, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    /**
     * Synchronized so the executor thread and the main thread never create two helpers.
     */
    public static synchronized MessageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void saveMessage(ChatMessage msg) {
        ContentValues values = new ContentValues();
        values.put("id", msg.getId());
        values.put("session_id", msg.getSessionId());
        values.put("from_uid", msg.getFrom());
        values.put("to_uid", msg.getTo());
        values.put("type", msg.getType());
        values.put("client_type", msg.getClientType());
        values.put("group_id", msg.getGroupId());
        values.put("status", msg.getStatus());
        values.put("sendor", msg.getSendor());
        values.put("reader", msg.getReader());
        values.put("create_time", msg.getCreateTime());
        values.put("stage", msg.getStage());
        values.put("content", msg.getContent() == null ? null : msg.getContent().getContent());
        // Example: a row set to reader 1 by setSessionRead keeps that value even if the same
        // message is saved again with reader 0.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * 每个会话的最新一条, 按时间从早到晚
     */
    public List<ChatMessage> getMessageListSnapshot() {
        // For each session, the subquery picks the newest message by create_time, with the higher
        // id breaking ties. The outer query then orders those rows from oldest to newest.
        return query("SELECT * FROM " + TABLE + " m WHERE id = (SELECT id FROM " + TABLE
                + " WHERE session_id = m.session_id ORDER BY create_time DESC, id DESC LIMIT 1)"
                + " ORDER BY create_time ASC", null);
    }

    /**
     * 会话内的消息, 按时间从早到晚
     */
    public List<ChatMessage> getSessionMessages(long sessionId) {
        return query("SELECT * FROM " + TABLE + " WHERE session_id = ? ORDER BY create_time ASC, id ASC",
                new String[]{String.valueOf(sessionId)});
    }

    /**
     * 公告(from 为 -1), 按时间从早到晚
     */
    public List<ChatMessage> getAnnouncements() {
        // Messages with a from_uid of -1.
        return query("SELECT * FROM " + TABLE + " WHERE from_uid = -1 ORDER BY create_time ASC", null);
    }

    public int getUnReaderCount(long sessionId) {
        Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE
                + " WHERE session_id = ? AND reader = 0", new String[]{String.valueOf(sessionId)});
        try {
            // Counts the rows in the session that are still unread (reader 0).
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void setSessionRead(long sessionId) {
        ContentValues values = new ContentValues();
        values.put("reader", 1);
        // Marks every stored row of the session as read, whatever its sender.
        mHelper.getWritableDatabase().update(TABLE, values, "session_id = ?", new String[]{String.valueOf(sessionId)});
    }

    public void deleteSession(long sessionId) {
        // Deletes the session's rows. A later poll fetches only ids above the highest one still
        // stored.
        mHelper.getWritableDatabase().delete(TABLE, "session_id = ?", new String[]{String.valueOf(sessionId)});
    }

    public long getLastMessageId() {
        Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT MAX(id) FROM " + TABLE, null);
        try {
            // MAX always returns one row, even on an empty table, so the result depends on reading
            // a NULL value.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<ChatMessage> query(String sql, String[] args) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            // Rows come back in the SQL's ORDER BY order, and that order is preserved in the list.
            while (cursor.moveToNext()) {
                ChatMessage msg = new ChatMessage();
                msg.setId(cursor.getLong(cursor.getColumnIndex("id")));
                msg.setSessionId(cursor.getLong(cursor.getColumnIndex("session_id")));
                msg.setFrom(cursor.getLong(cursor.getColumnIndex("from_uid")));
                msg.setTo(cursor.getLong(cursor.getColumnIndex("to_uid")));
                msg.setType(cursor.getInt(cursor.getColumnIndex("type")));
                msg.setClientType(cursor.getInt(cursor.getColumnIndex("client_type")));
                msg.setGroupId(cursor.getLong(cursor.getColumnIndex("group_id")));
                msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                msg.setSendor(cursor.getInt(cursor.getColumnIndex("sendor")));
                msg.setReader(cursor.getInt(cursor.getColumnIndex("reader")));
                msg.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                msg.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                msg.getContent().setContent(cursor.getString(cursor.getColumnIndex("content")));
                list.add(msg);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
