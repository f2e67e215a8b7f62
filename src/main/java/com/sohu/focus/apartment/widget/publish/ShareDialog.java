/*
 * A bottom-anchored share sheet with four platform buttons and a cancel button. The content view
 * is inflated and wired in the constructor but attached only in onCreate, where the window is made
 * titleless, transparent, animated and full width. A platform tap calls the optional
 * OnShareTypeListener, then the optional OnPerformShare with the matching SHARE_MEDIA value and
 * request code 0, records a MobclickAgent event and dismisses; cancel or any other id just
 * dismisses.
 */
package com.sohu.focus.apartment.widget.publish;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mContentView;
	private TextView mBtnShareWeibo;
	private TextView mBtnShareTimeLine;
	private TextView mBtnShareWechat;
	private TextView mBtnShareQQ;
	private Button mCancel;
	/**
	 * Both listeners are optional; onClick null-checks each before calling it.
	 */
	private OnPerformShare mOnPerformShare;
	private OnShareTypeListener mOnShareTypeListener;

	public interface OnPerformShare {
		/**
		 * share_media names the chosen platform; every call made in this class passes 0 as
		 * requestCode.
		 */
		void sharePerformPlatform(SHARE_MEDIA share_media, int requestCode);

	}

	public interface OnShareTypeListener {
		
		public void onShareTypeToWeiChat();
		public void onShareTypeToWeiChatCircle();
		public void onShareTypeToQQ();
		public void onShareTypeToWeiBo();

	}

	public ShareDialog(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * Inflating here means the buttons exist as soon as the dialog is constructed; onCreate later
	 * attaches this same view as the dialog content.
	 */
	private void initView() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
		mBtnShareWeibo = (TextView) mContentView.findViewById(R.id.share_weibo);
		mBtnShareTimeLine = (TextView)mContentView.findViewById(R.id.share_weichat_timeline);
		mBtnShareWechat = (TextView) mContentView.findViewById(R.id.share_weichat);
		mBtnShareQQ = (TextView) mContentView.findViewById(R.id.share_qq);
		mCancel = (Button) mContentView.findViewById(R.id.cancel);

		// 分享
		mBtnShareWeibo.setOnClickListener(this);
		mBtnShareTimeLine.setOnClickListener(this);
		mBtnShareWechat.setOnClickListener(this);
		mBtnShareQQ.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
        // Must run before setContentView below, because Android rejects feature requests once
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.FocusPopupAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		new DisplayMetrics();
		mContentView.getResources().getDisplayMetrics();
		setContentView(mContentView);
		// Applied after setContentView so the dialog spans the screen width while its height
		// follows the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_qq:
			// Each platform case keeps the same order: type callback, share request, analytics
			// event, then dismiss.
			if (mOnShareTypeListener != null) {
				mOnShareTypeListener.onShareTypeToQQ();
			}
			if (mOnPerformShare != null) {
				mOnPerformShare.sharePerformPlatform(
						SHARE_MEDIA.QQ, 0);
			}
			MobclickAgent.onEvent(mContext, "分享QQ");
			ShareDialog.this.dismiss();
			break;
		case R.id.share_weichat:
			if (mOnShareTypeListener != null) {
				mOnShareTypeListener.onShareTypeToWeiChat();
			}
			if (mOnPerformShare != null) {
				mOnPerformShare.sharePerformPlatform(
						SHARE_MEDIA.WEIXIN, 0);
			}
			MobclickAgent.onEvent(mContext, "分享微信");
			ShareDialog.this.dismiss();
			break;
		case R.id.share_weichat_timeline:
			if (mOnShareTypeListener != null) {
				mOnShareTypeListener.onShareTypeToWeiChatCircle();
			}
			if (mOnPerformShare != null) {
				mOnPerformShare.sharePerformPlatform(
						SHARE_MEDIA.WEIXIN_CIRCLE, 0);
				
			}
			MobclickAgent.onEvent(mContext, "分享朋友圈");
			ShareDialog.this.dismiss();
			break;
		case R.id.share_weibo:
			if (mOnShareTypeListener != null) {
				mOnShareTypeListener.onShareTypeToWeiBo();
			}
			if (mOnPerformShare != null) {
				mOnPerformShare.sharePerformPlatform(
						SHARE_MEDIA.SINA, 0);
			}
			MobclickAgent.onEvent(mContext, "分享微博");
			ShareDialog.this.dismiss();
			break;
		case R.id.cancel:
			ShareDialog.this.dismiss();
			break;
		default:
			ShareDialog.this.dismiss();
			break;
		}
	}


	public void setOnPerformShare(OnPerformShare onPerformShare) {
		this.mOnPerformShare = onPerformShare;
	}

	public void setOnShareTypeListener(OnShareTypeListener onShareTypeListener) {
		this.mOnShareTypeListener = onShareTypeListener;
	}
	
	/**
	 * Drops every held reference, including the content view onCreate attaches, so call it only
	 * when the dialog is finished with.
	 */
	public void gc(){
		mContext = null;
		mBtnShareWeibo = null;
		mBtnShareTimeLine = null;
		mBtnShareWechat = null;
		mBtnShareQQ = null;
		mCancel = null;
		mContentView = null;
		mOnPerformShare = null;
		mOnShareTypeListener = null;
	}

}
