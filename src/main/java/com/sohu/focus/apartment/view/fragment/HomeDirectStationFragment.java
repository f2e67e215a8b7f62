/*
 * Builds a home-screen panel of function tiles and an optional two-item promotional banner, and
 * routes each tap to the matching screen. onCreate takes the banner entries from the fragment
 * arguments. onActivityCreated calls initView, which looks up every child view and then calls
 * initData. initData labels the tiles and registers this fragment as their click listener. It also
 * shows or hides the extra-income tile and the banner, based on stored preferences and the list
 * size. onClick switches on the tapped view's id and starts an activity through
 * startActivityWithIntent, except for the search tile, which hands off to the tab listener.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.model.MainHomeModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.house.buyprocess.view.HouseBuyProcessList;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.house.purpose.view.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.house.recommend.view.IntelligentRecommendationActivity;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.search.view.MapSearchNewActivity;
import com.sohu.focus.apartment.news.view.NewsActivity;
import com.sohu.focus.apartment.web.HomeOperateWebActivity;
import com.sohu.focus.apartment.web.SecondHouseWebActivity;
import com.sohu.focus.apartment.web.UserAgreementActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.home.listener.OnSelectHomeTabListener;
import com.sohu.focus.apartment.widget.business.HomeFunctionView;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class HomeDirectStationFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initView resolves every child view from it, so it must
	 * exist before initView runs.
	 */
	private View mContentView;

	/**
	 * Host activity, captured in initView and used both as the intent context and as the source of
	 * the referral alias for the two item tiles.
	 */
	private Context mContext;

	/**
	 * Container of the two banner cards; hidden entirely when fewer than two banner entries are
	 * available.
	 */
	private LinearLayout mDirStaOperateLL;
	private RelativeLayout mDirStaOperateLeftRL;
	private RelativeLayout mDirStaOperateRightRL;
	private TextView mDirStaOperateLeftTitle;
	private TextView mDirStaOperateLeftTip;
	private TextView mDirStaOperateRightTitle;
	private TextView mDirStaOperateRightTip;
	private ImageView mDirStaOperateLeftImg;
	private ImageView mDirStaOperateRightImg;
	private HomeFunctionView mDirStaBuyingHouseHFC;
	private HomeFunctionView mDirStaNewsHFC;
	private HomeFunctionView mDirStaHouseSearchHFC;
	private HomeFunctionView mDirStaMapSearchHFC;
	private HomeFunctionView mDirStaIntelligentRecHFC;
	private HomeFunctionView mDirStaShoppingGuideHFC;
	private HomeFunctionView mDirStaSecHouseHFC;
	private HomeFunctionView mDirStaHouseShowHFC;
	private HomeFunctionView mDirStaHouseNoteHFC;
	private HomeFunctionView mDirStaHouseLookIntentionHFC;
	private HomeFunctionView mDirStaHouseBuyingProcessHFC;
	private HomeFunctionView mDirStaItemOneHFC;
	private HomeFunctionView mDirStaItemTwoHFC;
	private HomeFunctionView mDirStaExtraIncomeHFC;

	/**
	 * Set from outside through setOnSelectHomeTabListener; while it is null, taps on the
	 * building-search tile do nothing.
	 */
	private OnSelectHomeTabListener mTabListener;
	/**
	 * Banner entries read from the "DirOperList" argument; index 0 feeds the left card and index 1
	 * feeds the right card.
	 */
	private ArrayList<MainHomeModel.HomeAcitiveOperatingData> mOperatingList;
	
	/**
	 * Wraps the given bundle as the fragment arguments, which onCreate later reads for the banner
	 * list.
	 */
	public static HomeDirectStationFragment newInstance(Bundle paramsBundle) {
		HomeDirectStationFragment fragment = new HomeDirectStationFragment();
		fragment.setArguments(paramsBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires arguments to have been set, for example through newInstance, because
		// getArguments() is dereferenced directly. A missing "DirOperList" key leaves the list
		// null, and initData then hides the banner.
		mOperatingList = (ArrayList<MainHomeModel.HomeAcitiveOperatingData>) getArguments().getSerializable("DirOperList");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the Fragment framework attaches the returned view to the
		// container itself.
		mContentView = inflater.inflate(R.layout.fragment_home_directstation, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity exists, so getActivity() inside initView returns the host for
		// mContext.
		initView();
	}

	/**
	 * All lookups must finish before initData, because initData dereferences every one of these
	 * fields.
	 */
	private void initView() {
		mContext = getActivity();
		mDirStaOperateLL = (LinearLayout) mContentView.findViewById(R.id.directstation_operate_ll);
		mDirStaOperateLeftRL = (RelativeLayout) mContentView.findViewById(R.id.directstation_operate_left_ll);
		mDirStaOperateRightRL = (RelativeLayout) mContentView.findViewById(R.id.directstation_operate_right_ll);
		mDirStaOperateLeftTitle = (TextView) mContentView.findViewById(R.id.directstation_operate_left_title);
		mDirStaOperateLeftTip = (TextView) mContentView.findViewById(R.id.directstation_operate_left_tip);
		mDirStaOperateLeftImg = (ImageView) mContentView.findViewById(R.id.directstation_operate_left_img);
		mDirStaOperateRightTitle = (TextView) mContentView.findViewById(R.id.directstation_operate_right_title);
		mDirStaOperateRightTip = (TextView) mContentView.findViewById(R.id.directstation_operate_right_tip);
		mDirStaOperateRightImg = (ImageView) mContentView.findViewById(R.id.directstation_operate_right_img);
		mDirStaBuyingHouseHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_buyinghouse_hfc);
		mDirStaNewsHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_news_hfc);
		mDirStaHouseSearchHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_housesearch_hfc);
		mDirStaMapSearchHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_map_search_hfc);
		mDirStaIntelligentRecHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_intelligent_recommend_hfc);
		mDirStaShoppingGuideHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_shoppingguide_hfc);
		mDirStaSecHouseHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_sechouse_hfc);
		mDirStaHouseShowHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_houseshow_hfc);
		mDirStaHouseNoteHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_housenote_hfc);
		mDirStaHouseLookIntentionHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_houselook_intention_hfc);
		mDirStaHouseBuyingProcessHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_housebuying_processmanage_hfc);
		mDirStaItemOneHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_item_one_hfc);
		mDirStaItemTwoHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_item_two_hfc);
		mDirStaExtraIncomeHFC = (HomeFunctionView) mContentView.findViewById(R.id.directstation_extra_income_hfc);

		// Called last so that the labels, listeners and visibility rules are applied to views that
		// are already resolved.
		initData();
	}

	/**
	 * Each tile gets a label, a colour resource, an optional icon and an integer mode. Tiles given
	 * a null icon pass 0 as the mode. Every tile uses this fragment as its listener, so onClick
	 * must handle each tile's id.
	 */
	private void initData() {
		mDirStaBuyingHouseHFC.init("购房能力评估", R.color.new_home_yellow, getResources()
				.getDrawable(R.drawable.icon_dirsta_housebuying_ability), 1);
		mDirStaBuyingHouseHFC.setOnClickListener(this);
		
		mDirStaNewsHFC.init("新闻资讯", R.color.new_home_yellow, getResources()
				.getDrawable(R.drawable.icon_dirsta_news), 1);
		mDirStaNewsHFC.setOnClickListener(this);
		
		mDirStaHouseSearchHFC.init("找楼盘", R.color.new_home_pink, getResources()
				.getDrawable(R.drawable.icon_dirsta_house_search), 2);
		mDirStaHouseSearchHFC.setOnClickListener(this);
		
		mDirStaMapSearchHFC.init("地图找房", R.color.new_home_pink, null, 0);
		mDirStaMapSearchHFC.setOnClickListener(this);
		
		mDirStaIntelligentRecHFC.init("智能推荐", R.color.new_home_pink, null, 0);
		mDirStaIntelligentRecHFC.setOnClickListener(this);
		
		mDirStaShoppingGuideHFC.init("导购", R.color.new_home_pink, null, 0);
		mDirStaShoppingGuideHFC.setOnClickListener(this);
		
		mDirStaSecHouseHFC.init("二手房", R.color.new_home_pink, null, 0);
		mDirStaSecHouseHFC.setOnClickListener(this);
		
		mDirStaHouseShowHFC.init("看房团", R.color.new_home_blue, getResources()
				.getDrawable(R.drawable.icon_dirsta_houseshow), 2);
		mDirStaHouseShowHFC.setOnClickListener(this);
		
		mDirStaHouseNoteHFC.init("看房笔记", R.color.new_home_blue, null, 0);
		mDirStaHouseNoteHFC.setOnClickListener(this);
		
		mDirStaHouseLookIntentionHFC.init("看房意向登记", R.color.new_home_blue, null, 0);
		mDirStaHouseLookIntentionHFC.setOnClickListener(this);
		
		mDirStaHouseBuyingProcessHFC.init("购房流程清单", R.color.new_home_purple, getResources()
				.getDrawable(R.drawable.icon_dirsta_process_manage), 1, false, true);
		mDirStaHouseBuyingProcessHFC.setOnClickListener(this);
		
		// Both item tiles are given an empty label and show only their icon.
		mDirStaItemOneHFC.init("", R.color.new_home_green, getResources()
				.getDrawable(R.drawable.icon_dirsta_item_one), 1);
		mDirStaItemOneHFC.setOnClickListener(this);
		
		mDirStaItemTwoHFC.init("", R.color.new_home_green, getResources()
				.getDrawable(R.drawable.icon_dirsta_item_two), 1);
		mDirStaItemTwoHFC.setOnClickListener(this);
		
		mDirStaExtraIncomeHFC.init("抢小区任务  做 “赏金猎人”", R.color.new_home_extra_income, getResources()
				.getDrawable(R.drawable.icon_dirsta_extra_income), 1, false, true);
		mDirStaExtraIncomeHFC.setOnClickListener(this);
		
		// The extra-income tile and its section title are shown only when the stored
		// "is_extra_income_city" flag is true; a missing flag counts as false, so they are hidden
		// by default.
		if (getPreferenceManager().getDefaultBoolData("is_extra_income_city", false)) {
			mDirStaExtraIncomeHFC.setVisibility(View.VISIBLE);
			mContentView.findViewById(R.id.directstation_extra_title_tv).setVisibility(View.VISIBLE);
		} else {
			mDirStaExtraIncomeHFC.setVisibility(View.GONE);
			mContentView.findViewById(R.id.directstation_extra_title_tv).setVisibility(View.GONE);
		}
		
		// The banner needs at least two entries. With one entry the whole container is hidden and
		// the card listeners are never set, so neither card can be tapped. With three or more
		// entries, only the first two are shown.
		if(mOperatingList != null && !mOperatingList.isEmpty() && mOperatingList.size() > 1) {
			mContentView.findViewById(R.id.directstation_operate_line).setVisibility(View.VISIBLE);
			mDirStaOperateLeftTitle.setText(mOperatingList.get(0).getTitle());
			mDirStaOperateLeftTip.setText(mOperatingList.get(0).getDescr());
			// The image loads asynchronously into the card; the default logo is used as both the
			// placeholder and the error image, and the string tag names this request.
			RequestLoader.getInstance(mContext.getApplicationContext()).displayImage(mOperatingList.get(0).getPhotoUrl(), mDirStaOperateLeftImg, ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "OperateLeftImage", null);
			mDirStaOperateLeftRL.setOnClickListener(this);
			mDirStaOperateRightTitle.setText(mOperatingList.get(1).getTitle());
			mDirStaOperateRightTip.setText(mOperatingList.get(1).getDescr());
			RequestLoader.getInstance(mContext.getApplicationContext()).displayImage(mOperatingList.get(1).getPhotoUrl(), mDirStaOperateRightImg, ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "OperateRightImage", null);
			mDirStaOperateRightRL.setOnClickListener(this);
		}else {
			// Only the container is hidden here; the card listeners stay unset, so the matching
			// onClick cases cannot fire.
			mDirStaOperateLL.setVisibility(View.GONE);
		}
		
		// Shows the tile's extra icon while the "extra_income_isfirst_login" flag is true; onClick
		// clears that flag on the first tap of this tile.
		mDirStaExtraIncomeHFC.setImgIconVisile(getPreferenceManager().getDefaultBoolData("extra_income_isfirst_login", false));
	}

	/**
	 * Handles every view registered in initData. Most cases build an intent and pass it to
	 * startActivityWithIntent; ids without a case fall to default and are ignored.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.directstation_operate_left_ll:
			// Re-checks the list even though the listener is only registered when two entries
			// exist, so the get(0) call cannot fail.
			if (mOperatingList != null && !mOperatingList.isEmpty()) {
				intent = new BizIntent(mContext, HomeOperateWebActivity.class);
				intent.putExtra("url", mOperatingList.get(0).getUrl());
				intent.putExtra("title", mOperatingList.get(0).getTitle());
				startActivityWithIntent(intent);
			}
			break;
		case R.id.directstation_operate_right_ll:
			if (mOperatingList != null && !mOperatingList.isEmpty() && mOperatingList.size() > 1) {
				intent = new BizIntent(mContext, HomeOperateWebActivity.class);
				intent.putExtra("url", mOperatingList.get(1).getUrl());
				intent.putExtra("title", mOperatingList.get(1).getTitle());
				startActivityWithIntent(intent);
			}
			break;
		case R.id.directstation_buyinghouse_hfc:
			intent = new BizIntent(mContext, HouseBuyAbilityEvaluationActivity.class);
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_news_hfc:
			intent = new BizIntent(mContext, NewsActivity.class);
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_housesearch_hfc:
			// Updates two application-wide search flags before asking the listener to switch tabs;
			// without a listener, neither the flags nor the tab change.
			if (mTabListener != null) {
				ApartmentApplication.getInstance().setRefrushSearch(true);
				ApartmentApplication.getInstance().setSearchMapStatus(10);
				mTabListener.onSelectedTabTwo(); 
			}
			break;
		case R.id.directstation_map_search_hfc:
			intent = new BizIntent(mContext, MapSearchNewActivity.class);
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_shoppingguide_hfc:
			// The guide address is built from the current city code returned by the application,
			// placed into a fixed path.
			String url = "http://m.apartment.example/" + ApartmentApplication.getInstance().getCurrentCityJP() + "/daogou/";
			// Uses a plain Intent rather than BizIntent, as the two item tiles below also do.
			intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "导购");
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_intelligent_recommend_hfc:
			intent = new BizIntent(mContext, IntelligentRecommendationActivity.class);
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_sechouse_hfc:
			intent = new BizIntent(mContext, SecondHouseWebActivity.class);
			intent.putExtra("url", ApartmentApplication.getInstance().getCurrentCitySecHouseUrl());
			intent.putExtra("title", "二手房");
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_houseshow_hfc:
			intent = new BizIntent(mContext, HouseShowListActivity.class);
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_housenote_hfc:
			// Logged-in users go straight to the note list; other users go to the login screen
			// with target_class set to 1.
			if (AccountManger.getInstance().isLoginState()) {
				intent = new BizIntent(mContext, HouseNoteListActivity.class);
				startActivityWithIntent(intent);
			}else {
				intent = new BizIntent(mContext, LoginWebActivity.class);
				intent.putExtra("target_class", 1);
				startActivityWithIntent(intent);
			}
			break;
		case R.id.directstation_houselook_intention_hfc:
			intent = new BizIntent(mContext, HousePurposeRegisterActivity.class);
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_housebuying_processmanage_hfc:
			intent = new BizIntent(mContext, HouseBuyProcessList.class);
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_extra_income_hfc:
			// The first tap clears the highlight icon and persists false, so later taps skip this
			// block.
			if (getPreferenceManager().getDefaultBoolData("extra_income_isfirst_login", false)) {
				mDirStaExtraIncomeHFC.setImgIconVisile(false);
				getPreferenceManager().saveDefaultData("extra_income_isfirst_login", false);
			}
			
			// The flag is read again independently, so a user who still has the agreement flag set
			// sees the agreement page instead of the map on every tap until that flag changes
			// elsewhere.
			if (getPreferenceManager().getDefaultBoolData("user_agreement_isfirst_login", false)) {
				intent = new BizIntent(mContext, UserAgreementActivity.class);
				intent.putExtra("url", "http://static.apartment-img.example/public_photo/appPage/help/agreement.html");
				intent.putExtra("title", "用户协议");
				startActivityWithIntent(intent);
			}else {
				intent = new BizIntent(mContext, InspectBuildsMapActivity.class);
				startActivityWithIntent(intent);
			}
			break;
		case R.id.directstation_item_one_hfc:
			// The referral tag is the host activity's BizAlias value plus a suffix, for example
			// alias "home" gives "home-gfb". This requires the host activity class to carry a
			// BizAlias annotation, because getAnnotation returns null otherwise.
			ApartmentApplication.getInstance().startReferService(mContext.getClass().getAnnotation(BizAlias.class).value() + "-gfb");
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", "http://m.apartment.example/goufangbao/");
			intent.putExtra("title", "购房宝");
			startActivityWithIntent(intent);
			break;
		case R.id.directstation_item_two_hfc:
			ApartmentApplication.getInstance().startReferService(mContext.getClass().getAnnotation(BizAlias.class).value() + "-zcb");
			intent = new Intent(getActivity(), WebViewActivity.class);
			// The target URL comes from UrlUtils, built from the current city code, unlike the
			// fixed address used by item one.
			intent.putExtra("url", UrlUtils.getZhongChouUrl(ApartmentApplication.getInstance().getCurrentCityJP()));
			intent.putExtra("title", "众筹宝");
			startActivityWithIntent(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every navigation in onClick goes through here, so each launch applies the transition from
	 * the base fragment's overridePendingTransitions right after startActivity.
	 */
	protected void startActivityWithIntent(Intent intent) {
		startActivity(intent);
		overridePendingTransitions();
	}
	
	/**
	 * Must be called by the owner for the building-search tile to have any effect; passing null
	 * disables that tile again.
	 */
	public void setOnSelectHomeTabListener(OnSelectHomeTabListener tabListener) {
		this.mTabListener = tabListener;
	}

}
