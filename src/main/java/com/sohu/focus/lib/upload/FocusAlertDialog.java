/*
 * Builds and shows a borderless alert dialog from a fixed layout, with an optional icon, title,
 * message and up to two buttons. Builder setters only fill a DialogParams holder. create() then
 * constructs the dialog, which sets the layout as its content; apply() copies the holder into the
 * views and listener fields, and create() sets the cancel behaviour. show() calls super.show()
 * first and only then makes the window background transparent and sets the window width from the
 * stored screen width.
 */
package com.sohu.focus.lib.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class FocusAlertDialog extends Dialog {

	/**
	 * Both listener fields are read when a button is tapped, so assigning them at the end of
	 * apply, after the handlers are installed, still takes effect.
	 */
	private View.OnClickListener mPositiveOnClickListener;
	private View.OnClickListener mNegativeOnClickListener;
	private TextView mPositive;
	private TextView mNegative;

	/**
	 * Mutable holder filled by Builder and read once by create and apply; fields that were never
	 * set keep Java defaults (null, 0, false).
	 */
	static class DialogParams {
		public int mIconId;
		public String mTitle;
		public String mMessage;
		public int mScreenWidth;
		public String mPositiveButtonText;
		public String mNegativeButtonText;
		public View.OnClickListener mPositiveButtonListener;
		public View.OnClickListener mNegativeButtonListener;
		public boolean mCancelable;

		public final Context mContext;

		DialogParams(Context context) {
			mContext = context;
		}
	}

	/**
	 * Protected so that instances come from Builder.create. The no-title feature must be requested
	 * before setContentView, or the platform throws.
	 */
	protected FocusAlertDialog(Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_focus_alert_dialog);
	}

	/**
	 * Fallback width in pixels, kept when no positive screen width is supplied; show() uses 14/15
	 * of it.
	 */
	private int mScreentWidth = 720;

	private void apply(DialogParams p) {
		// A null or empty title hides the title strip; the check below shows the strip again only
		// when a title exists.
		if (TextUtils.isEmpty(p.mTitle)) {
			findViewById(R.id.title_area).setVisibility(View.GONE);
		}

		// The button strip is hidden only when both button texts are empty.
		if (TextUtils.isEmpty(p.mNegativeButtonText)
				&& TextUtils.isEmpty(p.mPositiveButtonText)) {
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}

		// Zero means no icon was set, so the layout's own image is left in place.
		if (p.mIconId != 0) {
			((ImageView) findViewById(R.id.icon)).setImageResource(p.mIconId);
		}

		if (!TextUtils.isEmpty(p.mTitle)) {
			findViewById(R.id.title_area).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title)).setText(p.mTitle);
		}

		if (!TextUtils.isEmpty(p.mMessage)) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.message)).setText(p.mMessage);
		}

		if (!TextUtils.isEmpty(p.mNegativeButtonText)) {
			findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.negative_btn))
					.setText(p.mNegativeButtonText);
			// The handler passes the button view to the caller's listener, if one is set, and then
			// dismisses the dialog in every case, so a listener cannot keep the dialog open.
			findViewById(R.id.negative_btn).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mNegativeOnClickListener != null) {
								mNegativeOnClickListener
										.onClick(findViewById(R.id.negative_btn));
							}
							dismiss();
						}
					});
		}

		if (!TextUtils.isEmpty(p.mPositiveButtonText)) {
			findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.positive_btn))
					.setText(p.mPositiveButtonText);
			findViewById(R.id.positive_btn).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mPositiveOnClickListener != null) {
								mPositiveOnClickListener
										.onClick(findViewById(R.id.positive_btn));
							}
							dismiss();
						}
					});
		}

		mPositiveOnClickListener = p.mPositiveButtonListener;
		mNegativeOnClickListener = p.mNegativeButtonListener;
		// 未设置屏幕宽度时保留默认值
		if (p.mScreenWidth > 0) {
			mScreentWidth = p.mScreenWidth;
		}

	}

	@Override
	public void show() {
		super.show();
		// The colour's alpha byte is zero, so the window background is fully transparent and only
		// the layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0x00FF00);
		getWindow().setBackgroundDrawable(dw);
		
		// Multiplying before dividing keeps integer precision: the default 720 gives 672, and 1000
		// gives 933 rather than the 924 that dividing first would give.
		int restNum = mScreentWidth*14/15;
		getWindow().setLayout(restNum, LayoutParams.WRAP_CONTENT);
	}

	public static class Builder {
		private DialogParams dialogParams;

		public Builder(Context context) {
			dialogParams = new DialogParams(context);
		}

		public Builder setIcon(int iconResId) {
			dialogParams.mIconId = iconResId;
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
		
		public Builder setScreenWidth(int screenWidth){
			dialogParams.mScreenWidth = screenWidth;
			return this;
		}

		/**
		 * The string resource is resolved at once through the builder's context, so a bad id
		 * throws here rather than in create.
		 */
		public Builder setPositiveButton(int stringResId,
				android.view.View.OnClickListener listener) {
			dialogParams.mPositiveButtonListener = listener;
			dialogParams.mPositiveButtonText = dialogParams.mContext
					.getString(stringResId);
			return this;
		}

		public Builder setPositiveButton(String text,
				android.view.View.OnClickListener listener) {
			dialogParams.mPositiveButtonText = text;
			dialogParams.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int stringResId,
				android.view.View.OnClickListener listener) {
			dialogParams.mNegativeButtonText = dialogParams.mContext
					.getString(stringResId);
			dialogParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				android.view.View.OnClickListener listener) {
			dialogParams.mNegativeButtonText = text;
			dialogParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialogParams.mCancelable = cancelable;
			return this;
		}

		/**
		 * Each call builds a new dialog from the current params. Cancelling by touching outside is
		 * enabled only when cancelable is true, which stays false unless setCancelable(true) was
		 * called.
		 */
		public FocusAlertDialog create() {
			FocusAlertDialog sd = new FocusAlertDialog(dialogParams.mContext);
			sd.apply(dialogParams);
			sd.setCancelable(dialogParams.mCancelable);
			if (dialogParams.mCancelable) {
				sd.setCanceledOnTouchOutside(true);
			}
			return sd;
		}
	}
}
