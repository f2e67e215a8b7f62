/*
 * Builds a settings-style row from a layout holding an icon, title, content text, a "new" badge
 * and a right arrow. Builder collects values into NormalParams, and init() inflates a NormalView
 * and applies them once. Later changes go through the public setters, which change only the
 * content text and the badge.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

public class NormalView extends FrameLayout {

	public NormalView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_normalview, this);
	}

	/**
	 * Title and content use TextUtils.isEmpty, so null and "" are treated alike.
	 */
	private void apply(NormalParams normalParams) {
		// An icon id of 0 hides the image instead of setting it.
		if (normalParams.mIconId != 0) {
			((ImageView) findViewById(R.id.nor_startimage_iv))
					.setImageResource(normalParams.mIconId);
		} else {
			findViewById(R.id.nor_startimage_iv).setVisibility(View.GONE);
		}
		// With an empty title, the layout's own title text stays.
		if (!TextUtils.isEmpty(normalParams.mTitle)) {
			((TextView) findViewById(R.id.nor_title_tv))
					.setText(normalParams.mTitle);
		}

		// Only turns the badge on. When false, it leaves the layout's default visibility in place.
		if (normalParams.mIsHasNewInfo) {
			findViewById(R.id.nor_hasnew_iv).setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(normalParams.mContent)) {
			((TextView) findViewById(R.id.nor_content_tv)).setText(normalParams.mContent);
			((TextView) findViewById(R.id.nor_content_tv)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.nor_content_tv)).setVisibility(View.GONE);
		}
		if (normalParams.mIsHasRightArrow) {
			findViewById(R.id.nor_rightarrow_iv).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nor_rightarrow_iv).setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the content view even when the text is empty or null.
	 */
	public void setContentText(String text) {
		findViewById(R.id.nor_content_tv).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.nor_content_tv)).setText(text);	
	}
	
	public void setContentColorAndSize(int color, float size){
		((TextView) findViewById(R.id.nor_content_tv)).setTextColor(color);
		((TextView) findViewById(R.id.nor_content_tv)).setTextSize(size);
	}
	
	public void setHasNewInfoVisiable(boolean isVisiable) {
		if (isVisiable) {
			findViewById(R.id.nor_hasnew_iv).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nor_hasnew_iv).setVisibility(View.GONE);
		}
	}

	/**
	 * Plain holder filled by Builder and read once by apply.
	 */
	static class NormalParams {
		public final Context mContext;
		public int mIconId;
		public String mTitle;
		public String mContent;
		public boolean mIsHasNewInfo;
		public boolean mIsHasRightArrow;

		NormalParams(Context mContext) {
			this.mContext = mContext;
		}
	}

	public static class Builder {
		private NormalParams normalParams;

		public Builder(Context mContext) {
			normalParams = new NormalParams(mContext);
		}

		public Builder setIcon(int resId) {
			this.normalParams.mIconId = resId;
			return this;
		}

		public Builder setTitle(String title) {
			this.normalParams.mTitle = title;
			return this;
		}

		public Builder setContent(String content) {
			this.normalParams.mContent = content;
			return this;
		}

		public Builder setHasNewInfo(boolean hasNew) {
			this.normalParams.mIsHasNewInfo = hasNew;
			return this;
		}

		public Builder setHasRightArrow(boolean hasRgihtArrow) {
			this.normalParams.mIsHasRightArrow = hasRgihtArrow;
			return this;
		}

		/**
		 * Each call inflates a new view from the same params, so one Builder can produce several
		 * identical rows.
		 */
		public NormalView init() {
			NormalView nor = new NormalView(normalParams.mContext);
			nor.apply(normalParams);
			return nor;
		}
	}
}
