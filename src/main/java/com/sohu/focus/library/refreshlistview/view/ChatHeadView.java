/*
 * Header row that holds an inflated layout at zero height until showLayoutView gives it the
 * chat_head_height dimension; hideLayoutView collapses it again. setState switches the inner text
 * and progress bar between a no-more-chat-records look, with the bar gone, and a loading look with
 * the bar shown.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.focus.library.refreshlistview.R;

public class ChatHeadView extends LinearLayout
{
    private Context context;
    private int mHeight;
    public static final int REFRESH_NO_DATA = 1;
    public static final int REFRESHING = 2;
    private int currentState = -1;
    private ProgressBar mProgressBar;
    private LinearLayout mLayout;
    private TextView mTvContent;

    public ChatHeadView(Context context)
    {
        super(context);
        this.context = context;
        // Height in whole pixels, applied by showLayoutView.
        mHeight=context.getResources().getDimensionPixelOffset(R.dimen.chat_head_height);
        initView(context);
    }

    public void initView(Context paramContext)
    {
        mLayout = (LinearLayout) LayoutInflater.from(paramContext).inflate(R.layout.chatheadview, null);
        // Zero for both specs is MeasureSpec.UNSPECIFIED with size 0, so the layout measures at
        // its own preferred size.
        this.mLayout.measure(0, 0);
        // Added with height 0, so the header starts hidden.
        this.addView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // These lookups search this view's children, so they find the inflated views only after
        // the addView above.
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }
    
    
    public void hideLayoutView()
    {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.mLayout.getLayoutParams();
        localLayoutParams.height = 0;
        this.mLayout.setLayoutParams(localLayoutParams);
    }
    
    public void showLayoutView()
    {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.mLayout.getLayoutParams();
        localLayoutParams.height =mHeight;
        this.mLayout.setLayoutParams(localLayoutParams);
    }

    public void setState(int paramInt)
    {
        this.currentState = paramInt;
        switch (this.currentState)
        {
        case REFRESH_NO_DATA:
            this.mTvContent.setText("没有聊天记录了");
            this.mProgressBar.setVisibility(View.GONE);
            break;
        case REFRESHING:
            this.mProgressBar.setVisibility(View.VISIBLE);
            this.mTvContent.setText("正在加载");
            break;
        // Any other value is stored in currentState but changes nothing shown.
        default:
            break;
        }
    }
}
