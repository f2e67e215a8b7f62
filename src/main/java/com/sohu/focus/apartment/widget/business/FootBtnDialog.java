/*
 * Shows a bottom-anchored dialog with two buttons whose text and click listeners callers set. The
 * content view is inflated and its buttons found in the constructor, so the setters work before
 * the dialog is shown. onCreate then configures the window (no title, bottom gravity, animation,
 * transparent background) and attaches that same view at full width.
 */
package com.sohu.focus.apartment.widget.business;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sohu.focus.apartment.R;

/**
 * 类描述: 底部按钮Dialog
 */
public class FootBtnDialog extends Dialog {

    private Context mContext;
    private View mContentView;

    private Button mFirstBtn;
    private Button mSecondBtn;


    public FootBtnDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Empty or null text leaves the button's previous text and listener unchanged; otherwise both
     * are replaced together.
     */
    public void setFirstBtnText(String btnText,View.OnClickListener listener)
    {
        if(!TextUtils.isEmpty(btnText))
        {
            mFirstBtn.setText(btnText);
            mFirstBtn.setOnClickListener(listener);
        }

    }

    /**
     * A resource id of 0 counts as unset and leaves the button unchanged; any other id is resolved
     * to a string through the dialog's context.
     */
    public void setFirstBtnText(int btnText,View.OnClickListener listener)
    {
        if(btnText != 0)
        {
            mFirstBtn.setText(mContext.getResources().getString(btnText));
            mFirstBtn.setOnClickListener(listener);
        }

    }

    public void setSecondBtnText(String btnText,View.OnClickListener listener)
    {
        if(!TextUtils.isEmpty(btnText))
        {
            mSecondBtn.setText(btnText);
            mSecondBtn.setOnClickListener(listener);
        }

    }

    public void setSecondBtnText(int btnText,View.OnClickListener listener)
    {
        if(btnText != 0)
        {
            mSecondBtn.setText(mContext.getResources().getString(btnText));
            mSecondBtn.setOnClickListener(listener);
        }

    }


    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_foot_btn_dialog, null);


        mFirstBtn = (Button) mContentView.findViewById(R.id.first_btn);
        mSecondBtn = (Button) mContentView.findViewById(R.id.second_btn);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // The no-title feature has to be requested before setContentView below, which is why the
        // window is configured first.
        window.requestFeature(Window.FEATURE_NO_TITLE); //无标题
        window.setGravity(Gravity.BOTTOM);  //底端显示
        window.setWindowAnimations(R.style.FocusPopupAnim);  //动画
        window.setBackgroundDrawableResource(R.color.transparent);

        DisplayMetrics dm = new DisplayMetrics();
        dm = mContentView.getResources().getDisplayMetrics();
        setContentView(mContentView);

        // Runs after setContentView so the window spans the screen width while its height follows
        // the layout of the two buttons.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
