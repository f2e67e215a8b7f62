/*
 * Builds a styled alert dialog. Builder setters collect the icon, title, message and button
 * settings in DialogParams. create() constructs the dialog, runs apply() to show or hide layout
 * areas and set texts, colours and listeners, and then sets cancel behaviour. Both buttons share
 * one click listener, which calls the caller's listener for that button and then dismisses. Each
 * call to show() sets the window background and makes the width 13/15 of the screen width.
 */
package com.sohu.focus.apartment.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;

/**
 * 
 * @description 自定义提示框
 */
public class FocusAlertDialog extends Dialog {

    /**
     * Copied from DialogParams at the end of apply; null means the button only dismisses.
     */
    private View.OnClickListener mNegativeOnClickListener;
    private View.OnClickListener mPositiveOnClickListener;

    /**
     * 布局里的按钮点击触发
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        // The view handed to the caller is found again by id, so it is the same button that was
        // tapped.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.positive_btn:
                if (mPositiveOnClickListener != null) {
                    mPositiveOnClickListener.onClick(findViewById(R.id.positive_btn));
                }
                break;
            case R.id.negative_btn:
                if (mNegativeOnClickListener != null) {
                    mNegativeOnClickListener.onClick(findViewById(R.id.negative_btn));
                }
                break;
            }
            // Runs for every click on either button, after the caller's listener, even when no
            // listener was set.
            FocusAlertDialog.this.dismiss();
        }
    };

    /**
     * Protected, so dialogs come from Builder.create(); the title feature is dropped before
     * setContentView, as the platform requires.
     */
    protected FocusAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_focus_alert_dialog);
    }

    /**
     * Texts and resource values count as set only when non-empty or non-zero, so a colour of 0 is
     * never applied. A button becomes visible if its text, background colour or text colour is
     * set, and a colour alone shows it with the layout's own text. Example:
     * setPositiveButton("OK", l) alone keeps bottom_area and makes only positive_btn visible;
     * negative_btn keeps the layout's default visibility.
     */
    private void apply(DialogParams dialogParams) {

        if (TextUtils.isEmpty(dialogParams.mTitle)) {
            findViewById(R.id.title_area).setVisibility(View.GONE);
        }

        // This check looks only at the texts, so colours given with no text on either button still
        // leave the whole button area gone.
        if (TextUtils.isEmpty(dialogParams.mNegativeButtonText) && TextUtils.isEmpty(dialogParams.mPositiveButtonText)) {
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
        }

        // An icon id of 0 keeps the layout's image.
        if (dialogParams.mIconId != 0) {
            ((ImageView) findViewById(R.id.icon)).setImageResource(dialogParams.mIconId);
        }

        if (!TextUtils.isEmpty(dialogParams.mTitle)) {
            findViewById(R.id.title_area).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText(dialogParams.mTitle);
        }

        if (!TextUtils.isEmpty(dialogParams.mMessage)) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.message)).setText(dialogParams.mMessage);
        }

        if (!TextUtils.isEmpty(dialogParams.mNegativeButtonText)) {
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.negative_btn)).setText(dialogParams.mNegativeButtonText);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }

        if (dialogParams.mNegativeBackgroundColor != 0) {
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.negative_btn)).setBackgroundColor(dialogParams.mNegativeBackgroundColor);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }

        if (dialogParams.mNegativeTextColor != 0) {
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.negative_btn)).setTextColor(dialogParams.mNegativeTextColor);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }

        if (!TextUtils.isEmpty(dialogParams.mPositiveButtonText)) {
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.positive_btn)).setText(dialogParams.mPositiveButtonText);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }

        if (dialogParams.mPositiveBackgroundColor != 0) {
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.positive_btn)).setBackgroundColor(dialogParams.mPositiveBackgroundColor);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }

        if (dialogParams.mPositiveTextColor != 0) {
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.positive_btn)).setTextColor(dialogParams.mPositiveTextColor);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }

        // Done last but before any click can happen, since apply runs inside create() before the
        // dialog is shown.
        mPositiveOnClickListener = dialogParams.mPositiveButtonListener;
        mNegativeOnClickListener = dialogParams.mNegativeButtonListener;
    }

    @Override
    public void show() {
        super.show();
        // Replaces the default dialog window background each time the dialog is shown.
        ColorDrawable cd = new ColorDrawable(0x0000ff00);
        this.getWindow().setBackgroundDrawable(cd);
        // Multiplying first keeps precision in integer division; a 720 pixel screen gives 720 × 13
        // / 15 = 624 pixels.
        int dialogWidth = (ApartmentApplication.getInstance().getScreenWidth()) * 13 / 15;
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Set after super.show() on every show, so the width follows the screen width read at that
        // moment.
        this.getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Each setter returns the builder for chaining and overwrites earlier values; each create()
     * makes a new dialog from the same params.
     */
    public static class Builder {
        private DialogParams dialogParams;

        public Builder(Context context) {
            dialogParams = new DialogParams(context);
        }

        public Builder setIcon(int iconId) {
            dialogParams.mIconId = iconId;
            return this;
        }

        public Builder setTitle(String title) {
            dialogParams.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialogParams.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            dialogParams.mPositiveButtonListener = listener;
            // The string is resolved immediately with the builder's context; the int overloads
            // leave the colours as they were.
            dialogParams.mPositiveButtonText = dialogParams.mContext.getString(textId);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            dialogParams.mPositiveButtonText = text;
            dialogParams.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Passing 0 for a colour leaves that colour from the layout, because apply skips zero
         * values.
         */
        public Builder setPositiveButton(String text, View.OnClickListener listener, int backgroundColor, int textColor) {
            dialogParams.mPositiveButtonText = text;
            dialogParams.mPositiveButtonListener = listener;
            dialogParams.mPositiveBackgroundColor = backgroundColor;
            dialogParams.mPositiveTextColor = textColor;
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            dialogParams.mNegativeButtonText = dialogParams.mContext.getString(textId);
            dialogParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            dialogParams.mNegativeButtonText = text;
            dialogParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener, int backgroundColor, int textColor) {
            dialogParams.mNegativeButtonText = text;
            dialogParams.mNegativeButtonListener = listener;
            dialogParams.mNegativeBackgroundColor = backgroundColor;
            dialogParams.mNegativeTextColor = textColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialogParams.mCancelable = cancelable;
            return this;
        }

        /**
         * Outside touches cancel the dialog only when it is cancelable; otherwise they keep
         * Dialog's default behaviour.
         */
        public FocusAlertDialog create() {
            FocusAlertDialog dialog = new FocusAlertDialog(dialogParams.mContext);
            dialog.apply(dialogParams);
            dialog.setCancelable(dialogParams.mCancelable);
            if (dialogParams.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }
    }

    /**
     * Mutable holder shared by one builder. Fields start at 0, null or false, so a dialog is not
     * cancelable unless setCancelable(true) is called.
     */
    static class DialogParams {

        // Context
        public final Context mContext;

        // Icon & Title
        public int mIconId;
        public String mTitle;

        // msg
        public String mMessage;

        // negative button
        public String mNegativeButtonText;
        public View.OnClickListener mNegativeButtonListener;
        public int mNegativeTextColor;
        public int mNegativeBackgroundColor;

        // positive button
        public String mPositiveButtonText;
        public View.OnClickListener mPositiveButtonListener;
        public int mPositiveTextColor;
        public int mPositiveBackgroundColor;

        // 是否可取消
        public boolean mCancelable;

        /**
         * The context is used to resolve string ids and to construct the dialog.
         */
        DialogParams(Context context) {
            mContext = context;
        }
    }

}
