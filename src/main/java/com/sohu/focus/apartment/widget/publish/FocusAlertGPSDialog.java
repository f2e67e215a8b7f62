/*
 * Shows a title-less alert dialog from a fixed layout, with an optional icon, title, message, two
 * buttons and a GPS-hint checkbox. Callers fill a DialogParams through the Builder, and create()
 * builds the dialog, then apply() shows the parts that were set and stores the button listeners.
 * Both buttons share mButtonClickListener, which forwards the click to the matching stored
 * listener and then dismisses. show() makes the window background transparent and sets the width
 * to a fraction of the screen.
 */
package com.sohu.focus.apartment.widget.publish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;

/**
 * 通用Dialog
 * 
 */
public class FocusAlertGPSDialog extends Dialog {

    private View.OnClickListener mPositiveOnClickListener;

    private View.OnClickListener mNegativeOnClickListener;

    private CompoundButton.OnCheckedChangeListener mGPSHintOnCheckListener;

    /**
     * Protected, so instances are made through Builder.create. The no-title feature must be
     * requested before setContentView adds the content.
     */
    protected FocusAlertGPSDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_focus_alert_gps_dialog);
    }

    private void apply(DialogParams dialogParams) {
        // An empty or null title hides the title area; no buttons text at all hides the bottom
        // area.
        if (TextUtils.isEmpty(dialogParams.mTitle)) {
            findViewById(R.id.title_area).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(dialogParams.mNegativeButtonText)
                && TextUtils.isEmpty(dialogParams.mPositiveButtonText)) {
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
        }

        // Zero means "not set" for the icon and for every colour below, so a colour whose int
        // value is 0 cannot be applied.
        if (dialogParams.mIconId != 0) {
            ((ImageView)findViewById(R.id.icon)).setImageResource(dialogParams.mIconId);
        }

        if (!TextUtils.isEmpty(dialogParams.mTitle)) {
            findViewById(R.id.title_area).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.title)).setText(dialogParams.mTitle);
        }

        if (!TextUtils.isEmpty(dialogParams.mMessage)) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.message)).setText(dialogParams.mMessage);
        }

        if (!TextUtils.isEmpty(dialogParams.mNegativeButtonText)) {
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.negative_btn)).setText(dialogParams.mNegativeButtonText);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }

        // Each of the text, background and text-colour branches makes the button visible and
        // attaches the shared listener, so any one of them is enough to make a button clickable.
        if (dialogParams.mNegativeBackgroundColor != 0) {
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.negative_btn))
                    .setBackgroundColor(dialogParams.mNegativeBackgroundColor);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }

        if (dialogParams.mNegativeTextColor != 0) {
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.negative_btn)).setTextColor(dialogParams.mNegativeTextColor);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }

        if (!TextUtils.isEmpty(dialogParams.mPositiveButtonText)) {
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.positive_btn)).setText(dialogParams.mPositiveButtonText);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }

        if (dialogParams.mPositiveBackgroundColor != 0) {
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.positive_btn))
                    .setBackgroundColor(dialogParams.mPositiveBackgroundColor);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }

        if (dialogParams.mPositiveTextColor != 0) {
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.positive_btn)).setTextColor(dialogParams.mPositiveTextColor);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }

        // The checkbox and its listener are wired only when hint text is given; a listener with no
        // text is ignored.
        if (!TextUtils.isEmpty(dialogParams.mGPSHintText)) {
            mGPSHintOnCheckListener = dialogParams.mCheckedChangeListener;
            findViewById(R.id.gps_hint_layout).setVisibility(View.VISIBLE);
            CheckBox checkBox = ((CheckBox)findViewById(R.id.gps_hint));
            checkBox.setText(dialogParams.mGPSHintText);
            checkBox.setOnCheckedChangeListener(mGPSHintOnCheckListener);
        }

        // Stored last and read when a click happens, so a null listener just means the click only
        // dismisses the dialog.
        mPositiveOnClickListener = dialogParams.mPositiveButtonListener;
        mNegativeOnClickListener = dialogParams.mNegativeButtonListener;
    }

    /**
     * Initialised before the constructor body runs, so it exists when apply attaches it. Any click
     * it receives ends in dismiss, even when no listener is set.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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
                default:
                    break;
            }
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();

        // The colour's alpha byte is zero, which makes the window background fully transparent so
        // only the layout's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0x00ff00);
        getWindow().setBackgroundDrawable(dw);

        // Example: a 1080 px screen gives 1080 * 13 / 15 = 936 px; the height -2 is WRAP_CONTENT.
        int width = ApartmentApplication.getInstance().getScreenWidth() * (13) / 15;
        getWindow().setLayout(width, -2);
    }

    /**
     * Zero and null fields mean "not set" to apply; mCancelable defaults to false.
     */
    static class DialogParams {
        public final Context mContext;

        public int mIconId;

        public String mTitle;

        public String mMessage;

        public int mNegativeBackgroundColor;

        public int mPositiveBackgroundColor;

        public int mNegativeTextColor;

        public int mPositiveTextColor;

        public String mGPSHintText;

        public CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

        public boolean mCancelable;

        public View.OnClickListener mPositiveButtonListener;

        public String mPositiveButtonText;

        public View.OnClickListener mNegativeButtonListener;

        public String mNegativeButtonText;

        DialogParams(Context context) {
            mContext = context;
        }
    }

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

        public Builder setGPSHintText(String mGPSHintText) {
            dialogParams.mGPSHintText = mGPSHintText;
            return this;
        }

        public Builder setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            dialogParams.mCheckedChangeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId,
                View.OnClickListener clickListener) {
            dialogParams.mPositiveButtonListener = clickListener;
            // The resource id is resolved to text immediately through the stored context.
            dialogParams.mPositiveButtonText = dialogParams.mContext.getString(textId);
            return this;
        }

        public Builder setPositiveButton(String buttonText,
                View.OnClickListener clickListener) {
            dialogParams.mPositiveButtonText = buttonText;
            dialogParams.mPositiveButtonListener = clickListener;
            return this;
        }

        public Builder setPositiveButton(String buttonText,
                View.OnClickListener clickListener, int backgroundColor, int textColor) {
            dialogParams.mPositiveButtonText = buttonText;
            dialogParams.mPositiveButtonListener = clickListener;
            dialogParams.mPositiveBackgroundColor = backgroundColor;
            dialogParams.mPositiveTextColor = textColor;
            return this;
        }

        public Builder setNegativeButton(int textId,
                View.OnClickListener clickListener) {
            dialogParams.mNegativeButtonText = dialogParams.mContext.getString(textId);
            dialogParams.mNegativeButtonListener = clickListener;
            return this;
        }

        public Builder setNegativeButton(String buttonText,
                View.OnClickListener clickListener) {
            dialogParams.mNegativeButtonText = buttonText;
            dialogParams.mNegativeButtonListener = clickListener;
            return this;
        }

        public Builder setNegativeButton(String buttonText,
                View.OnClickListener clickListener, int backgroundColor, int textColor) {
            dialogParams.mNegativeButtonText = buttonText;
            dialogParams.mNegativeButtonListener = clickListener;
            dialogParams.mNegativeBackgroundColor = backgroundColor;
            dialogParams.mNegativeTextColor = textColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialogParams.mCancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog from the same params. Back-button cancel follows
         * mCancelable, and touch-outside cancel is enabled only when it is true.
         */
        public FocusAlertGPSDialog create() {
            FocusAlertGPSDialog dialog = new FocusAlertGPSDialog(dialogParams.mContext);
            dialog.apply(dialogParams);
            dialog.setCancelable(dialogParams.mCancelable);
            if (dialogParams.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }
    }

}
