/*
 * Shows the final result of a house-buying-ability evaluation: a star rating with a description,
 * the affordable total price, an optional unit price and a list of recommended buildings. The
 * result comes from the fragment arguments, or from a network request built from saved URL
 * parameters when no result was passed in. Both paths fill the adapter, add one footer and call
 * loadFinishAndSetData. That call writes the texts that the share getters later read, so those
 * getters only work after a result has been shown. The host HouseBuyAbilityEvaluationActivity
 * handles every move to another step through replaceFragment.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.ability.HouseAbilityResultUnit;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.BuildNewDetailActivity;
import com.sohu.focus.apartment.view.activity.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.view.activity.IntelligentRecommendationActivity;
import com.sohu.focus.apartment.view.adapter.IntelligentRecommendationAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor sets activity, and init() calls it right away. An instance built
 * with the no-argument constructor takes activity from the host activity before init() runs.
 */
@SuppressLint("ValidFragment")
public class HouseBuyAbilityStrepFinishFragment extends BaseFragment implements View.OnClickListener, IntelligentRecommendationAdapter.OnSearchBuildClickListener {

	/**
	 * Taken from mListArea's success view in initListViews. Its pull mode is disabled, so it works
	 * only as a plain scrolling list with a header and a footer.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private IntelligentRecommendationAdapter mListAdapter;
	/**
	 * Switches between the loading, success, custom-failure and network-error states of the list
	 * area.
	 */
	private ListStateSwitcher mListArea;
	private HouseBuyAbilityEvaluationActivity activity;
	private LinearLayout headLayout;
	private LinearLayout footerLayout;
	/**
	 * Footer used instead of footerLayout when the recommendation list is empty. Its own
	 * test-again button is wired in initNoDataLayout.
	 */
	private RelativeLayout mNoLayoutListRL;
	private List<BuildSearchModel.BuildSearchData> listData;
	private View view;
	/**
	 * The evaluation result, from the arguments or from a successful response. The display and
	 * share methods dereference it without null checks.
	 */
	private HouseAbilityResultUnit.HouseAbilityResultJsonMode houseAbilityResultJsonMode;
	/**
	 * Query parameters passed, together with the city id, to UrlUtils.commitHouseAbilityParam.
	 */
	private String urlParams;
	private HHandler handler;
	/**
	 * abilityTotal divided by 10000 with integer division, so "1856000" becomes 185. This value is
	 * shown on screen and reused by both share payloads.
	 */
	private int mTotalPrice;

	public HouseBuyAbilityStrepFinishFragment() {
	}

	public HouseBuyAbilityStrepFinishFragment(HouseBuyAbilityEvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because init and the display methods look up every child view through
		// it.
		view = inflater.inflate(R.layout.layout_buy_house_ability_evaluation_finish, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null) {
			activity = (HouseBuyAbilityEvaluationActivity) getActivity();
		}
		// Runs here rather than in onCreateView because init needs both the inflated view and a
		// non-null host activity.
		init();
	}

	private void init() {
		mListArea = (ListStateSwitcher) view.findViewById(R.id.list_group);
		// The header and both footers are inflated with no parent so they can be handed to the
		// ListView as header or footer views.
		headLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.ability_list_head, null);
		footerLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.ability_list_footer, null);
		// Both footer buttons go to this fragment's onClick, which branches on the view id.
		footerLayout.findViewById(R.id.check_more).setOnClickListener(this);
		footerLayout.findViewById(R.id.test_again).setOnClickListener(this);
		mNoLayoutListRL = (RelativeLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.layout_no_ability_data, null);
		initNoDataLayout();

		handler = new HHandler();
		activity.setCurrentFragmentType(3);
		// Must come before initData, which calls mListAdapter.setData and adds a footer to the
		// list that initListViews creates.
		initListViews();
		initData();
	}

	private void initNoDataLayout() {
		mNoLayoutListRL.findViewById(R.id.test_again).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Overwrites the stored "ability_url_params" with an empty string before the host
				// swaps in the fragment returned by createFragment().
				PreferenceManger.getInstance().saveUserData("ability_url_params", "");
				activity.replaceFragment(activity.createFragment());
			}
		});
	}

	private void initData() {
		Bundle b = getArguments();
		// With no arguments the result stays null, so the method takes the network path below.
		if (b != null) {
			houseAbilityResultJsonMode = (HouseAbilityResultUnit.HouseAbilityResultJsonMode) getArguments().getSerializable("HouseAbilityResultJsonMode");
		}
		if (b != null) {
			urlParams = (String) getArguments().getSerializable("ability_url_params");
		}
		listData = new ArrayList<BuildSearchModel.BuildSearchData>();
		if (houseAbilityResultJsonMode != null) {
			mListAdapter.setData(houseAbilityResultJsonMode.getLoupanRecommend());
			// Exactly one footer is added: the action footer when recommendations exist, otherwise
			// the no-data layout.
			if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getLoupanRecommend())) {
				mPullToRefreshListView.getRefreshableView().addFooterView(footerLayout);
			} else {
				mPullToRefreshListView.getRefreshableView().addFooterView(mNoLayoutListRL);
			}
			loadFinishAndSetData();
		} else {
			loadRecommendationListData();
		}
	}

	private void initListViews() {
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
		mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
		mPullToRefreshListView.getRefreshableView().addHeaderView(headLayout);
		mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
		mPullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
		mListAdapter = new IntelligentRecommendationAdapter(activity, "gfnlpgjg");
		mListAdapter.setSearchBuildListener(this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setAdapter(mListAdapter);
		// Puts the switcher into its loading state until loadFinishAndSetData calls onSuccess or
		// the request reports a failure.
		mListArea.onRefresh();
	}

	private void loadRecommendationListData() {
		Request<HouseAbilityResultUnit> request = new Request<HouseAbilityResultUnit>(ApartmentApplication.getInstance());
		String url = UrlUtils.commitHouseAbilityParam(ApartmentApplication.getInstance().getCurrentCityId(), urlParams);
		// cache(false) together with the empty loadFromCache means only a fresh response is used.
		request.url(url).cache(false).clazz(HouseAbilityResultUnit.class).listener(new ResponseListener<HouseAbilityResultUnit>() {

			@Override
			public void loadFromCache(HouseAbilityResultUnit cacheResponse, long dataTime) {
			}

			@Override
			public void loadFinish(HouseAbilityResultUnit response, long dataTime) {
				// Success needs error code 0 and non-null data. Any other response shows the
				// custom empty-house failure view.
				if (response.getErrorCode() == 0 && response.getData() != null) {
					houseAbilityResultJsonMode = response.getData();
					if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getLoupanRecommend())) {
						((ListView) mPullToRefreshListView.getRefreshableView()).addFooterView(footerLayout);
					} else {
						((ListView) mPullToRefreshListView.getRefreshableView()).addFooterView(mNoLayoutListRL);
					}
					mListAdapter.setData(houseAbilityResultJsonMode.getLoupanRecommend());
					loadFinishAndSetData();
				} else {
					mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, 0, 0);
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// On a network failure, the retry listener calls this method again and reissues
				// the same request.
				mListArea.onNetWorkError(new ILoadingState.onReloadListener() {

					@Override
					public void onReload() {
						loadRecommendationListData();
					}
				});
			}

		}).exec();
	}

	private void loadFinishAndSetData() {
		setImageStarShowHide();
		TextView totalPrice = (TextView) view.findViewById(R.id.house_total_price);
		// Integer.parseInt requires abilityTotal to be a plain integer string.
		mTotalPrice = Integer.parseInt(houseAbilityResultJsonMode.getAbilityTotal()) / 10000;
		totalPrice.setText(mTotalPrice + "万");

		TextView unitPrice = (TextView) view.findViewById(R.id.house_unit_price);
		// The unit-price row is hidden when the value is empty, so the screen never shows a bare
		// unit suffix.
		if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getUnitPrice())) {
			unitPrice.setText(houseAbilityResultJsonMode.getUnitPrice() + "元/平");
			view.findViewById(R.id.unit_price_layout).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.unit_price_layout).setVisibility(View.GONE);
		}
		// Refreshes the list after setData, then leaves the loading state by showing the success
		// view.
		mListAdapter.notifyDataSetChanged();
		mListArea.onSuccess();
	}

	/**
	 * Stored in fields because getShareUrl and getWeiboJson read their text. Both stay null until
	 * setImageStarShowHide has run.
	 */
	private TextView baifenbi;
	private TextView abilityTextContent;

	private void setImageStarShowHide() {

		baifenbi = (TextView) this.view.findViewById(R.id.ability_description);
		abilityTextContent = (TextView) this.view.findViewById(R.id.ability_text_content);

		// This local named view hides the field, which is why the lookups go through this.view.
		// star1 is never changed here.
		ImageView view = (ImageView) this.view.findViewById(R.id.star1);
		ImageView imageStar2 = (ImageView) this.view.findViewById(R.id.star2);
		ImageView imageStar3 = (ImageView) this.view.findViewById(R.id.star3);
		ImageView imageStar4 = (ImageView) this.view.findViewById(R.id.star4);
		ImageView imageStar5 = (ImageView) this.view.findViewById(R.id.star5);

		// Index N makes stars 2 through N visible and picks one description and label. For
		// example, "3" shows star2 and star3, and the text contains the city name and the
		// proportion. An index outside 1 to 5 leaves the stars and texts unchanged. Index 5 uses a
		// fixed sentence without the city or the proportion.
		if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getAbilityIndex())) {
			int num = Integer.parseInt(houseAbilityResultJsonMode.getAbilityIndex());
			if (num == 2) {
				imageStar2.setVisibility(View.VISIBLE);
				baifenbi.setText(ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的新楼盘您随便选，快买个房子奔小康！");
				abilityTextContent.setText("(还不错)");
			} else if (num == 3) {
				imageStar2.setVisibility(View.VISIBLE);
				imageStar3.setVisibility(View.VISIBLE);
				baifenbi.setText("您有能力购买" + ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的楼盘，已经很厉害了有木有。。。");
				abilityTextContent.setText("(厉害)");
			} else if (num == 4) {
				imageStar2.setVisibility(View.VISIBLE);
				imageStar3.setVisibility(View.VISIBLE);
				imageStar4.setVisibility(View.VISIBLE);
				baifenbi.setText("财大气粗的主儿，" + ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的新楼盘您随便选");
				abilityTextContent.setText("(超强)");
			} else if (num == 5) {
				imageStar2.setVisibility(View.VISIBLE);
				imageStar3.setVisibility(View.VISIBLE);
				imageStar4.setVisibility(View.VISIBLE);
				imageStar5.setVisibility(View.VISIBLE);
				baifenbi.setText("全城楼盘任您选，壕，我挑你买肿么样！~");
				abilityTextContent.setText("(无与伦比)");
			} else if (num == 1) {
				baifenbi.setText("您可以购买" + ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的新盘，这世道不多贷几年款真不好买房。。");
				abilityTextContent.setText("(人艰不拆)");
			}

		}

	}

	// Restarts the evaluation once the recommendation list has returned.
	class HHandler extends Handler {
		/**
		 * Overrides dispatchMessage rather than handleMessage. The default dispatch runs first,
		 * then what 0 swaps in the fragment from createFragmentForTestAgain.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				activity.replaceFragment(activity.createFragmentForTestAgain());
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code used for the check-more launch. On RESULT_OK the list shows
		// loading, and 300 ms later message 0 makes the handler replace this fragment.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			mListArea.onRefresh();
			handler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Lets callers check whether the network-error view is currently visible.
	 */
	public boolean getErrorViewShow() {
		return mListArea.getNetErrorView().getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_more:
			Intent intent = new Intent(activity, IntelligentRecommendationActivity.class);
			// Opens the recommendation screen with fromHome set to false, and expects a result
			// under request code 1001.
			intent.putExtra("fromHome", false);
			startActivityForResult(intent, 1001);
			break;
		case R.id.test_again:
			activity.replaceFragment(activity.createFragmentForTestAgain());
			break;
		}
	}

	public String getShareUrl() {
		String uname = AccountManger.getInstance().getUserName();
		uname = uname == null ? "" : uname;
		// Concatenating with "" turns the CharSequence text into a String. The percent signs are
		// then removed from the description sentence.
		String discription = "" + abilityTextContent.getText();
		String baifen = "" + baifenbi.getText();
		baifen = baifen.replaceAll("%", "");
		// Passes the user name (empty if none), the rating label, the star index, the stripped
		// description, the total in units of ten thousand and the unit price with its suffix.
		String url = UrlUtils.shareHouseAbilityResult(uname, discription, houseAbilityResultJsonMode.getAbilityIndex(), baifen, mTotalPrice + "", houseAbilityResultJsonMode.getUnitPrice() + "元/平");
		return url;
	}

	public String getShareTitle() {
		// The proportion, with percent signs removed, picks a title bucket: 0–40, 41–50, 51–70,
		// 71–90 or 91 and above. For example, "65" falls in the 51–70 bucket and names the city
		// and 65. A negative value keeps the default title.
		String baifen = houseAbilityResultJsonMode.getAbilityProportion();
		String _baifen = baifen.replaceAll("%", "");

		String title = "购房能力评估结果";
		if (CommonUtils.notEmpty(_baifen)) {
			int percent = Integer.parseInt(_baifen);
			if (percent >= 0 && percent <= 40) {
				title = "我不是壕，但是拿下" + ApartmentApplication.getInstance().getCurrentCityName() + percent+ "%的楼盘不在话下，我是坡主，你是什么主儿？";
			} else if (percent >= 41 && percent <= 50) {
				title =ApartmentApplication.getInstance().getCurrentCityName() + "近一半的房子任我挑，土豪塘主正是在下，你是什么主儿？  ";
			} else if (percent >= 51 && percent <= 70) {
				title = "我有能力买下"+ApartmentApplication.getInstance().getCurrentCityName()+percent+"%的楼盘，高能值阁主是也，你是什么主儿？";
			} else if (percent >= 71 && percent <= 90) {
				title = ApartmentApplication.getInstance().getCurrentCityName()+percent+"%的楼盘任爷挑，传说中的高富帅庄主就是我，你是什么主儿？";
			} else if (percent >= 91) {
				title = "全城哪都可以住，谁叫咱是城主呢，你是什么主儿？";
			}
		}
		return title;
	}

	/**
	 * Carries the same fields as getShareUrl, but totalPrice is a number and singlePrice is added
	 * only when the unit price is non-null.
	 */
	public String getWeiboJson() {
		String uname = AccountManger.getInstance().getUserName();
		uname = uname == null ? "" : uname;
		String discription = "" + abilityTextContent.getText();
		String baifen = "" + baifenbi.getText();
		baifen = baifen.replaceAll("%", "");
		JSONObject jo = new JSONObject();
		try {
			jo.put("uname", uname);
			jo.put("level", discription);
			jo.put("starSum", houseAbilityResultJsonMode.getAbilityIndex());
			jo.put("levelDes", baifen);
			jo.put("totalPrice", mTotalPrice);
			if (houseAbilityResultJsonMode.getUnitPrice() != null) {
				jo.put("singlePrice", houseAbilityResultJsonMode.getUnitPrice() + "元/平");
			}
		} catch (JSONException e) {
			// A JSONException is only printed, and whatever fields were already put are still
			// returned.
			e.printStackTrace();
		}

		return jo.toString();
	}

	@Override
	public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
		// A null buildData is ignored. The group, city and build ids are sent to the detail screen
		// as strings.
		if (buildData != null) {
			Intent intent = new Intent(activity, BuildNewDetailActivity.class);
			intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
			intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
			intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
			startActivity(intent);
			// Applies the transition defined in BaseFragment after the detail activity starts.
			overridePendingTransitions();
		}
	}
}
