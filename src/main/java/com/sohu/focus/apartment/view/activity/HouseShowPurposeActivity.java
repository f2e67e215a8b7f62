/*
 * Runs the house-tour intention form, where the user ticks flat sizes for each building passed in
 * through the Intent and submits them with their name and phone number. On init the header and
 * footer are inflated, the list is wired to the adapter, and one empty intention model is built
 * per building so that both lists share indexes. Tapping submit shows the progress dialog and
 * checks that something is ticked. Only then does it post, and the request callbacks dismiss the
 * dialog and either finish the page or show an error that can resubmit.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowBuyIntentionModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.HouseShowPurposeAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 看房团意向登记页面
 */
@BizAlias("kftyxdj")
public class HouseShowPurposeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * 头部布局
	 */
	private LinearLayout mHeadLayout;
	/**
	 * 尾部布局
	 */
	private LinearLayout mFooterLayout;

	/**
	 * listview
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * listview的adapter
	 */
	private HouseShowPurposeAdapter mListAdapter;
	/**
	 * 加载状态
	 */
	private ListStateSwitcher mListArea;
	/**
	 * 楼盘列表数据
	 */
	private List<BuildSearchModel.BuildSearchData> listData;
	/**
	 * 购房意向数据
	 */
	private List<HouseShowBuyIntentionModel> intentData;
	/**
	 * Shown as soon as submit is tapped, and dismissed either by the empty-selection check in
	 * onClick or by the request callbacks.
	 */
	private ProgressDialog mProgressDialog;
	/** 提交数据所需变量设置 start **/
	private String mCityId;// 城市Id
	private String mLineId;// 看房团线路的id
	/** 提交数据所需变量设置 end *****/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_house_show_purpose);
		init();
		MobclickAgent.onEvent(this, "看房团意向登记");
	}

	/**
	 * Order matters here: the header and footer must exist before initListViews adds them, and
	 * initListViews creates mListAdapter before initData hands it data.
	 */
	private void init() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.uploading));

		mListArea = (ListStateSwitcher) this.findViewById(R.id.list_group);

		mHeadLayout = (LinearLayout) LayoutInflater.from(
				ApartmentApplication.getInstance()).inflate(
				R.layout.head_house_show_purpose, null);

		mFooterLayout = (LinearLayout) LayoutInflater.from(
				ApartmentApplication.getInstance()).inflate(
				R.layout.footer_house_show_purpose, null);
		// The footer's button is routed to onClick, which opens the separate intention
		// registration page.
		mFooterLayout.findViewById(R.id.open_other_perpose).setOnClickListener(
				this);
		initTitle();
		initListViews();
		initData();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// Turns the left title view into a plain red "取消" text button with no icon; its clicks
		// reach onClick under left_view.
		TextView tvLeft = (TextView) this.findViewById(R.id.left_view);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setCompoundDrawables(null, null, null, null);
		tvLeft.setText("取消");
		tvLeft.setTextColor(getResources().getColor(R.color.v_6_red));
		tvLeft.setOnClickListener(this);
		tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// Registers this activity as the click listener for the "提交" title action.
		mTitleHelper.setRightView("提交", this);
		mTitleHelper.setCenterView("意向登记");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the page slides out downward, for both the cancel path and
		// a successful submit.
		overridePendingTransition(R.anim.alpha_nochange,
				R.anim.slide_out_to_bottom);
	}

	private void initListViews() {
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.new_line));
		mPullToRefreshListView
				.getRefreshableView()
				.setDividerHeight(
						getResources().getDimensionPixelSize(
								R.dimen.margin_little_x));
		mPullToRefreshListView.getRefreshableView().setSelector(
				R.color.transparent);
		mPullToRefreshListView.getRefreshableView()
				.addHeaderView(mHeadLayout);
		mPullToRefreshListView.getRefreshableView().addFooterView(
				mFooterLayout);

		// Pull-to-refresh is disabled, because the list only shows the data handed over in the
		// Intent.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListAdapter = new HouseShowPurposeAdapter(HouseShowPurposeActivity.this);
		mPullToRefreshListView.setAdapter(mListAdapter);
		// Puts the list area into its loading state until initData switches it to success.
		mListArea.onRefresh();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The city and line ids are kept for the submit request; they are not used for display.
		mCityId = getIntent().getStringExtra("city_id");
		listData = (List<BuildSearchModel.BuildSearchData>) getIntent().getSerializableExtra(
				"build_list");
		intentData = new ArrayList<HouseShowBuyIntentionModel>();
		// Adds one blank model per building so intentData.get(i) matches listData.get(i); a null
		// build_list leaves both adapter lists without entries.
		if (listData != null) {
			for (int i = 0; i < listData.size(); i++) {

				HouseShowBuyIntentionModel model = new HouseShowBuyIntentionModel();
				intentData.add(model);
			}
		}
		mLineId = getIntent().getStringExtra("line_id");
		mListAdapter.setData(listData);
		mListAdapter.setIntentData(intentData);
		mListArea.onSuccess();
		mListArea.getSuccessView().onRefreshComplete();
	}

	/**
	 * Builds the form body by plain concatenation, so the result starts with "&realName=" and the
	 * values are inserted as given.
	 */
	private String getPostContent(String realName, String intention,
			String source, String mobile, String cityId, String lineId) {
		return "&realName=" + realName + "&intention=" + intention + "&source="
				+ source + "&mobile=" + mobile + "&cityId=" + cityId
				+ "&lineId=" + lineId;
	}

	/**
	 * 得到意向数据拼成String
	 * 
	 * @return
	 */
	private String getIntention() {
		// Re-reads the models from the adapter, because the adapter holds the user's current
		// ticks.
		intentData = mListAdapter.getIntentData();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < listData.size(); i++) {
			if (intentData.get(i).isHasSelected()) {
				// For example, building 12 with one- and three-room ticks gives "12:一居,三居," and
				// the delete below trims the trailing comma before "|" is appended.
				sb.append(listData.get(i).getGroupId() + ":");
				if (intentData.get(i).isOneSelected()) {
					sb.append("一居,");
				}
				if (intentData.get(i).isTwoSelected()) {
					sb.append("二居,");
				}
				if (intentData.get(i).isThreeSelected()) {
					sb.append("三居,");
				}
				if (intentData.get(i).isOtherSelected()) {
					sb.append("其他,");
				}
				sb.delete(sb.length() - 1, sb.length());
				sb.append("|");
			}
		}
		// Drops the final "|", so two selected buildings give "12:一居|15:其他".
		sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	/**
	 * 判断意向选择是否为空
	 * 
	 * @return
	 */
	private boolean isIntentionSelected() {
		boolean flag = false;
		// Returns true at the first building with any of the four size flags set, and false if
		// none is set or the list is empty.
		for (int i = 0; i < listData.size(); i++) {
			if (intentData.get(i).isOneSelected()
					|| intentData.get(i).isTwoSelected()
					|| intentData.get(i).isThreeSelected()
					|| intentData.get(i).isOtherSelected()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void submitBuyIntentation() {
		// The post content, including getIntention(), is built again on each call, so a resubmit
		// sends whatever is currently ticked.
		new Request<BaseModel>(this)
				.url(UrlUtils.getHouseShowBuyIntent())
				.cache(false)
				.clazz(BaseModel.class)
				.method(1)
				.postContent(
						getPostContent(getPreferenceManager()
								.getDefaultStringData("signin_name", ""),
								getIntention(), "1", getPhoneNum(), mCityId,
								mLineId))
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// An error code of 0 counts as success: the page closes and a success
						// toast is shown; any other code keeps the page open with a failure toast.
						if (response.getErrorCode() == 0) {
							finish();
							CommonUtils
									.showCustomToast(getString(R.string.submit_success));
						} else {
							CommonUtils
									.showCustomToast(getString(R.string.submit_failed));
						}
					}

					@Override
					public void loadFromCache(BaseModel cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
						// Puts the list area into the network-error state; its reload shows
						// loading again and repeats the whole submit.
						mListArea
								.onNetWorkError(new ILoadingState.onReloadListener() {

									/**
									 * 重新提交数据
									 */
									@Override
									public void onReload() {

										mListArea.onRefresh();
										submitBuyIntentation();
									}
								});
					}

				}).exec();
	}

	/**
	 * Prefers the phone number saved under "signin_phone", falls back to the account user name,
	 * and returns "" if both are empty.
	 */
	private String getPhoneNum() {
		String phoneNum = "";
		if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData(
				"signin_phone", ""))) {
			phoneNum = getPreferenceManager().getDefaultStringData(
					"signin_phone", "");
		} else if (CommonUtils.notEmpty(AccountManger.getInstance()
				.getUserName())) {
			phoneNum = AccountManger.getInstance().getUserName();
		}
		return phoneNum;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			scrollFromTopToFinishActivity();
			break;
		case R.id.right_view:
			// The dialog is shown before validation, so the empty-selection branch has to dismiss
			// it again.
			mProgressDialog.show();
			if (!isIntentionSelected()) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				CommonUtils.showCustomToast(getString(R.string.intention_cannt_be_empty));
			} else {
				submitBuyIntentation();// 提交
			}
			// Runs whether or not the request was sent.
			overridePendingTransitions();
			break;
		case R.id.open_other_perpose:// 打开意向登记页面
			Intent intent = new Intent(this, HousePurposeRegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
