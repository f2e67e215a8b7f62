/*
 * Shows a dialog with a title, a text field and confirm and cancel buttons, and reports the choice
 * through DialogOnClickListener. Confirm passes the typed text and cancel passes nothing, and
 * either one then closes the dialog. The dialog cannot be cancelled by Dialog's own handling, but
 * the back key still dismisses it without calling the listener.
 */
package com.sohu.focus.apartment.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 
 * @description 带输入框的Dialog
 */
public class EditDialog extends Dialog implements View.OnClickListener {

    /** 提示用户点击确认 */
    private Button mConfirmBtn;
    /** 提示用户点击取消 */
    private Button mCancelBtn;
    /** 标题 */
    private TextView mTitle;
    /** 用户输入 */
    private EditText mEditText;
    /** dialog点击事件 */
    private DialogOnClickListener mDialogOnClickListener;
    /** 上下文 */
    private Context mContext;

    /**
     * Passing an empty title keeps the title text from the layout.
     */
    public EditDialog(Context context, DialogOnClickListener dialogOnClickListener) {
        super(context);
        this.mContext = context;
        this.mDialogOnClickListener = dialogOnClickListener;
        initVew("");
    }

    public EditDialog(Context context, DialogOnClickListener dialogOnClickListener, String title) {
        super(context);
        this.mContext = context;
        this.mDialogOnClickListener = dialogOnClickListener;
        initVew(title);
    }

    private void initVew(String title) {
        Window window = getWindow();
        // Must come before setContentView, which the platform requires for window features.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View windowView = inflater.inflate(R.layout.widget_edit_dialog, null);
        setContentView(windowView);

        mTitle = (TextView) windowView.findViewById(R.id.widget_edit_dialog_title);
        mEditText = (EditText) windowView.findViewById(R.id.widget_edit_dialog_edittext);
        mConfirmBtn = (Button) windowView.findViewById(R.id.widget_edit_dialog_confirm_btn);
        mCancelBtn = (Button) windowView.findViewById(R.id.widget_edit_dialog_cancel_btn);

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // Disables Dialog's own back and cancel handling; onKeyDown below still closes the dialog
        // on back.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.widget_edit_dialog_confirm_btn:
            if (mDialogOnClickListener != null) {
                // Falls back to an empty string, so clickConfirm always gets a non-null value.
                if (null != mEditText.getText()) {
                    mDialogOnClickListener.clickConfirm(mEditText.getText().toString());
                } else {
                    mDialogOnClickListener.clickConfirm("");
                }
            }
            break;
        case R.id.widget_edit_dialog_cancel_btn:
            if (mDialogOnClickListener != null) {
                mDialogOnClickListener.clickCancel();
            }
            break;
        }
        // The listener runs while the dialog is still showing; dismissal follows for both buttons.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses without calling clickCancel, so the listener sees neither choice in that
        // case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowing()) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** dialog点击监听接口 */
    public interface DialogOnClickListener {
        /**
         * Called on the cancel button only, not on the back key.
         */
        public void clickCancel();

        /**
         * Receives the field's current text, which may be empty.
         */
        public void clickConfirm(String text);
    }
}
