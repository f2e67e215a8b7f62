/*
 * Shows a phone-number banner that starts hidden, slides in when show is called, hides itself five
 * seconds later, and places a call when tapped. init builds the content in code: a centered white
 * TextView with a phone icon, inside a RelativeLayout that fills the frame. setPhoneExtNo must
 * give the text view a number before show will display anything. The hide timer runs through one
 * static main-thread handler, and each show restarts the current instance's pending hide.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.umeng.analytics.MobclickAgent;

public class TelephoneWidget extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Static and tied to the main looper, so every instance posts to the same handler;
	 * removeCallbacks still only cancels this instance's runnable.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private TextView phoneTextView = null;
	private Animation inAnimation = null;
	private Animation outAnimation = null;
	
	private Runnable hideRunnable = new Runnable() {
		
		@Override
		public void run() {
			TelephoneWidget.this.setVisibility(View.GONE);
			TelephoneWidget.this.startAnimation(outAnimation);
		}
	};
	
	public TelephoneWidget(Context context) {
		super(context);
		init();
	}

	public TelephoneWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TelephoneWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setBackgroundResource(R.drawable.phone_num_bg);
		// Starting as GONE is what lets the first show call take the slide-in branch.
		setVisibility(View.GONE);
		setForegroundGravity(Gravity.CENTER);
		setOnClickListener(this);
		inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
		outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
		
		RelativeLayout layout = new RelativeLayout(getContext());
		LayoutParams frameLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(frameLayoutParams);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		Drawable intrinsic = getResources().getDrawable(R.drawable.telephone_selector);
		// The icon is sized to its own intrinsic dimensions before being placed to the left of the
		// number.
		intrinsic.setBounds(0, 0, intrinsic.getIntrinsicWidth(), intrinsic.getIntrinsicHeight());
		phoneTextView = new TextView(getContext());
		phoneTextView.setLayoutParams(layoutParams);
		phoneTextView.setGravity(Gravity.CENTER);
		phoneTextView.setMaxLines(1);
		phoneTextView.setTextSize(16.0f);
		phoneTextView.setTextColor(0xffffffff);
		phoneTextView.setCompoundDrawablePadding(5);
		phoneTextView.setCompoundDrawablesWithIntrinsicBounds(intrinsic, null, null, null);
		layout.addView(phoneTextView);
		addView(layout);
	}
	
	public void setPhoneExtNo(String extNo) {
		// An empty extension leaves the previous text unchanged, so an earlier number stays in
		// place.
		if (!TextUtils.isEmpty(extNo)) {
			// The text takes the form "prefix - extension", and onClick relies on that dash.
			phoneTextView.setText(getResources().getString(R.string.default_phone_prefix) + " - " + extNo);
		}
	}
	
	public void show() {
		if (TextUtils.isEmpty(phoneTextView.getText())) {
			Log.e(getClass().getSimpleName(), "Phone NO is empty, therefor the layout will not be shown");
		} else {
			// Only a hidden banner animates in; one already showing has its pending hide cancelled
			// instead.
			if (getVisibility() == View.GONE) {
				setVisibility(View.VISIBLE);
				startAnimation(inAnimation);
			} else {
				handler.removeCallbacks(hideRunnable);
			}
			// The hide is always reposted, so calling show at 0 s and again at 3 s keeps the
			// banner up until 8 s.
			handler.postDelayed(hideRunnable, 5000);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tap records an analytics event before the call starts.
		MobclickAgent.onEvent(getContext(), "电话");
		// ACTION_CALL dials directly rather than opening the dialer, so the app needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		// Dash separates prefix and extension; dial pauses before the extension
		String extNo = String.valueOf(phoneTextView.getText()).trim().replace("-", ",,");
		intent.setData(Uri.parse("tel:" + extNo));
		v.getContext().startActivity(intent);
	}
}
