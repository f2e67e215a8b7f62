/*
 * Shows the stored announcements as a plain text list with one line per message. Each line holds
 * the creation time formatted by DateUtils, two spaces, then the message text. While building the
 * list, it marks each message's session as read in MessageManager. Opening the screen therefore
 * clears their unread state before anything is shown.
 */
package com.sohu.focus.lib.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公告列表: 本地库中 from 为 -1 的消息, 打开即记为已读
 */
public class AnnouncementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        new ChatTitleHelper(this).setCenterText("公告");
        List<String> items = new ArrayList<String>();
        for (ChatMessage msg : MessageManager.getInstance(this).getAnnouncements()) {
            MessageManager.getInstance(this).setSessionRead(msg.getSessionId());
            // Date reads getCreateTime as milliseconds since the epoch.
            items.add(DateUtils.getTimestampStringListView(new Date(msg.getCreateTime())) + "  "
                    + msg.getContent().getContent());
        }
        ((ListView) findViewById(R.id.announcement_list)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }
}
