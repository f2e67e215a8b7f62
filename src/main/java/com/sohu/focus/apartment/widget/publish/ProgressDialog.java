/*
 * A non-cancelable progress dialog whose title and message lines stay hidden until given non-empty
 * text or a non-zero string resource. The window is set up once in the constructor, show and
 * dismiss log and swallow exceptions instead of throwing, and gc drops the held views and context.
 */
package com.sohu.focus.apartment.widget.publish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.framework.util.LogUtils;

public class ProgressDialog extends Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private ProgressBar mProgress;
	private Context mContext;

	public ProgressDialog(Context context) {
		super(context);
		mContext = context;

		initView();
	}

	private void initView() {
		Window window = getWindow();
		// Window features must be requested before setContentView, which the next lines call.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 is fully transparent, so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dailogContentView = inflater.inflate(
				R.layout.layout_progress_dialog, null);
		setContentView(dailogContentView);
		mTitle = (TextView) dailogContentView.findViewById(R.id.progress_dailog_title);
		mTitle.setVisibility(View.GONE);
		mMessage = (TextView) dailogContentView.findViewById(R.id.progress_dailog_message);
		mMessage.setVisibility(View.GONE);
		setCancelable(false);
		setIndeterminate(true);
	}

	public void setTitle(String title) {
		// Empty or null text is ignored rather than hiding the line, so a title shown earlier
		// stays.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitle(int resId) {
		// Zero is never a valid resource id, so 0 means leave the title as it is.
		if (resId != 0) {
			mTitle.setText(mContext.getResources().getString(resId));
			mTitle.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			mMessage.setText(message);
			mMessage.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(int resId) {
		if (resId != 0) {
			mMessage.setText(mContext.getResources().getString(resId));
			mMessage.setVisibility(View.VISIBLE);
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		if (mProgress != null) {
			mProgress.setIndeterminate(indeterminate);
		}
	}

	public void setDialogCancelable(boolean cancelable) {
		this.setCancelable(cancelable);
	}

	@Override
	public void show() {
		// Showing can fail, for example when the owning window is gone; the failure is only
		// logged.
		try {
			super.show();
		} catch (Exception e) {
			LogUtils.e("ProgressDialog show Crash!!");
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			LogUtils.e("ProgressDialog dismiss Crash!!");
		}
	}

	/**
	 * After this the setters would throw, so call it only once the dialog will not be used again.
	 */
	public void gc() {
		mTitle = null;
		mMessage = null;
		mProgress = null;
		mContext = null;
	}

}
