/*
 * Lets the user pick, for each building passed in, which room types interest them, and posts that
 * intention for a house-show line. onCreate inflates the header and footer, builds the list and
 * fills it from the intent. It keeps one HouseShowBuyIntentionModel per building so that both
 * lists share indexes. The title's submit button checks that something is selected, then
 * submitBuyIntentation posts the name, intention string, phone, city id and line id. Success
 * closes the screen, and a network error offers a reload that posts again.
 */
package com.sohu.focus.apartment.house.show.view;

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
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.house.purpose.view.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.house.show.adapter.HouseShowPurposeAdapter;
import com.sohu.focus.apartment.house.show.model.HouseShowBuyIntentionModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias("kftyxdj")
public class HouseShowPurposeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ProgressDialog mProgressDialog;

	private LinearLayout mHeadLayout;
	private LinearLayout mFooterLayout;
	private PullToRefreshListView mPullToRefreshListView;
	private HouseShowPurposeAdapter mListAdapter;

	private ListStateSwitcher mListArea;

	//list data
	private List<BuildSearchModel.BuildSearchData> listData;
	/**
	 * One entry per building in listData, at the same index; the adapter records the user's
	 * choices in these models.
	 */
	private List<HouseShowBuyIntentionModel> intentData;
	private String mCityId;
	private String mLineId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_house_show_purpose);
		init();
		MobclickAgent.onEvent(this, "看房团意向登记");
	}

	private void init() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.uploading));

		mListArea = (ListStateSwitcher) findViewById(R.id.list_group);

		// Header and footer must exist before initListViews adds them to the list.
		mHeadLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(
				R.layout.head_house_show_purpose, null);
		mFooterLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(
				R.layout.footer_house_show_purpose, null);
		mFooterLayout.findViewById(R.id.open_other_perpose).setOnClickListener(this);

		initTitle();
		initListViews();
		// initData needs mListAdapter, so it runs after initListViews.
		initData();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		TextView view = (TextView) findViewById(R.id.left_view);
		view.setVisibility(View.VISIBLE);
		view.setCompoundDrawables(null, null, null, null);
		view.setText("取消");
		view.setTextColor(getResources().getColor(R.color.standard_text_red));
		view.setOnClickListener(this);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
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
		// The slide-out animation applies to every finish, including the one after a successful
		// submit.
		overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
	}

	private void initListViews() {
		mPullToRefreshListView = mListArea.getSuccessView();

		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
		mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
		mPullToRefreshListView.getRefreshableView().setSelector(R.color.transparent);

		// Header and footer are added before setAdapter, which older ListView versions require.
		mPullToRefreshListView.getRefreshableView().addHeaderView(mHeadLayout);
		mPullToRefreshListView.getRefreshableView().addFooterView(mFooterLayout);
		// Pull gestures are off; the list content comes only from the intent.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mListAdapter = new HouseShowPurposeAdapter(this);
		mPullToRefreshListView.setAdapter(mListAdapter);

		// Shows the loading state. initData switches to success at once because no request is
		// needed.
		mListArea.onRefresh();
	}

	private void initData() {
		mCityId = getIntent().getStringExtra("city_id");
		// Needs the build_list extra. Without it listData stays null, and isIntentionSelected and
		// getIntention throw on listData.size().
		listData = (List<BuildSearchModel.BuildSearchData>) getIntent().getSerializableExtra("build_list");
		intentData = new ArrayList<HouseShowBuyIntentionModel>();
		if (listData != null) {
			// The loop variable is not read; the loop only creates one empty model per building so
			// the indexes line up.
			for (BuildSearchModel.BuildSearchData data : listData) {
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
	 * Builds the form body; the name is URL-encoded, the other values are inserted as given. It
	 * starts with '&', e.g. "&realName=A&intention=12:一居&source=1&mobile=...".
	 */
	private String getPostContent(String realName, String intention, String source, String mobile, String cityId, String lineId) {
		return "&realName=" + CommonUtils.getUTF8String(realName) + "&intention=" + intention + "&source=" + source + "&mobile=" + mobile + "&cityId=" + cityId
				+ "&lineId=" + lineId;
	}

	/**
	 * Builds groupId:types entries joined by '|', with the room types joined by ','. Example:
	 * group 12 with one and three rooms plus group 15 with other gives 12:一居,三居|15:其他.
	 */
	private String getIntention() {
		// Takes the adapter's current list, so the selections made in the rows are read.
		intentData = mListAdapter.getIntentData();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < listData.size(); i++) {
			if (intentData.get(i).isHasSelected()) {
				sb.append(listData.get(i).getGroupId() + ":");
				if (intentData.get(i).isOneSelected())
					sb.append("一居,");
				if (intentData.get(i).isTwoSelected())
					sb.append("二居,");
				if (intentData.get(i).isThreeSelected())
					sb.append("三居,");
				if (intentData.get(i).isOtherSelected())
					sb.append("其他,");
				// Drops the trailing ',' after the last room type of this building.
				sb.delete(sb.length() - 1, sb.length());
				sb.append("|");
			}
		}
		// Drops the final '|'. With no selected row the builder is empty and delete(-1, 0) throws,
		// so callers check isIntentionSelected first.
		sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	/**
	 * Returns true as soon as any building has one of the four room types chosen.
	 */
	private boolean isIntentionSelected() {
		boolean flag = false;
		for (int i = 0; i < listData.size(); i++) {
			if (intentData.get(i).isOneSelected() || intentData.get(i).isTwoSelected() || intentData.get(i).isThreeSelected() || intentData.get(i).isOtherSelected()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Posts with method 1 and no cache. The body is rebuilt on each call, so a reload sends the
	 * current selections.
	 */
	private void submitBuyIntentation() {
		new Request<BaseModel>(this).url(UrlUtils.getHouseShowBuyIntent()).cache(false)
				.clazz(BaseModel.class)
				.method(1)
				.postContent(getPostContent(getPreferenceManager().getDefaultStringData("signin_name", ""), getIntention(), "1", getPhoneNum(), mCityId, mLineId))
				.listener(new ResponseListener<BaseModel>() {
					@Override
					public void loadFromCache(BaseModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						if (mProgressDialog != null && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						// On success the screen closes before the toast. Otherwise the list is
						// shown again for another try.
						if (response.getErrorCode() == 0) {
							finish();
							CommonUtils.makeToast(getString(R.string.submit_success));
						} else {
							mListArea.onSuccess();
							CommonUtils.makeToast(getString(R.string.submit_failed));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						CommonUtils.makeToast(getString(R.string.network_problem_txt));
						// The error view replaces the list until the user taps reload.
						mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
							@Override
							public void onReload() {
								mListArea.onRefresh();
								submitBuyIntentation();
							}
						});

					}
				})
				.exec();

	}

	/**
	 * Uses the stored sign-in phone, else the account user name, else an empty string.
	 */
	private String getPhoneNum() {
		String phoneNum = "";
		if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_phone", ""))) {
			phoneNum = getPreferenceManager().getDefaultStringData("signin_phone", "");
		} else if (CommonUtils.notEmpty(AccountManger.getInstance().getUserName())) {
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
				// The dialog is shown before the check and dismissed at once if nothing is
				// selected.
				mProgressDialog.show();
				if (!isIntentionSelected()) {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					CommonUtils.makeToast(getString(R.string.intention_cannt_be_empty));
				} else
					submitBuyIntentation();
				overridePendingTransitions();
				break;
			case R.id.open_other_perpose:
				Intent intent = new Intent(this, HousePurposeRegisterActivity.class);
				startActivity(intent);
				break;
		}
	}
}
