/*
 * Refund request screen for one home-card order, taking the refund amount and order id from the
 * launching intent. One of three preset reasons is always selected, with the first chosen at
 * start. The apply button joins the selected reason's label and the trimmed free-text note as
 * "reason_note", URL-encodes the result and POSTs it with the order id. When the server returns
 * success with a true result, the screen toasts, sets RESULT_OK so the list screen reloads, and
 * closes.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.HomeCardRefundUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.umeng.analytics.MobclickAgent;

/**
 * 爱家卡退款申请
 * @ClassName:     HomeCardRefundActivity
 */
@BizAlias("ajktk")
public class HomeCardRefundActivity extends BaseFragmentActivity {
	private TextView mRefundMoney, mFirstTxt, mSecondTxt, mThirdTxt, mApplyBtn;
	private ImageView mFirstView, mSecondView, mThirdView;
	private LinearLayout mFirstReasonLayout, mSecondReasonLayout, mThirdReasonLayout;
	private EditText mRefundReason;
	
	/**
	 * choiceReason keeps these three flags exclusive, and initData sets the first, so exactly one
	 * is true whenever the apply button can be pressed.
	 */
	private boolean mIsFirstChoice = false;
	private boolean mIsSecondChoice = false;
	private boolean mIsThirdChoice = false;
	
	/**
	 * Read from the "refund" extra as text and shown with a 元 suffix, so an amount of "200"
	 * displays as "200元".
	 */
	private String mRefundCount;
	@SuppressWarnings("unused")
	private HomeCardRefundUnit mRefund;
	@SuppressWarnings("unused")
	private int mCtCityId;
	private String mOrderId;
	/**
	 * Set by ApplyClick right before ApplyRefund reads it into the request URL.
	 */
	private String mRemark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_card_refund);
		initTitle();
		initView();
		initData();
		MobclickAgent.onEvent(HomeCardRefundActivity.this, "爱家卡退款界面");
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftViewVisable(View.VISIBLE);
		mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollFromTopToFinishActivity();
			}
		});
		mTitleHelper.setCenterView("申请退款");
	}
	
	private void initView() {
		mRefundMoney = (TextView) findViewById(R.id.refund);
		mFirstTxt = (TextView) findViewById(R.id.reason_first_txt);
		mSecondTxt = (TextView) findViewById(R.id.reason_second_txt);
		mThirdTxt = (TextView) findViewById(R.id.reason_third_txt);
		
		mFirstView = (ImageView) findViewById(R.id.reason_first);
		mSecondView = (ImageView) findViewById(R.id.reason_second);
		mThirdView = (ImageView) findViewById(R.id.reason_third);
		
		mFirstReasonLayout = (LinearLayout) findViewById(R.id.reason_first_layout);
		mSecondReasonLayout = (LinearLayout) findViewById(R.id.reason_second_layout);
		mThirdReasonLayout = (LinearLayout) findViewById(R.id.reason_third_layout);
		
		mRefundReason = (EditText) findViewById(R.id.refund_reason_edit);
		mApplyBtn = (TextView) findViewById(R.id.apply_refund);
		mApplyBtn.setOnClickListener(new ApplyClick());
	}
	
	private void initData() {
		mRefundCount = getIntent().getStringExtra("refund");
		mOrderId = getIntent().getStringExtra("orderId");
		mRefundMoney.setText(mRefundCount + "元");
		mFirstReasonLayout.setOnClickListener(new ReasonFirstClick());
		mSecondReasonLayout.setOnClickListener(new ReasonSecondClick());
		mThirdReasonLayout.setOnClickListener(new ReasonThirdClick());
		// Preselecting the first reason matches the apply handler's default, which otherwise falls
		// through to the third label.
		mIsFirstChoice = true;
		mFirstView.setImageResource(R.drawable.refund_reason_press);
	}
	
	private void ApplyRefund() {
		Request<HomeCardRefundUnit> request = new Request<HomeCardRefundUnit>(HomeCardRefundActivity.this);
		// The remark travels in the URL, which is why ApplyClick URL-encodes it first.
		request.url(UrlUtils.getHomeCardRefundUrl(mOrderId, mRemark))
			.cache(false)
			// 1: POST
			.method(1)
			.clazz(HomeCardRefundUnit.class)
			.listener(new ResponseListener<HomeCardRefundUnit>() {

			@Override
			public void loadFromCache(HomeCardRefundUnit cacheResponse, long dataTime) {

			}

			@Override
			public void loadFinish(HomeCardRefundUnit response, long dataTime) {
				if (response != null && 0 == response.getErrorCode()) {
					// With error code 0 but a false result, nothing is shown and the screen stays
					// open, so the user can press apply again.
					if (response.getData().isResult()) {
						Toast.makeText(HomeCardRefundActivity.this, "您已成功提交退款申请，请携带相关文件去案场进行审核", Toast.LENGTH_LONG).show();
						// RESULT_OK is what makes the list screen reload after this screen closes.
						setResult(Activity.RESULT_OK);
						scrollFromTopToFinishActivity();
					}
					
				}else{
					showToast("提交失败");
				}
			}

			@Override
			public void loadError(CODE errorCode) {
				showToast("提交失败");
			}
		}).exec();
		
	}

	/**
	 * Positions 1 to 3 match the three reason rows; any other value leaves the icons and flags as
	 * they were.
	 */
	private void choiceReason(int position) {
		switch (position) {
		case 1:
			mFirstView.setImageResource(R.drawable.refund_reason_press);
			mSecondView.setImageResource(R.drawable.refund_reason_unpress);
			mThirdView.setImageResource(R.drawable.refund_reason_unpress);
			mIsFirstChoice = true;
			mIsSecondChoice = false;
			mIsThirdChoice = false;			
			break;

		case 2:
			mFirstView.setImageResource(R.drawable.refund_reason_unpress);
			mSecondView.setImageResource(R.drawable.refund_reason_press);
			mThirdView.setImageResource(R.drawable.refund_reason_unpress);
			mIsFirstChoice = false;
			mIsSecondChoice = true;
			mIsThirdChoice = false;			
			break;
			
		case 3:
			mFirstView.setImageResource(R.drawable.refund_reason_unpress);
			mSecondView.setImageResource(R.drawable.refund_reason_unpress);
			mThirdView.setImageResource(R.drawable.refund_reason_press);
			mIsFirstChoice = false;
			mIsSecondChoice = false;
			mIsThirdChoice = true;			
			break;

		default:
			break;
		}
	}
	
	private class ApplyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!SingleTapUtil.isFastClick(800)) {
				// If neither of the first two flags is set, the third label is used.
				if (mIsFirstChoice) {
					mRemark = mFirstTxt.getText().toString();
				}else if(mIsSecondChoice){
					mRemark = mSecondTxt.getText().toString();
				}else {
					mRemark = mThirdTxt.getText().toString();
				}
				// For example, a reason label "A" and a typed note "  more " give "A_more" before
				// encoding, and an empty note gives "A_".
				mRemark = CommonUtils.toURLEncoded(mRemark + "_" + mRefundReason.getText().toString().trim());
				
				ApplyRefund();
			}			
		}		
	}
	
	private class ReasonFirstClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			choiceReason(1);			
		}	
	}
	
	private class ReasonSecondClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			choiceReason(2);			
		}	
	}
	
	private class ReasonThirdClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			choiceReason(3);			
		}	
	}

}
