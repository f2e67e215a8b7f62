/*
 * Sets the screen title text and makes the left title button close the activity. It needs the
 * layout to already contain both title views.
 */
package com.sohu.focus.lib.chat;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 聊天界面标题栏: 左侧返回, 中间标题, 右侧按钮由界面自己处理
 */
public class ChatTitleHelper {

    private TextView mCenterView;

    public ChatTitleHelper(final Activity activity) {
        mCenterView = (TextView) activity.findViewById(R.id.title_center);
        // The click closes the activity that was passed in, so the helper must be built after
        // setContentView.
        activity.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setCenterText(String text) {
        mCenterView.setText(text);
    }
}
