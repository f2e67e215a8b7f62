/*
 * Provides an alert dialog in the app's own layout, put together through a builder. The Builder
 * setters fill a DialogParams holder, and create() constructs the dialog, whose constructor
 * inflates the layout, then calls apply() to copy the params onto the views and store the button
 * callbacks. Every button tap goes through one shared listener that runs the stored callback, if
 * there is one, and then dismisses the dialog. show() resizes the window to 13/15 of the screen
 * width once the dialog is up.
 */
package com.sohu.focus.apartment.widget.business;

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

public class FocusAlertDialog extends Dialog{
    
    /**
     * Stored by apply() and read at click time; when it is null, the button only dismisses the
     * dialog.
     */
    private View.OnClickListener mPositiveOnClickListener;
    
    private View.OnClickListener mNegativeOnClickListener;
    
    /**
     * Passes the tapped button view to the caller's listener. Dismissal follows the callback
     * whether or not a listener was set, so the dialog closes on every button tap.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.positive_btn:
                    if (null != mPositiveOnClickListener){
                        mPositiveOnClickListener.onClick(findViewById(R.id.positive_btn));
                    }
                    break;
                case R.id.negative_btn:
                    if (null != mNegativeOnClickListener){
                        mNegativeOnClickListener.onClick(findViewById(R.id.negative_btn));
                    }
                default:
                    break;
            }
            FocusAlertDialog.this.dismiss();
        }
        
    };
    
    /**
     * requestWindowFeature has to come before setContentView, because Android rejects window
     * feature requests once content has been added; the layout is therefore in place before
     * apply() looks views up.
     */
    protected FocusAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_focus_alert_dialog);
    }
    
    /**
     * Zero and empty values mean not set. A button is shown and wired when its text is non-empty
     * or either of its colours is non-zero, so a colour of 0 can never be applied. The title area
     * is hidden when the title is empty, and the bottom area when both button texts are empty.
     */
    private void apply(DialogParams dialogParams) {
        if(TextUtils.isEmpty(dialogParams.mTitle)){
            findViewById(R.id.title_area).setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(dialogParams.mNegativeButtonText)&&TextUtils.isEmpty(dialogParams.mPositiveButtonText)){
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
        }
        // An icon id of 0 keeps whatever icon the layout already defines.
        if (dialogParams.mIconId != 0) {
            ((ImageView) findViewById(R.id.icon)).setImageResource(dialogParams.mIconId);
        }
        if (!TextUtils.isEmpty(dialogParams.mTitle)) {
            findViewById(R.id.title_area).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText(dialogParams.mTitle);
        }
        // An empty message leaves the message view at whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(dialogParams.mMessage)) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.message)).setText(dialogParams.mMessage);
        }
        if (!TextUtils.isEmpty(dialogParams.mNegativeButtonText)){
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.negative_btn)).setText(dialogParams.mNegativeButtonText);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }
        if (dialogParams.mNegativeBackgroundColor != 0) {
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.negative_btn)).setBackgroundColor(dialogParams.mNegativeBackgroundColor);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }
        if(dialogParams.mNegativeTextColor !=0 ){
            findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.negative_btn)).setTextColor(dialogParams.mNegativeTextColor);
            findViewById(R.id.negative_btn).setOnClickListener(mButtonClickListener);
        }
        
        if (!TextUtils.isEmpty(dialogParams.mPositiveButtonText)){
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.positive_btn)).setText(dialogParams.mPositiveButtonText);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }
        if (dialogParams.mPositiveBackgroundColor != 0) {
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.positive_btn)).setBackgroundColor(dialogParams.mPositiveBackgroundColor);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }
        if(dialogParams.mPositiveTextColor !=0 ){
            findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.positive_btn)).setTextColor(dialogParams.mPositiveTextColor);
            findViewById(R.id.positive_btn).setOnClickListener(mButtonClickListener);
        }
        
        // Listeners are copied even when they are null, which replaces any listeners set earlier.
        mPositiveOnClickListener = dialogParams.mPositiveButtonListener;
        mNegativeOnClickListener = dialogParams.mNegativeButtonListener;
    }
    
    
    
    @Override
    public void show() {
        super.show();
        ColorDrawable dw = new ColorDrawable(0x00FF00);
        getWindow().setBackgroundDrawable(dw);
        // Integer arithmetic multiplies before dividing: a 720 px screen gives 9360 / 15 = 624 px,
        // and the height follows the content.
        int width = ApartmentApplication.getInstance().getScreenWidth()*13/15;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    /**
     * Holder filled by Builder; int fields left at 0 and strings left null are treated by apply()
     * as not set.
     */
    static class DialogParams {
        
        DialogParams(Context mContext) {
            super();
            this.mContext = mContext;
        }

        public boolean mCancelable;
        
        public final Context mContext;
        
        public int mIconId;
        
        public String mTitle;
        
        public String mMessage;
        
        public String mPositiveButtonText;
        
        public int mPositiveBackgroundColor;
        
        public int mPositiveTextColor;
        
        public View.OnClickListener mPositiveButtonListener;
        
        public String mNegativeButtonText;
        
        public int mNegativeBackgroundColor;
        
        public View.OnClickListener mNegativeButtonListener;
        
        public int mNegativeTextColor;
    }
    
    public static class Builder{
        private DialogParams dialogParams;
        
        public Builder(Context context) {
            dialogParams = new DialogParams(context);
        }
        
        public Builder setIcon(int iconId){
            dialogParams.mIconId = iconId;
            return this;
        }
        
        public Builder setTitle(String title){
            dialogParams.mTitle = title;
            return this;
        }
        
        public Builder setMessage(String message){
            dialogParams.mMessage = message;
            return this;
        }
        
        /**
         * The text resource is resolved right away through the builder's context rather than when
         * the dialog is shown.
         */
        public Builder setPositiveButton(int textId,final View.OnClickListener listener){
            dialogParams.mPositiveButtonListener = listener;
            dialogParams.mPositiveButtonText = dialogParams.mContext.getString(textId);
            return this;
        }
        
        public Builder setPositiveButton(String text,final View.OnClickListener listener){
            dialogParams.mPositiveButtonText = text;
            dialogParams.mPositiveButtonListener = listener;
            return this;
        }
        
        /**
         * backgroundColor and textColor are colour values, not resource ids, because apply()
         * passes them straight to setBackgroundColor and setTextColor; passing 0 keeps the
         * layout's colour.
         */
        public Builder setPositiveButton(String text, final View.OnClickListener listener, int backgroundColor, int textColor) {
            dialogParams.mPositiveButtonText = text;
            dialogParams.mPositiveButtonListener = listener;
            dialogParams.mPositiveBackgroundColor = backgroundColor;
            dialogParams.mPositiveTextColor = textColor;
            return this;
        }
        
        public Builder setNegativeButton(int textId,final View.OnClickListener listener){
            dialogParams.mNegativeButtonText = dialogParams.mContext.getString(textId);
            dialogParams.mNegativeButtonListener = listener;
            return this;
        }
        
        public Builder setNegativeButton(String text,final View.OnClickListener listener){
            dialogParams.mNegativeButtonText = text;
            dialogParams.mNegativeButtonListener = listener;
            return this;
        }
        
        public Builder setNegativeButton(String text, final View.OnClickListener listener, int backgroundColor, int textColor) {
            dialogParams.mNegativeButtonText = text;
            dialogParams.mNegativeButtonListener = listener;
            dialogParams.mNegativeBackgroundColor = backgroundColor;
            dialogParams.mNegativeTextColor = textColor;
            return this;
        }
        
        /**
         * mCancelable stays false unless this is called, so a built dialog is not cancelable by
         * default.
         */
        public Builder setCancelable(boolean cancelable){
            dialogParams.mCancelable = cancelable;
            return this;
        }
        
        /**
         * A cancelable dialog also closes on an outside tap; a non-cancelable one gets
         * setCancelable(false) and no outside-touch setting here.
         */
        public FocusAlertDialog create(){
            FocusAlertDialog dialog = new FocusAlertDialog(dialogParams.mContext);
            dialog.apply(dialogParams);
            dialog.setCancelable(dialogParams.mCancelable);
            if (dialogParams.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }
    }

}
