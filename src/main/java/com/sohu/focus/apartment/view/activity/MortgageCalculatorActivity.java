/*
 * Implements a mortgage calculator screen where the user picks a commercial, housing-fund or
 * combined loan, an equal-installment or equal-principal repayment method, and a term on a seek
 * bar. Entered amounts, in units of 10,000, and annual percentage rates are turned into totals
 * shown in a result popup. Base rates are read from preferences by term bracket and refreshed by a
 * cached network request. Text watchers keep mBusinessRateSum and mProvidentRateSum in step with
 * the rate fields, and calculationMethod validates input before dispatching to one of four
 * computations. Once a result popup has been filled, the share overrides read its text views back
 * to build share URLs and a JSON payload.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.CalculatorRates;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LoanUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.widget.ComputedResultPopupWindow;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房贷计算器
 * 
 */
@BizAlias("dkjsq")
public class MortgageCalculatorActivity extends BaseShareActivity implements
		ShareDialog.OnShareTypeListener {
	/** 房贷类型,还款方式 */
	private RadioGroup mHousingTypes, mPaymentMethod;
	/** true代表等额本息,false代表等额本金 */
	private boolean mPaymentType = true;
	/** 房贷类型:1.商业贷款,2.公积金贷款,3.组合贷款 */
	private int mHousingType = 1;
	/**
	 * Amount fields are read as units of 10,000, since the calculators multiply them by 10000;
	 * mBusinessRate holds the base annual rate in percent and mBusinessNum the multiplier applied
	 * to it.
	 */
	private EditText mBusinessLoanSum, mProvidentLoanSum, mBusinessRate,
			mProvidentFundRate, mBusinessNum;
	/**
	 * Echo the base rates with a trailing percent sign; the calculators pass their text to the
	 * result popup as the rate strings.
	 */
	private TextView mBusinessRateYear, mProvidentRateYear;
	/**
	 * mloanYear shows either the whole number of years or the literal "6个月" for seek bar position
	 * 0, and the calculators parse this text to get the payment count, so any other text format
	 * would make Integer.parseInt throw there.
	 */
	private TextView mloanYear, mYear, mBusinessSum;
	private SeekBar mYearSeekbar;
	/**
	 * Which of these layouts are visible depends on mHousingType, set up in initView and in the
	 * housing-type listener.
	 */
	private RelativeLayout mBusinessLoanLayout, mBusinessLayout,
			mProvidentLoanLayout, mProvidentFundLayout;
	private TextView mLeftTitleView;
	private Button mCalculateBtn, mCancleBtn;
	/** 计算结果弹窗 */
	private ComputedResultPopupWindow mResultPopupWindow;
	/** 商业贷款利率,公积金贷款利率 */
	private float mBusinessRateSum, mProvidentRateSum;
	/**
	 * Separator shown only for the combined loan type.
	 */
	private View mViewDivider;
	/**
	 * Fade-in and fade-out of the translucent overlay, built in initView with a 200 ms duration.
	 */
	private Animation inAnimation;
	private Animation outAnimation;
	private View mTitleBar;
	/**
	 * Overlay shown behind the result popup; tapping it dismisses the popup.
	 */
	private View mTranslucent;
	/**
	 * Share icon in the title bar, made visible after a calculation is dispatched and hidden again
	 * when the popup is dismissed.
	 */
	private ImageView shareImageView;
	/**
	 * Title used in every share bundle.
	 */
	private String shareTitle = "房贷计算器";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mortgage_calculator_layout);

		initTitle();
		initView();
		initSetListener();
		// Starts the rate download; its callback may later overwrite the rate fields and recompute
		// the effective rates.
		initRequest();
		// initView already called setRate, but before initSetListener attached the watchers, so
		// these two explicit calls are what first fill mBusinessRateSum, mProvidentRateSum and
		// their percent labels.
		setBusinessRate();
		setProvidentRate();
		MobclickAgent.onEvent(this, "房贷计算器");

	}

	/**
	 * The left title view closes the screen; setLeftViewEnable later disables it while a result is
	 * showing.
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();

		mLeftTitleView = (TextView) findViewById(R.id.left_view);
		mLeftTitleView.setText("  ");
		mLeftTitleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTitleHelper.setCenterView("房贷计算器");

		shareImageView = (ImageView) findViewById(R.id.right_view_image);
		shareImageView.setImageResource(R.drawable.promotion_detail_share);
		shareImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Records an analytics event before opening the share dialog, whose targets use
				// the bundles built by the share-data overrides at the end of the class.
				MobclickAgent.onEvent(MortgageCalculatorActivity.this, "房贷计算结果分享");
				showShareDialog();

			}
		});

	}

	/**
	 * Plays a slide-out-to-the-right transition on every finish, including the one from the title
	 * back view.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_nochange,
				R.anim.slide_out_right);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Created here so mResultPopupWindow is never null when onKeyDown, onTouchEvent or the
		// calculate button query isShowing; each calculation replaces it with a new instance.
		mResultPopupWindow = new ComputedResultPopupWindow(
				MortgageCalculatorActivity.this, mTitleBar);

		mHousingTypes = (RadioGroup) findViewById(R.id.housing_types);
		mPaymentMethod = (RadioGroup) findViewById(R.id.payment_method);

		mBusinessLoanSum = (EditText) findViewById(R.id.business_loan_sum);
		mProvidentLoanSum = (EditText) findViewById(R.id.provident_loan_sum);
		mloanYear = (TextView) findViewById(R.id.loan_year);
		mYearSeekbar = (SeekBar) findViewById(R.id.year_seekbar);

		mViewDivider = findViewById(R.id.view_divider);
		mBusinessLoanLayout = (RelativeLayout) findViewById(R.id.business_loan_layout);
		mBusinessLayout = (RelativeLayout) findViewById(R.id.business_layout);
		mBusinessRate = (EditText) findViewById(R.id.business_rate);
		mBusinessNum = (EditText) findViewById(R.id.business_num);
		mBusinessSum = (TextView) findViewById(R.id.business_rate_sum);
		mBusinessRateYear = (TextView) findViewById(R.id.business_rate_year);
		mYear = (TextView) findViewById(R.id.year);
		mTitleBar = findViewById(R.id.title_bar);
		mTranslucent = findViewById(R.id.translucent_bg);

		// Both fades run between 10% and full opacity rather than from zero.
		inAnimation = new AlphaAnimation(0.1f, 1f);
		inAnimation.setDuration(200);
		outAnimation = new AlphaAnimation(1f, 0.1f);
		outAnimation.setDuration(200);

		mProvidentLoanLayout = (RelativeLayout) findViewById(R.id.provident_loan_layout);
		mProvidentFundLayout = (RelativeLayout) findViewById(R.id.provident_fund_layout);
		mProvidentFundRate = (EditText) findViewById(R.id.provident_fund_rate);
		mProvidentRateYear = (TextView) findViewById(R.id.provident_rate_year);

		mCalculateBtn = (Button) findViewById(R.id.calculate_btn);
		mCancleBtn = (Button) findViewById(R.id.calculator_cancle_btn);

		// Tapping the first-run guide hides it and stores false under the preference key, so it
		// stays hidden on later visits; the back key does the same in onKeyDown.
		findViewById(R.id.guide_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						findViewById(R.id.guide_layout).setVisibility(View.GONE);
						PreferenceManger.getInstance().saveDefaultData(
								"PREFERENCE_KEY_CACULATOR_ISFIRST_LOGIN",
								false);
					}
				});

		// The flag defaults to true, so the guide shows until it has been dismissed once.
		if (PreferenceManger
				.getInstance()
				.getDefaultBoolData(
						"PREFERENCE_KEY_CACULATOR_ISFIRST_LOGIN", true)) {
			findViewById(R.id.guide_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.guide_layout).setVisibility(View.GONE);
		}

		/**
		 * 初始化商业贷款
		 */
		mBusinessLayout.setVisibility(View.VISIBLE);
		// Start in the commercial-loan state, matching mHousingType's initial value of 1.
		mBusinessLoanLayout.setVisibility(View.VISIBLE);
		mProvidentLoanLayout.setVisibility(View.GONE);
		mProvidentFundLayout.setVisibility(View.GONE);
		mViewDivider.setVisibility(View.GONE);

		mTranslucent.setVisibility(View.GONE);

		// Fills the rate fields for the seek bar's starting position; no watchers are attached
		// yet, so this does not update the computed rate sums.
		setRate(mYearSeekbar.getProgress());
	}

	/**
	 * Wires the inputs to the shared state: radio groups set mHousingType and mPaymentType, the
	 * seek bar drives the term label and base rates, the rate watchers recompute the effective
	 * rates, and the calculate button runs calculationMethod.
	 */
	private void initSetListener() {
		// 房贷类型选择
		mHousingTypes
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching loan type clears both amount fields, so an amount typed for
						// one type is not reused by another.
						mBusinessLoanSum.setText("");
						mProvidentLoanSum.setText("");
						// Visibility per type: 1 shows only the commercial rows, 2 only the fund
						// rows, 3 shows both plus the divider.
						switch (group.getCheckedRadioButtonId()) {
						case R.id.commercial_loan:
							mHousingType = 1;
							/**
							 * 切换为商业贷款
							 */
							mBusinessLayout.setVisibility(View.VISIBLE);
							mBusinessLoanLayout.setVisibility(View.VISIBLE);
							mProvidentLoanLayout.setVisibility(View.GONE);
							mProvidentFundLayout.setVisibility(View.GONE);
							mViewDivider.setVisibility(View.GONE);
							break;

						case R.id.provident_fund:
							mHousingType = 2;
							mViewDivider.setVisibility(View.GONE);
							/**
							 * 切换为公积金贷款
							 */
							mBusinessLayout.setVisibility(View.GONE);
							mBusinessLoanLayout.setVisibility(View.GONE);
							mProvidentLoanLayout.setVisibility(View.VISIBLE);
							mProvidentFundLayout.setVisibility(View.VISIBLE);
							break;
						case R.id.combination:
							mHousingType = 3;
							mViewDivider.setVisibility(View.VISIBLE);
							/**
							 * 切换为组合贷款
							 */
							mBusinessLayout.setVisibility(View.VISIBLE);
							mBusinessLoanLayout.setVisibility(View.VISIBLE);
							mProvidentLoanLayout.setVisibility(View.VISIBLE);
							mProvidentFundLayout.setVisibility(View.VISIBLE);
							break;

						}
					}
				});

		mPaymentMethod
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (group.getCheckedRadioButtonId()) {
						case R.id.plus_interest:
							mPaymentType = true;
							/** 等额本息 */
							break;
						case R.id.average_capital:
							mPaymentType = false;
							/** 等额本金 */
							break;
						}
					}
				});

		// 按揭年数
		mYearSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Position 0 stands for a six-month term: the label gets the literal text
						// the calculators compare against and the unit label is hidden; any other
						// position is the year count, e.g. progress 20 gives "20" and later 240
						// payments.
						if (progress == 0) {
							mloanYear.setText("6个月");
							mYear.setVisibility(TextView.GONE);
						} else {
							mloanYear.setText(progress + "");
							mYear.setVisibility(TextView.VISIBLE);
						}
						// Rewrites both rate fields from the stored bracket rates; since the
						// watchers are attached by now, this also recomputes mBusinessRateSum and
						// mProvidentRateSum.
						setRate(progress);
					}
				});

		// Focusing an amount field wipes its content so a new number is typed from scratch; the
		// multiplier field below behaves the same.
		mBusinessLoanSum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBusinessLoanSum.setText("");
				}
			}
		});

		mProvidentLoanSum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mProvidentLoanSum.setText("");
				}
			}
		});

		mTranslucent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps that come within 400 ms of the previous one, as judged by
				// SingleTapUtil.
				if (SingleTapUtil.isFastClick(400)) {
					return;
				}
				dismissPopwindowAndBg();
			}
		});

		mCancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopwindowAndBg();
			}
		});

		// Tapping a rate field puts the cursor after its last character.
		mProvidentFundRate.setOnClickListener(moveCursorListener);
		mBusinessRate.setOnClickListener(moveCursorListener);

		mBusinessNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBusinessNum.setText("");
				}
			}
		});
		// Both the base rate and the multiplier feed the same watcher, because the effective
		// commercial rate is their product.
		mBusinessRate.addTextChangedListener(businessRateTextWatcher);
		mBusinessNum.addTextChangedListener(businessRateTextWatcher);
		// 根据选择方式计算总金额
		mCalculateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calculates only while no result is showing, so a second tap cannot stack popups.
				if (!mResultPopupWindow.isShowing()) {
					calculationMethod();
				}
			}
		});

		mProvidentFundRate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps mProvidentRateSum in step with the fund rate text: empty text or a leading
				// dot gives 0, a parse failure (stringToFloat returns -1) leaves the old value and
				// label untouched, otherwise the parsed value is stored and echoed with a percent
				// sign.
				if (TextUtils.isEmpty(mProvidentFundRate.getText().toString())) {
					showToast("公积金利率不能为空!");
					mProvidentRateSum = 0f;
				} else if (startWithQuot(mProvidentFundRate)) {
					// Replacing the text re-enters this watcher with "0", which parses normally
					// before the outer call finishes.
					mProvidentFundRate.setText("0");
					mProvidentFundRate.setSelection(1);
					mProvidentRateSum = 0f;
				} else {
					float rate = stringToFloat(mProvidentFundRate.getText()
							.toString());
					if (rate >= 0) {
						mProvidentRateSum = rate;
					} else {
						return;
					}
				}
				mProvidentRateYear.setText(String.valueOf(mProvidentRateSum)
						+ "%");

			}
		});
	}

	/**
	 * Shared by the base-rate and multiplier fields, so every edit to either recomputes the
	 * effective commercial rate.
	 */
	TextWatcher businessRateTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setBusinessRate();

		}
	};

	/**
	 * 计算商业贷款利率(利率乘以倍数)
	 */
	private void setBusinessRate() {
		// Computes mBusinessRateSum as base rate times multiplier. Example: rate "4.90" and
		// multiplier "1.1" give about 5.39, shown as "5.39%" after rounding to three decimals,
		// while the base label shows "4.9%". An empty multiplier leaves the factor at 0, so the
		// product is 0.
		float rate = 0;
		if (TextUtils.isEmpty(mBusinessRate.getText().toString())) {
			showToast("商业贷利率不能为空!");
			rate = 0f;
		} else if (startWithQuot(mBusinessRate)) {
			mBusinessRate.setText("0");
			mBusinessRate.setSelection(1);
			rate = 0f;
		} else {
			// A result below zero means stringToFloat failed and already showed a toast, so the
			// method stops without touching the stored sum or the labels.
			float r = stringToFloat(mBusinessRate.getText().toString());
			if (r >= 0) {
				rate = r;
			} else {
				return;
			}
		}

		float mu = 0;
		if (TextUtils.isEmpty(mBusinessNum.getText().toString())) {

		} else if (startWithQuot(mBusinessNum)) {
			// Writing "0" here re-runs this method through the watcher before the current call
			// continues with a multiplier of 0.
			mBusinessNum.setText("0");
			mBusinessNum.setSelection(1);

		} else {
			float n = stringToFloat(mBusinessNum.getText().toString());
			if (n >= 0) {
				mu = n;
			} else {
				return;
			}
		}
		// Both factors are finite or infinite non-negative values here, so a NaN product arises
		// only from infinity times zero; in that case the labels keep their old text.
		mBusinessRateSum = rate * mu;
		Float f = new Float(mBusinessRateSum);
		if (f.isNaN()) {
			showToast("您输入的贷款数目或利率格式不正确，请检查后重新输入");
		} else {
			mBusinessSum.setText(String.valueOf(getRefusalThreeFloat(rate * mu))
					+ "%");
			mBusinessRateYear.setText(String.valueOf(rate) + "%");
		}
	}

	/**
	 * 设置公积金贷款利率
	 */
	private void setProvidentRate() {
		// Unlike the fund-rate watcher, an empty field here keeps the previous mProvidentRateSum
		// and still rewrites the label from it, and a leading dot is not replaced.
		if (TextUtils.isEmpty(mProvidentFundRate.getText().toString())) {
			showToast("公积金利率不能为空!");
		} else {
			float rate = stringToFloat(mProvidentFundRate.getText().toString());
			if (rate >= 0) {
				mProvidentRateSum = rate;
			} else {
				return;
			}
		}
		mProvidentRateYear.setText(String.valueOf(mProvidentRateSum) + "%");
	}

	/**
	 * 四舍五入保留小数点后两位数字
	 */
	private float getRefusalFloat(float f) {
		// Rounds half-up to two decimals through BigDecimal, e.g. 1234.5678 becomes 1234.57; the
		// calculators use it for every amount shown in the popup.
		BigDecimal b = new BigDecimal(f);
		f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return f;
	}

	/**
	 * 四舍五入保留小数点后三位数字
	 */
	private float getRefusalThreeFloat(float f) {
		// Same rounding at three decimals; used only for the effective commercial rate label.
		BigDecimal b = new BigDecimal(f);
		f = b.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
		return f;
	}

	/**
	 * 点击输入框时,将光标移动到最后面
	 */
	View.OnClickListener moveCursorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resolves the clicked view by id so moveCursor can treat it as an EditText; only the
			// two rate fields register this listener.
			moveCursor(v.getId());
		}

	};

	/**
	 * Looks the field up by id and places the selection after its last character.
	 */
	private void moveCursor(int id) {
		int textlength = ((EditText) findViewById(id)).getText().toString()
				.length();
		((EditText) findViewById(id)).setSelection(textlength);
	}

	/**
	 * 商业贷款
	 * 
	 * @param mLoan
	 *            商业贷款金额(商业贷款或公积金贷款)
	 * @param mRate
	 *            利率总和(商业贷款利率或公积金贷款利率)
	 * @param mHType
	 *            1代表商业贷款,2代表公积金贷款
	 */
	private void commercialCapital(TextView mLoan, float mRate, int mHType) {
		// Stops when the amount does not parse; stringToFloat has already shown the error toast.
		if (!(stringToFloat(mLoan.getText().toString()) >= 0)) {
			return;
		}
		// Amounts are entered in units of 10,000, so "100" becomes 1,000,000 here.
		float loanSum = stringToFloat(mLoan.getText().toString()) * 10000;
		int repaymentNum;
		// The term label yields the payment count: "6个月" means 6 payments, otherwise years times
		// 12, e.g. "20" gives 240.
		if (mloanYear.getText().toString().equals("6个月")) {
			repaymentNum = 6;
		} else {
			repaymentNum = Integer.parseInt(mloanYear.getText().toString()) * 12;
		}
		// The annual percentage rate becomes a monthly fraction by dividing by 1200, e.g. 4.9
		// becomes about 0.004083; the code treats the returned value as the total repaid, from
		// which the interest and average monthly payment below are derived.
		float repaymentSum = LoanUtil.commercialLoanCapital(loanSum,
				repaymentNum, mRate / 1200);
		Float f = new Float(repaymentSum);
		if (f.isNaN()) {
			showToast("您输入的贷款数目或利率格式不正确，请检查后重新输入");
		} else {
			String year;
			if (mloanYear.getText().toString().equals("6个月")) {
				year = "0.5";
			} else {
				year = mloanYear.getText().toString();
			}
			// A fresh popup is built for each result, replacing the previous instance.
			mResultPopupWindow = null;
			mResultPopupWindow = new ComputedResultPopupWindow(
					MortgageCalculatorActivity.this, mTitleBar);
			// Arguments in order: loan amount in 10,000s, an empty fund amount, total repaid and
			// interest in 10,000s, the term in years (0.5 for six months), the average monthly
			// payment, the method label, the loan-type label and both rate labels. Example:
			// 1,000,000 repaid as 1,570,000 over 240 months gives "100.0", "157.0", "57.0" and
			// "6541.67".
			mResultPopupWindow.setPlusInterest(
					String.valueOf(getRefusalFloat(loanSum / 10000)),
					"",
					String.valueOf(getRefusalFloat(repaymentSum / 10000)),
					String.valueOf(getRefusalFloat((repaymentSum - loanSum)
							/ 10000)),
					year,
					String.valueOf(getRefusalFloat(repaymentSum
							/ repaymentNum)), "等额本息",
					(mHType == 1 ? "商业贷款" : "公积金贷款"), mBusinessRateYear
							.getText().toString(), mProvidentRateYear.getText()
							.toString());

			// The overlay fades in behind the popup and the title back view stays disabled until
			// dismissPopwindowAndBg restores it.
			mTranslucent.setVisibility(View.VISIBLE);
			mTranslucent.startAnimation(inAnimation);

			setLeftViewEnable(false);
			mResultPopupWindow.show();
		}
	}

	/**
	 * 组合贷款 等额本息
	 * 
	 * @param mBusiness
	 *            商业贷款金额
	 * @param mBusinessR
	 *            商业贷款利率总和
	 * @param mProvident
	 *            公积金贷款金额
	 * @param mProvidentR
	 *            公积金贷款利率总和
	 */
	private void combinationCapital(TextView mBusiness, float mBusinessR,
			TextView mProvident, float mProvidentR) {
		/** 还款月数 */
		int repaymentNum;
		// Same payment-count rule as the single-loan case; here it is computed before the amounts
		// are checked.
		if (mloanYear.getText().toString().equals("6个月")) {
			repaymentNum = 6;
		} else {
			repaymentNum = Integer.parseInt(mloanYear.getText().toString()) * 12;
		}
		if (!(stringToFloat(mBusiness.getText().toString()) >= 0)) {
			return;
		}
		// Each part is computed separately with its own monthly rate and the totals are added,
		// e.g. 500,000 commercial plus 300,000 fund gives a combined principal of 800,000 for the
		// interest figure.
		float businessloanSum = stringToFloat(mBusiness.getText().toString()) * 10000;
		/** 商业贷款还款总额 */
		float businessRepaySum = LoanUtil.commercialLoanCapital(businessloanSum,
				repaymentNum, mBusinessR / 1200);

		Float f = new Float(businessRepaySum);
		if (f.isNaN()) {
			showToast("您输入的贷款数目或利率格式不正确，请检查后重新输入");
		} else {
			// The fund amount is checked only after the commercial part passed the NaN test; a
			// parse failure here returns without showing a result.
			if (!(stringToFloat(mProvident.getText().toString()) >= 0)) {
				return;
			}
			float providentloanSum = stringToFloat(mProvident.getText()
					.toString()) * 10000;

			/** 公积金贷款还款总额 */
			float providentRepaySum = LoanUtil.commercialLoanCapital(
					providentloanSum, repaymentNum, mProvidentR / 1200);

			mResultPopupWindow = null;
			mResultPopupWindow = new ComputedResultPopupWindow(
					MortgageCalculatorActivity.this, mTitleBar);

			String year;
			if (mloanYear.getText().toString().equals("6个月")) {
				year = "0.5";
			} else {
				year = mloanYear.getText().toString();
			}

			// Totals, interest and average monthly payment combine both parts; interest is the
			// combined repaid total minus the combined principal, and the average divides the
			// combined total by the payment count.
			mResultPopupWindow.setPlusInterest(
					String.valueOf(getRefusalFloat(businessloanSum / 10000)),
					String.valueOf(getRefusalFloat(providentloanSum) / 10000),
					String.valueOf(getRefusalFloat((businessRepaySum + providentRepaySum) / 10000)),
					String.valueOf(getRefusalFloat(((businessRepaySum + providentRepaySum)
							- (businessloanSum + providentloanSum)) / 10000)),
					year,
					String.valueOf(getRefusalFloat((businessRepaySum + providentRepaySum)
							/ repaymentNum)), "等额本息", "组合贷款", mBusinessRateYear
							.getText().toString(), mProvidentRateYear.getText()
							.toString());
			mTranslucent.setVisibility(View.VISIBLE);
			mTranslucent.startAnimation(inAnimation);
			setLeftViewEnable(false);
			mResultPopupWindow.show();
		}
	}

	/**
	 * 组合贷款 等额本金
	 * 
	 * @param mBusiness
	 *            商业贷款金额
	 * @param mBusinessR
	 *            商业贷款利率总和
	 * @param mProvident
	 *            公积金贷款金额
	 * @param mProvidentR
	 *            公积金贷款利率总和
	 */
	private void combinationAverage(TextView mBusiness, float mBusinessR,
			TextView mProvident, float mProvidentR) {
		/** 还款月数 */
		int repaymentNum;
		// Equal-principal repayment: LoanUtil is asked for the payment of a given 1-based month
		// number.
		if (mloanYear.getText().toString().equals("6个月")) {
			repaymentNum = 6;
		} else {
			repaymentNum = Integer.parseInt(mloanYear.getText().toString()) * 12;
		}
		if (!(stringToFloat(mBusiness.getText().toString()) >= 0)) {
			return;
		}

		/** 首月还款 */
		float businessFirstMonthRepay;
		/** 末月还款 */
		float businessLastMonthRepay;
		/** 还款总额 */
		float businessRepaySum = 0;
		float businessloanSum = stringToFloat(mBusiness.getText().toString()) * 10000;
		// First and last payments come from month numbers 1 and repaymentNum; the total is the sum
		// over every month from 1 to repaymentNum, so a 240-month term makes 240 calls per loan
		// part.
		businessFirstMonthRepay = LoanUtil.commercialLoanAverage(
				businessloanSum, repaymentNum, mBusinessR / 1200, 1);
		businessLastMonthRepay = LoanUtil.commercialLoanAverage(businessloanSum,
				repaymentNum, mBusinessR / 1200, repaymentNum);
		for (int i = 0; i < repaymentNum; i++) {
			businessRepaySum += LoanUtil.commercialLoanAverage(businessloanSum,
					repaymentNum, mBusinessR / 1200, i + 1);
		}

		if (!(stringToFloat(mProvident.getText().toString()) >= 0)) {
			return;
		}

		/** 首月还款 */
		float providentFirstMonthRepay;
		/** 末月还款 */
		float providentLastMonthRepay;
		/** 还款总额 */
		float providentRepaySum = 0;

		float providentloanSum = stringToFloat(mProvident.getText().toString()) * 10000;
		providentFirstMonthRepay = LoanUtil.commercialLoanAverage(
				providentloanSum, repaymentNum, mProvidentR / 1200, 1);
		providentLastMonthRepay = LoanUtil.commercialLoanAverage(
				providentloanSum, repaymentNum, mProvidentR / 1200,
				repaymentNum);
		for (int i = 0; i < repaymentNum; i++) {

			providentRepaySum += LoanUtil.commercialLoanAverage(
					providentloanSum, repaymentNum, mProvidentR / 1200, i + 1);
		}

		mResultPopupWindow = null;
		mResultPopupWindow = new ComputedResultPopupWindow(
				MortgageCalculatorActivity.this, mTitleBar);
		String year;
		if (mloanYear.getText().toString().equals("6个月")) {
			year = "0.5";
		} else {
			year = mloanYear.getText().toString();
		}
		// The first and last monthly payments shown are the sums of both parts' first and last
		// payments.
		mResultPopupWindow
				.setAverageCapital(
						String.valueOf(getRefusalFloat((businessloanSum)) / 10000),
						String.valueOf(getRefusalFloat(providentloanSum) / 10000),
						String.valueOf(getRefusalFloat((providentRepaySum + businessRepaySum) / 10000)),
						String.valueOf(getRefusalFloat(((providentRepaySum + businessRepaySum)
								- (providentloanSum + businessloanSum)) / 10000)), year,
						String.valueOf(getRefusalFloat(businessFirstMonthRepay
								+ providentFirstMonthRepay)),
						String.valueOf(getRefusalFloat(businessLastMonthRepay
								+ providentLastMonthRepay)), "等额本金", "组合贷款",
						mBusinessRateYear.getText().toString(),
						mProvidentRateYear.getText().toString());
		mTranslucent.setVisibility(View.VISIBLE);
		mTranslucent.startAnimation(inAnimation);
		setLeftViewEnable(false);
		mResultPopupWindow.show();

	}

	/**
	 * 商业贷款
	 * 
	 * @param mLoan
	 *            商业贷款金额
	 * @param mRate
	 *            利率总和
	 * @param mHType
	 *            1代表商业贷款,2代表公积金贷款
	 */
	private void commercialAverage(TextView mLoan, float mRate, int mHType) {
		// Single-loan equal-principal case: same payment count and 10,000-unit conversion as
		// commercialCapital, with the total built by summing each month's payment from LoanUtil.
		float repaymentSum = 0;

		if (!(stringToFloat(mLoan.getText().toString()) >= 0)) {
			return;
		}
		/** 还款月数 */
		int repaymentNum;
		if (mloanYear.getText().toString().equals("6个月")) {
			repaymentNum = 6;
		} else {
			repaymentNum = Integer.parseInt(mloanYear.getText().toString()) * 12;
		}

		float loanSum = stringToFloat((mLoan.getText().toString())) * 10000;
		float firstMonthRepay = LoanUtil.commercialLoanAverage(loanSum,
				repaymentNum, mRate / 1200, 1);
		float lastMonthRepay = LoanUtil.commercialLoanAverage(loanSum,
				repaymentNum, mRate / 1200, repaymentNum);

		// Example: a six-month term sums months 1 through 6, and the popup shows that total, the
		// interest (total minus principal), and the first and last of those payments.
		for (int i = 0; i < repaymentNum; i++) {

			repaymentSum += LoanUtil.commercialLoanAverage(loanSum,
					repaymentNum, mRate / 1200, i + 1);
		}

		mResultPopupWindow = null;
		mResultPopupWindow = new ComputedResultPopupWindow(
				MortgageCalculatorActivity.this, mTitleBar);
		String year;
		if (mloanYear.getText().toString().equals("6个月")) {
			year = "0.5";
		} else {
			year = mloanYear.getText().toString();
		}

		mResultPopupWindow.setAverageCapital(
				String.valueOf(getRefusalFloat((loanSum / 10000))),
				"",
				String.valueOf(getRefusalFloat((repaymentSum) / 10000)),
				String.valueOf(getRefusalFloat((repaymentSum - loanSum) / 10000)),
				year,
				String.valueOf(getRefusalFloat(firstMonthRepay)),
				String.valueOf(getRefusalFloat(lastMonthRepay)), "等额本金",
				(mHType == 1 ? "商业贷款" : "公积金贷款"), mBusinessRateYear.getText()
						.toString(), mProvidentRateYear.getText().toString());
		mTranslucent.setVisibility(View.VISIBLE);
		mTranslucent.startAnimation(inAnimation);
		setLeftViewEnable(false);
		mResultPopupWindow.show();
	}

	/**
	 * 用来转成有关微博分享的内容
	 */
	public String getWeiboJson() {
		// Builds the JSON carried in the microblog share link from the popup's text views, so it
		// reflects the last shown result; payBackType is 1 for equal installment and 2 for equal
		// principal.
		int type;
		if (mPaymentType) {
			type = 1;
		} else {
			type = 2;
		}
		String uname;
		// A missing user name is sent as an empty string.
		if (CommonUtils.isEmpty(AccountManger.getInstance().getUserName())) {
			uname = "";
		} else {
			uname = AccountManger.getInstance().getUserName();
		}

		JSONObject jo = new JSONObject();
		try {
			// Both branches share most keys; type 1 adds the single monthly payment, type 2 adds
			// the first and last monthly payments instead.
			if (type == 1) {
				jo.put("uname", uname);
				jo.put("loanType", mHousingType + "");
				jo.put("commercialTotal", mResultPopupWindow.mLoanBusiness
						.getText().toString());
				// Rate texts lose their percent sign so only the number is sent.
				jo.put("commercialRate", mResultPopupWindow.mBusinessLoanRate
						.getText().toString().replace("%", ""));
				jo.put("fundTotal", mResultPopupWindow.mLoanProvident.getText()
						.toString());
				jo.put("fundRate", mResultPopupWindow.mProvidentLoanRate
						.getText().toString().replace("%", ""));
				jo.put("loanYear", mResultPopupWindow.mYearSum.getText()
						.toString());
				jo.put("payBackType", type + "");
				jo.put("payBackTotal", mResultPopupWindow.mRepaySum.getText()
						.toString());
				jo.put("interest", mResultPopupWindow.mInterestSum.getText()
						.toString());
				jo.put("month", mResultPopupWindow.mRepayMonth.getText()
						.toString());
				jo.put("standardBRate",
						mResultPopupWindow.mBusinessBaseRate.getText()
								.toString().replace("%", ""));
				jo.put("standardFRate",
						mResultPopupWindow.mProvidentBaseRate.getText()
								.toString().replace("%", ""));
			} else {
				jo.put("uname", uname);
				jo.put("loanType", mHousingType + "");
				jo.put("commercialTotal", mResultPopupWindow.mLoanBusiness
						.getText().toString());
				jo.put("commercialRate", mResultPopupWindow.mBusinessLoanRate
						.getText().toString().replace("%", ""));
				jo.put("fundTotal", mResultPopupWindow.mLoanProvident.getText()
						.toString());
				jo.put("fundRate", mResultPopupWindow.mProvidentLoanRate
						.getText().toString().replace("%", ""));
				jo.put("loanYear", mResultPopupWindow.mYearSum.getText()
						.toString());
				jo.put("payBackType", type + "");
				jo.put("payBackTotal", mResultPopupWindow.mRepaySum.getText()
						.toString());
				jo.put("interest", mResultPopupWindow.mInterestSum.getText()
						.toString());
				jo.put("standardBRate",
						mResultPopupWindow.mBusinessBaseRate.getText()
								.toString().replace("%", ""));
				jo.put("standardFRate",
						mResultPopupWindow.mProvidentBaseRate.getText()
								.toString().replace("%", ""));
				jo.put("firstMonth", mResultPopupWindow.mFirstMonthRepay
						.getText().toString());
				jo.put("lastMonth", mResultPopupWindow.mLastMonthRepay
						.getText().toString());
			}

		} catch (JSONException e) {
			// On a JSON error the object built so far is still returned.
			e.printStackTrace();
		}

		return jo.toString();
	}

	/**
	 * 设置分享计算结果的地址
	 */
	private String getShareUrl() {
		// Selects between two URL builders by repayment method, passing the same popup fields as
		// getWeiboJson with percent signs stripped; the equal-principal variant takes first and
		// last payments in place of the monthly payment.
		int type;
		if (mPaymentType) {
			type = 1;
		} else {
			type = 2;
		}
		String uname;
		if (CommonUtils.isEmpty(AccountManger.getInstance().getUserName())) {
			uname = "";
		} else {
			uname = AccountManger.getInstance().getUserName();
		}
		return type == 1 ? UrlUtils.shareLoanCalResult(
				uname,
				mHousingType + "",
				mResultPopupWindow.mLoanBusiness.getText().toString(),
				mResultPopupWindow.mBusinessLoanRate.getText().toString()
						.replace("%", ""),
				mResultPopupWindow.mLoanProvident.getText().toString(),
				mResultPopupWindow.mProvidentLoanRate.getText().toString()
						.replace("%", ""),
				mResultPopupWindow.mYearSum.getText().toString(), type + "",
				mResultPopupWindow.mRepaySum.getText().toString(),
				mResultPopupWindow.mInterestSum.getText().toString(),
				mResultPopupWindow.mRepayMonth.getText().toString(),
				mResultPopupWindow.mBusinessBaseRate.getText().toString()
						.replace("%", ""), mResultPopupWindow.mProvidentBaseRate
						.getText().toString().replace("%", "")) : UrlUtils
				.shareLoanCalResult2(uname, mHousingType + "",
						mResultPopupWindow.mLoanBusiness.getText().toString(),
						mResultPopupWindow.mBusinessLoanRate.getText()
								.toString().replace("%", ""),
						mResultPopupWindow.mLoanProvident.getText().toString(),
						mResultPopupWindow.mProvidentLoanRate.getText()
								.toString().replace("%", ""),
						mResultPopupWindow.mYearSum.getText().toString(),
						type + "", mResultPopupWindow.mRepaySum.getText()
								.toString(),
						mResultPopupWindow.mInterestSum.getText().toString(),
						mResultPopupWindow.mBusinessBaseRate.getText()
								.toString().replace("%", ""),
						mResultPopupWindow.mProvidentBaseRate.getText()
								.toString().replace("%", ""),
						mResultPopupWindow.mFirstMonthRepay.getText()
								.toString(),
						mResultPopupWindow.mLastMonthRepay.getText().toString());
	}

	/**
	 * Validates the inputs of the selected loan type in a fixed order and shows the first problem
	 * as a toast; only when every check passes does it run the calculation for the chosen method,
	 * log a statistics string and show the share icon.
	 */
	private void calculationMethod() {
		switch (mHousingType) {
		case 1:
			if (TextUtils.isEmpty(mBusinessLoanSum.getText().toString())) {
				showToast("贷款金额不能为空!");
				return;
			} else if (stringToFloat(mBusinessLoanSum.getText().toString()) == 0) {
				showToast("贷款金额不能为0!");
			} else if (stringToFloat(mBusinessLoanSum.getText().toString()) < 0) {
				return;
			} else if (TextUtils.isEmpty(mBusinessRate.getText().toString())) {
				showToast("商业贷利率不能为空!");
				return;
			} else if (mBusinessRate.getText().toString().equals("0")) {
				showToast("商业贷利率不能为0!");
			} else if (TextUtils.isEmpty(mBusinessNum.getText().toString())) {
				showToast("商业贷倍数不能为空!");
			} else {
				if (mPaymentType) {
					commercialCapital(mBusinessLoanSum, mBusinessRateSum, 1);
					// Statistics string: loan-type code (2 commercial, 3 fund, 1 combined), then
					// amounts and effective rates joined by dashes, then 0 for equal installment
					// or 1 for equal principal; e.g. amount "100" at 4.9 gives "2-100-4.9-0".
					StatisticProxy.saveMortgageCalculatorData("2-"
							+ mBusinessLoanSum.getText().toString() + "-"
							+ mBusinessRateSum + "-" + 0);
				} else {
					commercialAverage(mBusinessLoanSum, mBusinessRateSum, 1);
					StatisticProxy.saveMortgageCalculatorData("2-"
							+ mBusinessLoanSum.getText().toString() + "-"
							+ mBusinessRateSum + "-" + 1);
				}
				shareImageView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (TextUtils.isEmpty(mProvidentLoanSum.getText().toString())) {
				showToast("贷款金额不能为空!");
			} else if (stringToFloat(mProvidentLoanSum.getText().toString()) == 0) {
				showToast("贷款金额不能为0!");
			} else if (stringToFloat(mProvidentLoanSum.getText().toString()) < 0) {
				return;
			} else if (TextUtils.isEmpty(mProvidentFundRate.getText()
					.toString())) {
				showToast("公积金贷款利率不能为空!");
			} else if (mProvidentFundRate.getText().toString().equals("0")) {
				showToast("公积金贷款利率不能为0!");
			} else {
				if (mPaymentType) {
					commercialCapital(mProvidentLoanSum, mProvidentRateSum, 2);
					StatisticProxy.saveMortgageCalculatorData("3-"
							+ mProvidentLoanSum.getText().toString() + "-"
							+ mProvidentRateSum + "-" + 0);
				} else {
					commercialAverage(mProvidentLoanSum, mProvidentRateSum, 2);
					StatisticProxy.saveMortgageCalculatorData("3-"
							+ mProvidentLoanSum.getText().toString() + "-"
							+ mProvidentRateSum + "-" + 1);
				}
				shareImageView.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			// Combined loans need both amounts; each is checked for parse failure before the zero
			// test, then the commercial rate and multiplier, then the fund rate.
			if (TextUtils.isEmpty(mBusinessLoanSum.getText().toString())
					|| TextUtils.isEmpty(mProvidentLoanSum.getText().toString())) {
				showToast("贷款金额不能为空!");
			} else if (stringToFloat(mBusinessLoanSum.getText().toString()) < 0) {
				return;
			} else if (stringToFloat(mProvidentLoanSum.getText().toString()) < 0) {
				return;
			} else if (stringToFloat(mBusinessLoanSum.getText().toString()) == 0
					|| stringToFloat(mProvidentLoanSum.getText().toString()) == 0) {
				showToast("贷款金额不能为0!");
			} else if (TextUtils.isEmpty(mBusinessRate.getText().toString())) {
				showToast("商业贷利率不能为空!");
				return;
			} else if (mBusinessRate.getText().toString().equals("0")) {
				showToast("商业贷利率不能为0!");
			} else if (TextUtils.isEmpty(mBusinessNum.getText().toString())) {
				showToast("商业贷倍数不能为空!");
			} else if (TextUtils.isEmpty(mProvidentFundRate.getText()
					.toString())) {
				showToast("公积金贷款利率不能为空!");
			} else if (mProvidentFundRate.getText().toString().equals("0")) {
				showToast("公积金贷款利率不能为0!");
			} else {
				if (mPaymentType) {
					combinationCapital(mBusinessLoanSum, mBusinessRateSum,
							mProvidentLoanSum, mProvidentRateSum);
					StatisticProxy.saveMortgageCalculatorData("1-"
							+ mBusinessLoanSum.getText().toString() + "-"
							+ mBusinessRateSum + "-"
							+ mProvidentLoanSum.getText().toString() + "-"
							+ mProvidentRateSum + "-" + 0);
				} else {
					combinationAverage(mBusinessLoanSum, mBusinessRateSum,
							mProvidentLoanSum, mProvidentRateSum);
					StatisticProxy.saveMortgageCalculatorData("1-"
							+ mBusinessLoanSum.getText().toString() + "-"
							+ mBusinessRateSum + "-"
							+ mProvidentLoanSum.getText().toString() + "-"
							+ mProvidentRateSum + "-" + 1);
				}
				shareImageView.setVisibility(View.VISIBLE);
			}

			break;
		}
	}

	private void initRequest() {
		// Fetches the current base rates with caching and an expiry from UrlUtils; only a
		// successful response is stored, and the rate fields are then refreshed for the current
		// seek bar position.
		new Request<CalculatorRates>(this)
				.url(UrlUtils.getCalculatorRatesUrl()).cache(true)
				.expiredTime(UrlUtils.getExpiredTime_5Day())
				.clazz(CalculatorRates.class)
				.listener(new ResponseListener<CalculatorRates>() {

					@Override
					public void loadFromCache(CalculatorRates cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(CalculatorRates response,
							long dataTime) {
						// A non-zero error code leaves the stored and displayed rates unchanged.
						if (response.getErrorCode() != 0) {
							return;
						}
						saveRate(response.getData());
						// setRate's text changes already fire the watchers; the explicit calls
						// that follow recompute the sums and labels once more from the final text.
						setRate(mYearSeekbar.getProgress());
						setBusinessRate();
						setProvidentRate();
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
					}
				}).tag(CalculatorRates.class.getSimpleName()).exec();
	}

	/**
	 * 保存利率
	 */
	private void saveRate(CalculatorRates.Rates rates) {
		// Each bracket rate goes to its own preference key, the keys setRate reads; a missing
		// commercial or fund block leaves the earlier stored values in place.
		if (rates != null) {
			if (rates.getCommercialRate() != null) {
				PreferenceManger.getInstance().saveDefaultData(
						"commercialRate_fiLongYear",
						rates.getCommercialRate().getFiLongYear());
				PreferenceManger.getInstance().saveDefaultData(
						"commercialRate_foFiYear",
						rates.getCommercialRate().getFoFiYear());
				PreferenceManger.getInstance().saveDefaultData(
						"commercialRate_oneYear",
						rates.getCommercialRate().getOneYear());
				PreferenceManger.getInstance().saveDefaultData(
						"commercialRate_seTrYear",
						rates.getCommercialRate().getSeTrYear());
			}
			if (rates.getFundRate() != null) {
				PreferenceManger.getInstance().saveDefaultData(
						"fundRate_fFiLongYear",
						rates.getFundRate().getfFiLongYear());
				PreferenceManger.getInstance().saveDefaultData(
						"fundRate_fiLowYear", rates.getFundRate().getFiLowYear());
			}
		}

	}

	/**
	 * 按贷款年数获取利率
	 * 
	 * @param year
	 *            贷款年数
	 */
	private void setRate(int year) {
		// Picks base rates for a term in years from preferences, falling back to built-in
		// defaults: 0 (six months) or 1 year, 2–3, 4–5 and over 5 years each have a commercial
		// key, while the fund rate has one key up to 5 years and another beyond. Example: year 10
		// reads the long-term keys, defaulting to 5.65 and 3.75.
		String businessStr = "";
		String fundStr = "";
		if (year <= 1) {
			businessStr = PreferenceManger.getInstance().getDefaultStringData(
					"commercialRate_oneYear", "5.10");
			fundStr = PreferenceManger.getInstance().getDefaultStringData(
					"fundRate_fiLowYear", "3.25");
		} else if (year == 2 || year == 3) {
			businessStr = PreferenceManger.getInstance().getDefaultStringData(
					"commercialRate_seTrYear", "5.50");
			fundStr = PreferenceManger.getInstance().getDefaultStringData(
					"fundRate_fiLowYear", "3.25");
		} else if (year == 4 || year == 5) {
			businessStr = PreferenceManger.getInstance().getDefaultStringData(
					"commercialRate_foFiYear", "5.50");
			fundStr = PreferenceManger.getInstance().getDefaultStringData(
					"fundRate_fiLowYear", "3.25");
		} else if (year > 5) {
			businessStr = PreferenceManger.getInstance().getDefaultStringData(
					"commercialRate_fiLongYear", "5.65");
			fundStr = PreferenceManger.getInstance().getDefaultStringData(
					"fundRate_fFiLongYear", "3.75");
		}
		// Once the watchers are attached, setting the text recomputes the effective rates and
		// their labels.
		mBusinessRate.setText(businessStr);
		mProvidentFundRate.setText(fundStr);
	}

	// 重写返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a showing result, then the first-run guide (also storing that it was
		// seen); in both cases the superclass handling is skipped for this press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mResultPopupWindow.isShowing()) {
				dismissPopwindowAndBg();
				return false;
			}
			if (findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE) {
				findViewById(R.id.guide_layout).setVisibility(View.GONE);
				PreferenceManger.getInstance().saveDefaultData(
						"PREFERENCE_KEY_CACULATOR_ISFIRST_LOGIN",
						false);
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity while a result is showing close it, like tapping the
		// overlay.
		if (mResultPopupWindow.isShowing()) {
			dismissPopwindowAndBg();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * TabBar返回键是否可用
	 */
	private void setLeftViewEnable(boolean isEnable) {
		mLeftTitleView.setEnabled(isEnable);
		mLeftTitleView.setClickable(isEnable);
		// The back view is greyed out while disabled and gets its normal text color back when
		// re-enabled.
		if (isEnable) {
			mLeftTitleView
					.setTextColor(getResources().getColor(
							R.color.title_text_font_selector));
		} else {
			mLeftTitleView
					.setTextColor(getResources().getColor(
							R.color.bg_title_font_press));
		}
	}

	/**
	 * 判断输入框是否以.开始
	 */
	private boolean startWithQuot(EditText et) {
		// True for input such as ".5"; callers then replace the whole text with "0".
		return et.getText().toString().startsWith(".", 0);
	}

	/**
	 * Parses a field value, returning -1 after an error toast when the text is not a number, e.g.
	 * "12a"; every caller treats any negative result as that failure, so a typed negative value is
	 * rejected the same way.
	 */
	private float stringToFloat(String string) {
		float f;
		try {
			f = Float.parseFloat(string);
		} catch (Exception e) {
			showToast("您输入的贷款数目或利率格式不正确，请检查后重新输入");
			f = -1f;
		}
		return f;
	}

	@Override
	protected Bundle getWeichatTimeLineShareData() {
		// Each chat, timeline and QQ bundle carries the share URL of the current result plus a
		// fixed title, description and picture.
		Bundle bundle = new Bundle();
		bundle.putString("share_url", getShareUrl());
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_description",
				"您的好友通过示例房产房贷计算器给您分享了一个贷款方案");
		bundle.putString("share_pic_url",
				"http://img.example/app/share_icon.png");
		return bundle;
	}

	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", getShareUrl());
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_description",
				"您的好友通过示例房产房贷计算器给您分享了一个贷款方案");
		bundle.putString("share_pic_url",
				"http://img.example/app/share_icon.png");
		return bundle;
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		// The microblog share passes the result JSON after a "&params=" prefix, plus the current
		// city id and the bracketed title as post text.
		bundle.putInt("share_content_type",
				SHARE_CONTENT_TYPE.TYPE_MORTGAGE_CALCULATOR.getShareType());
		bundle.putString("city_id", ApartmentApplication.getInstance()
				.getCurrentCityId());
		bundle.putString("url", "&params=" + getWeiboJson());
		String weiboContent = "【" + shareTitle
				+ "】";
		bundle.putString("weibo_content", weiboContent);
		return bundle;
	}

	@Override
	protected String getWeiboSharePicUrl() {
		return "http://img.example/app/share_icon.png";
	}

	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", getShareUrl());
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_description",
				"您的好友通过示例房产房贷计算器给您分享了一个贷款方案");
		bundle.putString("share_pic_url",
				"http://img.example/app/share_icon.png");
		return bundle;
	}

	@Override
	public void onShareTypeToWeiBo() {
		// Each share-target callback only records an analytics event.
		MobclickAgent.onEvent(this, "贷款计算结果分享到微博");

	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "贷款计算结果分享到微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "贷款计算结果分享到朋友圈");

	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "贷款计算结果分享到QQ好友");
	}

	private void dismissPopwindowAndBg() {
		// Undoes what the calculators set up: hides the overlay with a fade, re-enables the title
		// back view, closes the popup and hides the share icon.
		mTranslucent.setVisibility(View.GONE);
		mTranslucent.startAnimation(outAnimation);
		setLeftViewEnable(true);
		mResultPopupWindow.dismiss();
		shareImageView.setVisibility(View.GONE);
	}

}
