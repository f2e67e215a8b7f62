/*
 * Submits a refund request for the order passed in by the list screen, with a remark built from
 * one of three fixed reasons plus optional free text. initData reads the "refund" and "orderId"
 * extras, shows the amount and preselects the first reason. choiceReason keeps exactly one reason
 * flag and icon selected. ApplyClick builds the URL-encoded remark and calls ApplyRefund. When the
 * server reports a true result, the screen sets RESULT_OK and finishes, and the list screen
 * reloads in response.
 */
package com.sohu.focus.apartment.homecard.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.homecard.model.HomeCardRefundUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

@BizAlias("ajktk")
public class HomeCardRefundActivity extends BaseFragmentActivity {

    /**
     * Each of the three reasons has a tappable row, a selection icon and a label; the label's text
     * becomes the first part of the remark.
     */
    private LinearLayout mFirstReasonLayout,mSecondReasonLayout,mThirdReasonLayout;
    private ImageView mFirstView,mSecondView,mThirdView;
    private TextView mFirstTxt,mSecondTxt,mThirdTxt;
    private TextView mRefundMoney;
    private EditText mRefundReason;
    private TextView mApplyBtn;
    /**
     * Shown on screen only as "<amount>元", for example "50" becomes "50元". It is not sent with the
     * refund request.
     */
    private String mRefundCount;
    private String mOrderId;
    /**
     * Filled in by ApplyClick just before ApplyRefund, which reads it into the request URL.
     */
    private String mRemark;
    private int mCtCityId;
    private HomeCardRefundUnit mRefund;

    /**
     * After initData and each choiceReason call, exactly one of these three flags is true.
     */
    private boolean mIsFirstChoice = false;
    private boolean mIsSecondChoice = false;
    private boolean mIsThirdChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_card_refund);
        initTitle();
        initView();
        initData();
        MobclickAgent.onEvent(this, "爱家卡退款界面");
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

    private void initView(){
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

    private void initData(){
        mRefundCount = getIntent().getStringExtra("refund");
        mOrderId = getIntent().getStringExtra("orderId");
        // A missing "refund" extra comes back as null and is displayed as "null元".
        mRefundMoney.setText(mRefundCount+"元");

        mFirstReasonLayout.setOnClickListener(new ReasonFirstClick());
        mSecondReasonLayout.setOnClickListener(new ReasonSecondClick());
        mThirdReasonLayout.setOnClickListener(new ReasonThirdClick());

        // Preselecting the first reason means ApplyClick always has a reason label, even if the
        // user never taps a row.
        mIsFirstChoice = true;
        mFirstView.setImageResource(R.drawable.refund_reason_press);
    }

    private void ApplyRefund(){
        // Both the order id and the remark go into the URL, which is why ApplyClick URL-encodes
        // the remark first.
        new Request<HomeCardRefundUnit>(this)
                .url(UrlUtils.getHomeCardRefundUrl(mOrderId,mRemark))
                .cache(false)
                .method(1)
                .clazz(HomeCardRefundUnit.class)
                .listener(new ResponseListener<HomeCardRefundUnit>() {
                    @Override
                    public void loadFromCache(HomeCardRefundUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HomeCardRefundUnit response, long dataTime) {
                        if (null != response && response.getErrorCode() == 0){
                            // A successful response whose result is false leaves the screen open
                            // with no toast.
                            if (response.getData().isResult()){
                                Toast.makeText(HomeCardRefundActivity.this,"您已成功提交退款申请，请携带相关文件去案场进行审核",Toast.LENGTH_LONG).show();
                                // The result is set before finishing, so HomeCardListActivity's
                                // onActivityResult sees RESULT_OK and reloads the list.
                                setResult(RESULT_OK);
                                scrollFromTopToFinishActivity();
                            }
                        }else{
                            showToast("提交失败");
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        showToast("提交失败");
                    }
                })
                .exec();
    }

    /**
     * Sets one icon to pressed and the other two to unpressed, and sets the matching flag. An
     * index outside 1 to 3 changes nothing.
     */
    private void choiceReason(int index){
        switch (index){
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

        }
    }

    private class ReasonFirstClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            choiceReason(1);
        }
    }

    private class ReasonSecondClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            choiceReason(2);
        }
    }

    private class ReasonThirdClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            choiceReason(3);
        }
    }

    private class ApplyClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (!SingleTapUtil.isFastClick(800)){
                if (mIsFirstChoice){
                    mRemark = mFirstTxt.getText().toString();
                }else if (mIsSecondChoice){
                    mRemark = mSecondTxt.getText().toString();
                }else {
                    mRemark = mThirdTxt.getText().toString();
                }
                // remark format: "<chosen reason>_<user input>", URL-encoded
                mRemark = CommonUtils.toURLEncoded(mRemark+"_"+mRefundReason.getText().toString().trim());
                // This call must come after the remark is built above, since the request reads
                // mRemark. Because the typed text is trimmed, an empty or blank box gives the
                // reason label followed by a bare underscore.
                ApplyRefund();
            }

        }
    }
}
