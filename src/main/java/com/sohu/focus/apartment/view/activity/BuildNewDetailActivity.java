/*
 * Shows one building's detail page: it reads city, building and group ids from the launching
 * intent, requests the building detail, and on success fills the header info fragment, the four
 * pager fragments and the follow state, then fetches the consultant list whose outcome decides the
 * bottom action bar. A DoubleDragLayout switches between the scrollable header and the footer
 * pager, asking this activity through headerFootReached and footerHeadReached when a drag may
 * cross, while child fragments call onGoUp and onGoDown to switch screens. The ids and
 * mBuildDetail are shared by the follow, call, chat, red packet and share paths, and setData
 * replaces the intent ids with the server's values. The pager must exist before initData runs,
 * because loadFinished is the only path that adds fragments and notifies the adapter.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ConsultantsModel;
import com.sohu.focus.apartment.model.FavResponse;
import com.sohu.focus.apartment.model.SingleBuild;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.FollowBuildUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.view.fragment.ApartmentListPageFragment;
import com.sohu.focus.apartment.view.fragment.BuildDetailInfoFragment;
import com.sohu.focus.apartment.view.fragment.BuildDetailPageInfoFragment;
import com.sohu.focus.apartment.view.fragment.HouseCommentListFragment;
import com.sohu.focus.apartment.view.fragment.RelatedBuildPageFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.view.listener.OnClickToConsultationListener;
import com.sohu.focus.apartment.widget.ConsultationPopupWindow;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.OverOpenScrollView;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.apartment.widget.doubledraglayout.DoubleDragLayout;
import com.sohu.focus.apartment.widget.doubledraglayout.JazzyViewPager;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Building detail page: a picture/info header above a pager of
 * apartment list, comments, building details and related buildings.
 */
@BizAlias("lpxq")
public class BuildNewDetailActivity extends BaseShareActivity implements DoubleDragLayout.OnPullListener,
        DoubleDragLayout.OnPageChangedListener, OnUpToHeaderListener, View.OnClickListener,FollowBuildUtils.FollowBuildListener,
        OnClickToConsultationListener,ShareDialog.OnShareTypeListener{
	/**
	 * Two-screen container holding the header and the footer pager; this activity is registered as
	 * both its pull listener and its page change listener.
	 */
	private DoubleDragLayout mLayout;
	private OverOpenScrollView mHeader;
	private RelativeLayout mFooter;

	/**
	 * Created only by addRedPacket when the detail reports a red packet, so it stays null
	 * otherwise; onActivityResult checks it for that reason.
	 */
	private ImageView mRedPacket;
	/**
	 * Looked up only in the first-visit guide branch of initFirst, so it may be null elsewhere,
	 * which is why onKeyDown checks it before clearing the animation.
	 */
	private ImageView mMoveHandIV;

	private LinearLayout mHeaderContent, mFooterContent;
	private MyPagerAdapter mAdapter;
	private JazzyViewPager mViewPager;
	private TabPageIndicator mPageIndicator;
	/**
	 * Tab titles in the same order that initViewPagerFragments appends the four fragments;
	 * getPageTitle indexes this array by position.
	 */
	private static final String[] CONTENT_FRAGMENT = new String[] { "\u6237\u578b\u4fe1\u606f",
			"\u697c\u76d8\u70b9\u8bc4", "\u697c\u76d8\u8be6\u60c5", "\u76f8\u5173\u697c\u76d8" };
	/**
	 * Backing list for the pager adapter, which reads its count and items straight from it; it
	 * stays empty until initViewPagerFragments runs after a successful load.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Null until a response arrives; set from the cache callback or from a finished response whose
	 * error code is 0, and dereferenced by most click and share handlers.
	 */
	private BuildDetailUnit mBuildDetail;
	private BuildDetailPicture mBuildDetailPicture;
	/**
	 * These four start from the intent extras and are overwritten in setData with the values from
	 * the loaded house data.
	 */
	private String mCityId;
	private String mBuildId;
	private String mGroupId;
	private String mBuildName;
	private TextView mBottomFirstView, mBottomSecondView, mBottomThirdView;
	private View mBottomFirstDivider, mBottomSecondDivider;
	/**
	 * Sales phone number from the house data, dialled by makeCall together with the house phone
	 * prefix.
	 */
	private String mPhoneNum;
	/**
	 * True only when the loaded isConcern field is exactly "1"; afterwards updated by followBuild
	 * and the follow callbacks, and read by doFollowOption to choose between following and
	 * cancelling.
	 */
	private boolean isFollow;
	/**
	 * Replaced by the server list when it is non-empty and cleared otherwise; initBottomView
	 * chooses its layout from whether this list has entries.
	 */
	private ArrayList<ConsultantsModel.ConsultantsUnit> mConsulList = new ArrayList<ConsultantsModel.ConsultantsUnit>();
	/**
	 * The header info fragment; PrivilegeSignUpOnClickListener casts it to BuildDetailInfoFragment
	 * to start the offer sign-up.
	 */
	private Fragment detailFragment;
	private TextView mTvFollow;

	/**
	 * Shown when initData starts a request and dismissed in every response callback.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Parent into which addRedPacket inserts the red packet button, so initView must look it up
	 * before setData can run.
	 */
	private RelativeLayout mBuildMainLayout;

    @Override
	protected void gc() {	
    	mLayout = null;
    	mHeader = null;
    	mFooter = null;
    	mHeaderContent = null;
    	mViewPager = null;
    	mPageIndicator = null;
    	mAdapter = null;
    	mBuildMainLayout = null;
    
    	if(mBuildDetailPicture != null){
    		mBuildDetailPicture.gc();
    		mBuildDetailPicture = null;
    	}
    	if(mBuildDetail != null){
    		mBuildDetail.gc();
    		mBuildDetail = null;
    	}
    	if(fragments != null){
    		fragments.clear();
    		fragments = null;
    	}
    	
    	mBottomFirstView = null;
    	mBottomSecondView = null;
    	mBottomThirdView = null;
    	mBottomFirstDivider = null;
    	mBottomSecondDivider = null;
    	
    	if(mConsulList != null){
    		mConsulList.clear();
    		mConsulList = null;
    	}
    	
    	mTvFollow = null;
    	mMoveHandIV = null;
    	detailFragment = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_build_detail);

		mBuildName = getIntent().getStringExtra("title");
		mCityId = getIntent().getStringExtra("city_id");
		mBuildId = getIntent().getStringExtra("build_id");
		mGroupId = getIntent().getStringExtra("group_id");

		// Registers the loading-state views with the base class; onSucceed, onNetError and
		// onCommonFailed later switch between them.
		setRefreshView(R.id.refreshview);
    	setSucceedView(R.id.build_new_doublelayout);
    	setCustomFailedView(R.id.failedview);    	
    	setCommonFailedView(R.id.commonfailedview);
    	setNetErrorView(R.id.neterrorview);
    	

		// Falls back to the application's current city when the intent carries no city id.
		if (TextUtils.isEmpty(mCityId)) {

			mCityId = String.valueOf(ApartmentApplication.getInstance()
					.getCurrentCityId());
		}

		// GET VIEWS
		mLayout = (DoubleDragLayout) findViewById(R.id.build_new_doublelayout);
		mLayout.setOnPullListener(this);
		mLayout.setOnContentChangeListener(this);

		mHeader = (OverOpenScrollView) findViewById(R.id.build_new_header);
		mFooter = (RelativeLayout) findViewById(R.id.build_new_footer);

		// The first child of each screen is its content; headerFootReached compares the header's
		// scroll against this content height.
		mHeaderContent = (LinearLayout) mHeader.getChildAt(0);
		mFooterContent = (LinearLayout) mFooter.getChildAt(0);

		// Creates the pager and its adapter before initData, because a successful load adds
		// fragments and notifies this adapter.
		setupJazziness(JazzyViewPager.TransitionEffect.Standard);

		// initView must run first: it creates the progress dialog that initData shows, and looks
		// up the layout the red packet is added to.
		initView();
		initData();

		MobclickAgent.onEvent(this, "\u697c\u76d8\u8be6\u60c5");
		
		// mShareDialog comes from the base share activity; this activity receives its share-type
		// callbacks for statistics.
		mShareDialog.setOnShareTypeListener(this);
	}

	@Override
	public void onPageChanged(int screen) {
		switch (screen) {
		case 11:
			Log.d("tag", "SCREEN_HEADER");
			break;
		case 12:
			Log.d("tag", "SCREEN_FOOTER");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean headerFootReached(MotionEvent e) {
		return (mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent
				.getHeight());
	}

	@Override
	public boolean footerHeadReached(MotionEvent e) {
		return (mFooter.getScrollY() == 0);
	}

	@Override
	public void onGoUp() {
		mLayout.scrollToHeader();
	}

	@Override
	public void onGoDown(int position) {
		mLayout.scrollToFooter();
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_view:

			// backJump comes from the jumpToTab extra; when present, going back opens the home
			// container on that tab and clears activities above it, otherwise the activity just
			// finishes.
			if (backJump != -1) {

				BizIntent intent = new BizIntent(this, HomeContainer.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("jumpToTab", backJump);
				startActivity(intent);

			} else {

				finish();
			}
			break;
		case R.id.right_view_share:

			MobclickAgent.onEvent(this, "\u697c\u76d8\u5206\u4eab");
			showShareDialog();
			break;
		case R.id.right_view_follow:
			// Taps that SingleTapUtil reports as too fast within 1500 milliseconds are dropped, so
			// a follow request is not sent twice in a row.
			if (!SingleTapUtil.isFastClick(1500)) {
				doFollowOption();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dittoFollow() {
		
	}

	@Override
	public void followSucceed() {
		isFollow = true;
		refreshFollowBtn(true);
	}

	@Override
	public void cancelSucceed() {
		isFollow = false;
		refreshFollowBtn(true);
	}

	@Override
	public void optionFailed() {
		
	}

	/**
	 * Starts a chat with the chosen consultant, asking for login first.
	 */
	@Override
	public void toConsultation(final ConsultantsModel.ConsultantsUnit unit) {
		// The building is followed before the login check, so choosing a consultant follows it
		// whether or not the chat goes ahead; a logged-in user goes straight to chat, others get a
		// dialog to log in or skip straight to chat.
		followBuild();
		if (AccountManger.getInstance().isLoginState()) {
			consultConsultant(unit);
		} else {
			new FocusAlertDialog.Builder(this)
					.setMessage(getString(R.string.consulation_login_tip))
					.setPositiveButton(getString(R.string.login_right_now), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							
							Intent sucessIntent=new Intent();				

							
							// The login screen receives the chosen consultant and the current ids
							// so it can continue to the consultation after login.
							sucessIntent.setClass(BuildNewDetailActivity.this, LoginWebActivity.class);
							
							sucessIntent.putExtra("consulation_login", unit);
							
							sucessIntent.putExtra("target_class", 7);
							
							sucessIntent.putExtra("group_id", mGroupId);
							sucessIntent.putExtra("build_id", mBuildId);
							sucessIntent.putExtra("city_id", mCityId);
							sucessIntent.putExtra("build_name", mBuildName);


							BuildNewDetailActivity.this.startActivity(sucessIntent);
							

						}
					}).setNegativeButton(getString(R.string.skip_over), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							consultConsultant(unit);
						}
					}).create().show();
		}
	}

	/**
	 * Sets up the view pager and its tab indicator.
	 */
	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mViewPager = (JazzyViewPager) findViewById(R.id.my_jazzy_pager);
		// The adapter starts over an empty fragments list, so the pager has no pages until
		// initViewPagerFragments fills it and notifies the adapter.
		mViewPager.setTransitionEffect(effect);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Leaves a 30 pixel gap between neighbouring pages while swiping.
		mViewPager.setPageMargin(30);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.my_pager_titles);
		mPageIndicator.setViewPager(mViewPager);
	}

	private void initView() {
		
		mProgressDialog = new ProgressDialog(this);
    	// The dialog can be dismissed with the back key but not by touching outside it.
    	mProgressDialog.setCancelable(true);
    	mProgressDialog.setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.left_view)).setText("    ");
		mTvFollow = (TextView) findViewById(R.id.right_view_follow);
		mTvFollow.setOnClickListener(this);
		findViewById(R.id.left_view).setOnClickListener(this);
		findViewById(R.id.right_view_share).setOnClickListener(this);

		mHeader.setHeadImage(R.id.new_detail_build_picll);
		// The picture fragment does not need the detail data, so it is added here, while the info
		// fragment waits for the response in setData.
		initPicFragment();
		initHeaderListener();
		
		mBuildMainLayout = (RelativeLayout) findViewById(R.id.build_detail_main_layout);
	}

	/**
	 * Adds the floating red packet button to the bottom right corner.
	 */
	private void addRedPacket(){
		LogUtils.i("BuildNewDetail", "addView");
		mRedPacket = new ImageView(this);
		
		// Anchors the button to the bottom right of the main layout, with margins taken from
		// dimension resources.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.red_packet_margin_right);
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.red_packet_margin_bottom);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		mRedPacket.setImageResource(R.drawable.red_packet);
		
		mBuildMainLayout.addView(mRedPacket, params);
		
		mRedPacket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A manual tap passes false for the autoPop extra; initFirst passes true when it
				// opens the packet on its own.
				startRedPacketActivity(false);
			}
		});
	}
	
	private void startRedPacketActivity(boolean isAuto){
			
			Intent intent = new Intent(this, RedPacketActivity.class);
			// mGroupId must be decimal integer text, otherwise Integer.parseInt throws; setData
			// has already replaced it with the server's group id.
			intent.putExtra("groupId", Integer.parseInt(mGroupId));
			intent.putExtra("autoPop", isAuto);
			// The button is hidden while the red packet screen is open; onActivityResult shows it
			// again for any returning request, without checking the 101 request code.
			startActivityForResult(intent, 101);
			overridePendingTransition(R.anim.scale_in, 0);
			
			mRedPacket.setVisibility(View.GONE);
					
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(mRedPacket != null){
			
			mRedPacket.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Sets up the building picture fragment.
	 */
	private void initPicFragment() {
		// A new fragment replaces whatever sits in the container, so the reload path can call this
		// again to start afresh.
		mBuildDetailPicture = new BuildDetailPicture();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.new_detail_pic_container,
				mBuildDetailPicture);
		fragmentTransaction.commit();

		// The listener is attached after commit; since commits run asynchronously, it is set
		// before the fragment is attached.
		mBuildDetailPicture
				.setListener(new BuildDetailPicture.StateListener() {

					@Override
					public void onStateclick() {

						// A tap on the picture state hides the bottom bar and tells the header to
						// change its open state.
						findViewById(R.id.bottom_area).setVisibility(View.GONE);
						mHeader.setStateChanger();
					}
				});
	}

	/**
	 * Sets up the building info fragment.
	 */
	private void initInfoFragment() {

		// setData has already read the house fields before calling this, so the house info and,
		// when present, the subscribe flag are passed to the new info fragment.
		Bundle infoBundle = new Bundle();
		if (mBuildDetail.getData().getHouse() != null) {
			infoBundle.putSerializable("mBuildDetailHouseInfo",
					mBuildDetail.getData());
		}
		if (mBuildDetail.getData().getIsSubscribe() != null) {
			infoBundle.putString("isSubscribe", mBuildDetail.getData()
					.getIsSubscribe());
		}

		FragmentManager fm = getSupportFragmentManager();
		detailFragment = fm.findFragmentById(R.id.new_detail_build_infoll);

		// A fresh fragment is built for every successful load, and replace removes the previous
		// one from the container.
		detailFragment = BuildDetailInfoFragment.newInstance(infoBundle);
		((BuildDetailInfoFragment) detailFragment)
				.setOnUpToHeaderListener(this);
		fm.beginTransaction()
				.replace(R.id.new_detail_build_infoll, detailFragment).commit();
	}

	/**
	 * Keeps the picture fragment and the bottom bar in step with the header state.
	 */
	private void initHeaderListener() {
		// Touching or opening the header hides the bottom bar; closing it waits 200 milliseconds,
		// then scrolls the header back to the top and shows the bar again.
		mHeader.setListener(new OverOpenScrollView.HeadStateListenter() {

			@Override
			public void headTouch() {
				mBuildDetailPicture.setTouch();
				findViewById(R.id.bottom_area).setVisibility(View.GONE);

			}

			@Override
			public void headOpen() {
				mBuildDetailPicture.setOpen();
				findViewById(R.id.bottom_area).setVisibility(View.GONE);

			}

			@Override
			public void headClosed() {
				mBuildDetailPicture.setClosed();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHeader.smoothScrollTo(0, 0);
						findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
					}
				}, 200);

			}
		});
	}

	private void initData() {
		// Shows the progress dialog only if it is not already visible, so a reload does not stack
		// dialogs.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
	        mProgressDialog.show();
	    }
		// Read again on every load, and updated by onNewIntent when the activity is reused.
		backJump = getIntent().getIntExtra("jumpToTab", -1);
		String phoneNum = "";
        // The user name goes into the request as the phone number only when it is not empty;
        // otherwise an empty string is sent.
        if(CommonUtils.notEmpty(AccountManger.getInstance().getUserName())){
        	phoneNum = AccountManger.getInstance().getUserName();
        	
        }
		new Request<BuildDetailUnit>(this)
		.url(UrlUtils.getBuildDetailInfoUrl(mCityId,mBuildId, mGroupId, phoneNum))
				.cache(false)
				.clazz(BuildDetailUnit.class)
				.listener(
						new ResponseListener<BuildDetailUnit>() {

							@Override
							public void loadFromCache(BuildDetailUnit cacheResponse, long dataTime) {
								
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
						            mProgressDialog.dismiss();
						        }
								mBuildDetail = cacheResponse;
							}

							@Override
							public void loadFinish(BuildDetailUnit response, long dataTime) {
								
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
						            mProgressDialog.dismiss();
						        }
								// A non-zero error code leaves mBuildDetail as it was, which on a
								// first load is null, so loadFinished then shows the common
								// failure view.
								if(response.getErrorCode() == 0){
									
									mBuildDetail = response;
								}
								loadFinished();
							}

							@Override
							public void loadError(FocusResponseError.CODE errorCode) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
						            mProgressDialog.dismiss();
						        }
								
								// On a network error the bottom bar is hidden and the reload
								// action reloads or recreates the picture fragment before
								// requesting the detail again.
								findViewById(R.id.bottom_area).setVisibility(View.GONE);
								onNetError(new ILoadingState.onReloadListener() {
									
									@Override
									public void onReload() {
										if(mBuildDetailPicture != null){
											mBuildDetailPicture.loadData();
										}else{
											initPicFragment();
										}
										
										initData();
									}
								});
							}
						}).exec();
	}
	/**
	 * -1 means no tab to return to; onClick and onKeyDown compare against this value.
	 */
	private int backJump = -1;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets getIntent return the new extras; only backJump is
		// re-read, and the building is not reloaded.
		setIntent(intent);
		backJump = getIntent().getIntExtra("jumpToTab", -1);
	}

	private void requestConsultantsList(String groupId) {
		// Each outcome ends in initBottomView, so the bottom bar is built once the consultant
		// request resolves, with an empty list on error or no data.
		new Request<ConsultantsModel>(this).url(UrlUtils.getConsultantsList(groupId)).cache(false)
				.clazz(ConsultantsModel.class)
				.listener(new ResponseListener<ConsultantsModel>() {

					@Override
					public void loadFromCache(ConsultantsModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(ConsultantsModel response, long dataTime) {
						if(response.getErrorCode()==0&&response.getData().size()>0){
							mConsulList = response.getData();
						}
						else{
							mConsulList.clear();
						}
						initBottomView();
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mConsulList.clear();
						initBottomView();
					}
				}).exec();
	}

	
	private void loadFinished() {
		// A load counts as successful only with data present and an error code other than 1;
		// success enables the title buttons, fills the page, shows the success view, then runs
		// initFirst.
		if (mBuildDetail != null && mBuildDetail.getData() != null && mBuildDetail.getErrorCode() != 1) {
			setTopViewStatus(true);
			setData();
			// initFirst comes after setData because it relies on the data and on the red packet
			// button that setData may have added.
			onSucceed();
			initFirst();
		}else {
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
			onCommonFailed(new ILoadingState.onReloadListener() {
				
				@Override
				public void onReload() {
					
					if(mBuildDetailPicture != null){
						mBuildDetailPicture.loadData();
					}else{
						initPicFragment();
					}
					
					initData();
				}
			});
		}
	}
	
	/**
	 * Shows the swipe guide on first visit, otherwise pops the red packet if there is one.
	 */
	private void initFirst() {
		// The stored flag defaults to false, so the guide appears only when the preference holds
		// true; tapping it hides the guide, stores false and stops the hand animation.
		if(getPreferenceManager().getDefaultBoolData("build_detail_isfirst_login", false)){
			findViewById(R.id.build_detial_isfirst_login).setVisibility(View.VISIBLE);
			
			findViewById(R.id.build_detial_isfirst_login).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					findViewById(R.id.build_detial_isfirst_login).setVisibility(View.GONE);
					
					getPreferenceManager().saveDefaultData("build_detail_isfirst_login", false);
					
					mMoveHandIV.clearAnimation();
					
				}
			});
			
			mMoveHandIV = (ImageView) findViewById(R.id.build_detial_isfirst_hand);
			
			// Moves the hand 190 pixels upward; the overshoot interpolator passes the end point
			// and settles back, over 2500 milliseconds after a 200 millisecond delay.
			TranslateAnimation animation = new TranslateAnimation(
					0,
					0, 
					0, 
					-190);
			animation.setInterpolator(new OvershootInterpolator());
			animation.setDuration(2500);
			animation.setStartOffset(200);
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					int left = mMoveHandIV.getLeft();
			        // Re-lays the hand 200 pixels above its start, near where the animation ended,
			        // so clearing the animation does not make it jump back down.
			        int top = mMoveHandIV.getTop() - 200;
			        int width = mMoveHandIV.getWidth();
			        int height = mMoveHandIV.getHeight();
			        
			        mMoveHandIV.clearAnimation();
			        mMoveHandIV.layout(left, top , left + width, top + height);
					// The guide then closes itself after 5000 milliseconds and stores false so it
					// is not shown again.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							findViewById(R.id.build_detial_isfirst_login).setVisibility(View.GONE);
							
							getPreferenceManager().saveDefaultData("build_detail_isfirst_login", false);
							
						}
					}, 5000);
				}
			});
			
			mMoveHandIV.startAnimation(animation);
		}else {
			// The red packet opens on its own only when the guide is not shown, so the two never
			// appear together.
			if(mBuildDetail.getData().getRedPakt().equals("true")){
				startRedPacketActivity(true);
				
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the guide flag is set, any key only dismisses the guide and stores false,
		// returning without calling the superclass handler.
		if (getPreferenceManager().getDefaultBoolData("build_detail_isfirst_login", false)) {
			findViewById(R.id.build_detial_isfirst_login).setVisibility(View.GONE);
			getPreferenceManager().saveDefaultData("build_detail_isfirst_login", false);
			if(mMoveHandIV != null){
				mMoveHandIV.clearAnimation();
			}
			return false;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// With a stored tab, back opens the home container on that tab and calls
				// scrollToFinishActivity before the event still goes to the superclass.
				if(backJump != -1){
					BizIntent intent = new BizIntent(this, HomeContainer.class);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("jumpToTab", backJump);

	                startActivity(intent);
	                
	                scrollToFinishActivity();
				}
				
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the page from the loaded building detail.
	 */
	private void setData() {
		// Replaces the intent ids with the server's house values, turning them into strings by
		// concatenating with an empty string.
		mCityId = mBuildDetail.getData().getHouse().getCityId() + "";
		mBuildId = mBuildDetail.getData().getHouse().getBuildId() + "";
		mGroupId = mBuildDetail.getData().getHouse().getGroupId() + "";
		mBuildName = mBuildDetail.getData().getHouse().getName();
		mPhoneNum = mBuildDetail.getData().getHouse().getPhone();

		// The button is added only when the red packet field equals the string "true".
		if(mBuildDetail.getData().getRedPakt().equals("true")){
			
			addRedPacket();
		}
		
		((TextView) findViewById(R.id.center_view)).setText(mBuildName);

		initInfoFragment();
		initViewPagerFragments();
		// Only the exact value "1" marks the building as followed; null, empty and any other value
		// mean not followed.
		if(CommonUtils.notEmpty(mBuildDetail.getData().getIsConcern()) && "1".equals(mBuildDetail.getData().getIsConcern())){
			isFollow = true;	
		} else {
			isFollow = false;
		}
		// false selects the non-animated branch; the call also sets the initial activity result
		// from isFollow.
		refreshFollowBtn(false);
		// Without a group id the consultant list cannot be requested, so a toast is shown and the
		// bar is built from the current empty list.
		if(CommonUtils.notEmpty(mGroupId)){
			requestConsultantsList(mGroupId);
		}else {
			CommonUtils.makeToast("\u62b1\u6b49\u7531\u4e8e\u7f51\u7edc\u95ee\u9898\uff0c\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u7f6e\u4e1a\u987e\u95ee\u5217\u8868");
			initBottomView();
		}
		
		
	}

	/**
	 * Sets up the bottom action bar depending on consultants, offers and viewing groups.
	 */
	private void initBottomView() {

 
		mBottomFirstView = (TextView) findViewById(R.id.bottom_first_view);
		mBottomSecondView = (TextView) findViewById(R.id.bottom_second_view);
		mBottomThirdView = (TextView) findViewById(R.id.bottom_third_view);
		mBottomFirstDivider = findViewById(R.id.bottom_first_divider);
		mBottomSecondDivider = findViewById(R.id.bottom_second_divider);

		findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
		
		// Consumes every touch on the bar so touches there do not reach the views beneath it.
		findViewById(R.id.bottom_area_view).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		// With consultants the bar has offer, consult and call, or viewing group, consult and
		// call, or just consult and call; an offer counts only when the buying group has a
		// non-empty active name, and it takes priority over a viewing group.
		if(mConsulList != null && !mConsulList.isEmpty()){
		
			
			if (mBuildDetail.getData().getBuyingGroup() != null
					&& !TextUtils.isEmpty(mBuildDetail.getData().getBuyingGroup().getActiveName())) { // offer sign-up
				mBottomFirstView.setText("\u83b7\u53d6\u4f18\u60e0");
				mBottomSecondView.setText("\u5728\u7ebf\u54a8\u8be2");
				mBottomThirdView.setText("\u8054\u7cfb\u552e\u697c\u5904");
				mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
				mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				setBottomViewVisiable(3);
			} else if (mBuildDetail.getData().getGroup() != null) { // viewing group sign-up
				mBottomFirstView.setText("\u62a5\u540d\u770b\u623f\u56e2");
				mBottomSecondView.setText("\u5728\u7ebf\u54a8\u8be2");
				mBottomThirdView.setText("\u8054\u7cfb\u552e\u697c\u5904");
				mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
				mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				setBottomViewVisiable(3);
			} else {
				mBottomFirstView.setText("\u5728\u7ebf\u54a8\u8be2");
				mBottomThirdView.setText("\u8054\u7cfb\u552e\u697c\u5904");
				mBottomFirstView.setOnClickListener(new ConsultationOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				setBottomViewVisiable(2);
			}
		}
		else{
		
			
			// Without consultants both sign-ups can appear together, e.g. an offer plus a viewing
			// group gives three buttons, an offer or a group alone gives two, and neither leaves
			// only the call button.
			if (mBuildDetail.getData().getBuyingGroup() != null
					&& !TextUtils.isEmpty(mBuildDetail.getData().getBuyingGroup().getActiveName())
					&& mBuildDetail.getData().getGroup() != null) 
			{ // viewing group and offer sign-up
				mBottomFirstView.setText("\u62a5\u540d\u770b\u623f\u56e2");
				mBottomSecondView.setText("\u83b7\u53d6\u4f18\u60e0");
				mBottomThirdView.setText("\u8054\u7cfb\u552e\u697c\u5904");
				mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
				mBottomSecondView.setOnClickListener(new PrivilegeSignUpOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				setBottomViewVisiable(3);
			}
			else if (mBuildDetail.getData().getBuyingGroup() != null
					&& !TextUtils.isEmpty(mBuildDetail.getData().getBuyingGroup().getActiveName())) 
			{ // offer sign-up
				mBottomFirstView.setText("\u83b7\u53d6\u4f18\u60e0");
				mBottomThirdView.setText("\u8054\u7cfb\u552e\u697c\u5904");
				mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				setBottomViewVisiable(2);
			}
			else if (mBuildDetail.getData().getGroup() != null) 
			{ // viewing group sign-up
				mBottomFirstView.setText("\u62a5\u540d\u770b\u623f\u56e2");
				mBottomThirdView.setText("\u8054\u7cfb\u552e\u697c\u5904");
				mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				setBottomViewVisiable(2);
			}
			else // sales office call only
			{ 
				mBottomFirstView.setText("\u8054\u7cfb\u552e\u697c\u5904");
				mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
				setBottomViewVisiable(1);
			}
		}
	}

	/**
	 * Appends the four pages in the order of the tab titles and registers this activity as each
	 * page's listener; the list is not cleared first, so each call adds four more entries.
	 */
	private void initViewPagerFragments() {
		// 1. apartment list
		Bundle apartBundle = new Bundle();
		apartBundle.putString("city_id", mCityId);
		apartBundle.putString("group_id", mGroupId);
		Fragment apartmentPageFragment = ApartmentListPageFragment
				.newInstance(apartBundle);
		((ApartmentListPageFragment) apartmentPageFragment)
				.setOnUpToHeaderListener(this);
		fragments.add(apartmentPageFragment);

		// 2. building comments
		Bundle commentBundle = new Bundle();
		commentBundle.putString("city_id", mCityId);
		commentBundle.putString("group_id", mGroupId);
		commentBundle.putString("build_id", mBuildId);
		// The comment page receives the phone prefix, phone, sale status and red packet flag from
		// the house data along with the ids.
		commentBundle.putString("number", mBuildDetail
				.getData().getHouse().getPhonePrefix());
		commentBundle.putString("phone_numer", mBuildDetail.getData()
				.getHouse().getPhone());
		commentBundle.putString("builds", mBuildName);
        commentBundle.putString("build_sale_status", mBuildDetail.getData()
        		.getHouse().getSaleStatus());
        
        commentBundle.putString("is_have_redpacket", mBuildDetail.getData().getRedPakt());
		Fragment commentListFragment = HouseCommentListFragment
				.newInstance(commentBundle);
		((HouseCommentListFragment) commentListFragment)
				.setOnUpToHeaderListener(this);
		fragments.add(commentListFragment);

		// 3. building details
		Bundle buildInfoBundle = new Bundle();
		buildInfoBundle.putSerializable("mBuildDetailHouseInfo",
				mBuildDetail.getData());
		Fragment bInfoFragment = BuildDetailPageInfoFragment
				.newInstance(buildInfoBundle);
		((BuildDetailPageInfoFragment) bInfoFragment)
				.setOnUpToHeaderListener(this);
		fragments.add(bInfoFragment);

		// 4. related buildings
		Bundle relatedBundle = new Bundle();
		relatedBundle.putString("city_id", mCityId);
		relatedBundle.putString("group_id", mGroupId);
		Fragment reFragment = RelatedBuildPageFragment
				.newInstance(relatedBundle);
		((RelatedBuildPageFragment) reFragment)
				.setOnUpToHeaderListener(this);
		fragments.add(reFragment);

		// Both the adapter and the tab indicator must be notified, otherwise the new pages or
		// their titles would not appear.
		mAdapter.notifyDataSetChanged();
		mPageIndicator.notifyDataSetChanged();
	}

	/**
	 * Follows or unfollows the building, updating the button right away.
	 */
	private void doFollowOption() {

		SingleBuild mSingleBuild = new SingleBuild();
		// Integer.valueOf throws on ids that are not decimal integers; setData fills them from the
		// server's numeric values.
		mSingleBuild.setBuildId(Integer.valueOf(mBuildId));
		mSingleBuild.setCityId(Integer.valueOf(mCityId));
		ArrayList<SingleBuild> list = new ArrayList<SingleBuild>();
		list.add(mSingleBuild);
		if (isFollow) {
			MobclickAgent.onEvent(this, "\u53d6\u6d88\u5173\u6ce8");
			// The icon switches before the request ends; followSucceed and cancelSucceed later
			// update isFollow to match.
			mTvFollow.setBackgroundResource(R.drawable.icon_collection_unselected);
			new FollowBuildUtils(this, this).cancelFollowBuild(list);
		} else {
			MobclickAgent.onEvent(this, "\u5173\u6ce8\u70b9\u51fb");
			mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
			new FollowBuildUtils(this, this).followBuild(Integer.valueOf(mCityId),Integer.valueOf(mBuildId));
		}
	}
	
	public void followBuild() {
		// Marks the building as followed and switches the icon at once; the response callbacks do
		// nothing, so the result of the request does not change this state.
		isFollow = true;
        mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
		new Request<FavResponse>(this)
		.url(UrlUtils.getFollowBuildUrl())
		.method(1)
		.postContent(UrlUtils.getFollowBuildParam(Integer.valueOf(mCityId), Integer.valueOf(mBuildId)))
		.listener(new ResponseListener<FavResponse>() {

			@Override
			public void loadFromCache(FavResponse cacheResponse, long dataTime) {
				
			}

			@Override
			public void loadFinish(FavResponse response, long dataTime) {
				
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				
			}
		}).clazz(FavResponse.class).exec();
    }

	/**
	 * Refreshes the follow button and the activity result.
	 */
	private void refreshFollowBtn(boolean anime) {
		if (!anime) {
			if (isFollow) {
				mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
			} else {
				mTvFollow.setBackgroundResource(R.drawable.icon_collection_unselected);
			}
		} else {
			if (isFollow) {
				mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
			} else {
				mTvFollow.setBackgroundResource(R.drawable.icon_collection_unselected);
			}
		}
		// An unfollowed building returns RESULT_OK with its ids, e.g. city "1" and building "200",
		// so the caller can drop it; a followed one returns RESULT_CANCELED.
		if (!isFollow) {
			Intent intent = new Intent();
			intent.putExtra("city_id", mCityId);
			intent.putExtra("build_id", mBuildId);
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		
	}

	private void setBottomViewVisiable(int type) {
		// 3 shows all three buttons and both dividers; 2 shows the first and third with only the
		// second divider between them; 1 shows the first alone; any other value hides the whole
		// bar.
		if (type == 3) {
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.VISIBLE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(true, true);
		} else if (type == 2) {
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(false, true);
		} else if (type == 1){
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.GONE);
			setBottomDividerVisiable(false, false);
		} else {
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}
	}

	private void setBottomDividerVisiable(boolean first, boolean second) {
		// Only (true, true) and (false, true) show a divider; any other pair, including (true,
		// false), hides both.
		if (first && second) {
			mBottomFirstDivider.setVisibility(View.VISIBLE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		} else if(!first && second) {
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		} else {
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.GONE);
		}
	}

	private void makeCall() {
		// Records the call statistic before dialling; "lpxq" is the same alias as this activity's
		// BizAlias annotation.
		StatisticProxy.saveStatisticCallPhone400(mCityId, mBuildId, mPhoneNum);
		CommonUtils.callPhone(this,
				mBuildDetail.getData().getHouse().getPhonePrefix(), mPhoneNum, mBuildId,mCityId,mGroupId,"lpxq");
	}

	/**
	 * Shows the list of property consultants.
	 */
	private void consulPopWindowShow() {

		// The popup is anchored to the title view and dims the pop background view; picking a
		// consultant calls toConsultation on this activity.
		new ConsultationPopupWindow(this)
		.setBackgroundView(findViewById(R.id.pop_background))
		.setConsultantsList(mConsulList)
		.setOnClickToConsultation(this)
		.setTargetView(findViewById(R.id.title))
		.create().show();
	}
	
	private void consultConsultant(final ConsultantsModel.ConsultantsUnit unit) {
    	// Asks ChatAgent for a session with the consultant and opens the chat only when the
    	// session id arrives; the user and consultant uids must be numeric text for
    	// Long.parseLong.
    	ChatAgent.prepareChatWith(mGroupId, Long.parseLong(unit.getUid()), new ChatAgent.SessionIdListener() {
			
			@Override
			public void onSessionIdGot(int sessionId) {
				String from = AccountManger.getInstance().getUid();
				BizIntent intent = new BizIntent(BuildNewDetailActivity.this, ChatActivity.class);  
				intent.putExtra("from", Long.parseLong(from));
				intent.putExtra("to", Long.parseLong(unit.getUid()));
				intent.putExtra("sessionId", (long)sessionId);
				intent.putExtra("groupId", Long.parseLong(unit.getGroupId()));
				intent.putExtra("nick", unit.getName());
				intent.putExtra("headUrl", unit.getPicUrl());
				intent.putExtra("buildName", mBuildName);
				intent.putExtra("phone", unit.getPhone400());
				intent.putExtra("onLine", unit.isOnline());
				intent.putExtra("city_id", mCityId);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
				// Stores the building id under the session id in user preferences, linking the
				// chat session to this building.
				PreferenceManger.getInstance().saveUserData(sessionId+"", mBuildId);
				
				// The statistic key joins city, building and consultant uid with dashes, e.g.
				// "1-200-300".
				StatisticProxy.saveChatWithAgent(mCityId + "-" + mBuildId + "-" + unit.getUid());
			}
		});
	}

	/**
	 * Serves pages from the activity's fragments list; pages leaving the pager are hidden instead
	 * of removed, and shown again when re-instantiated.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public FragmentManager fm;

		public MyPagerAdapter(final FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = fragments.get(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the four titles, e.g. position 5 maps to title 1.
			return CONTENT_FRAGMENT[position % CONTENT_FRAGMENT.length];
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // commitAllowingStateLoss lets the show go through even if the activity state has
            // already been saved.
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = fragments.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page view belongs to a fragment only when it is that fragment's root view; a null
			// object never matches.
			return object != null && ((Fragment) object).getView() == view;
		}

	}

	private class ConsultationOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			consulPopWindowShow();
		}
	}

	private class HouseShowSignUpOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(BuildNewDetailActivity.this,"\u697c\u76d8\u8be6\u60c5\u770b\u623f\u56e2\u62a5\u540d\u6309\u94ae");
			// Only wired when the detail has a viewing group, whose line id, title, end date and
			// sign-up count go to the sign-up screen; the building is followed first.
			followBuild();
			Intent showIntent=new Intent();				
				showIntent.setClass(BuildNewDetailActivity.this,
						SignUpActivity.class);
				showIntent.putExtra("SignUpType", 0);
				showIntent.putExtra("CityId", mCityId);
				showIntent.putExtra("LineId", mBuildDetail.getData().getGroup().getLineId());
				showIntent.putExtra("SubTitle", mBuildDetail.getData().getGroup().getTitle());
				showIntent.putExtra("EndDate", CommonUtils.getFormatDate(mBuildDetail.getData().getGroup().getApplyEndDate()));
				showIntent.putExtra("PerNum", mBuildDetail.getData().getGroup().getSignUpNum());
				showIntent.putExtra("join_source", "62");
				showIntent.putExtra("group_id", String.valueOf(mBuildDetail.getData().getHouse().getGroupId()));
				BuildNewDetailActivity.this.startActivity(showIntent);	
				
				BuildNewDetailActivity.this.overridePendingTransitions();
			// Reports the referral as the activity's alias joined with "-kftbmy", i.e.
			// "lpxq-kftbmy".
			ApartmentApplication.getInstance().startReferService(BuildNewDetailActivity.this.getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");
		}
	}

	private class PrivilegeSignUpOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(BuildNewDetailActivity.this,"\u697c\u76d8\u8be6\u60c5\u4f18\u60e0\u62a5\u540d\u6309\u94ae");
			followBuild();
			// Follows the building, then lets the info fragment either check payment for the order
			// activity number or open sign-up with an empty number; any exception is caught and
			// logged.
			if (detailFragment != null) {
				try {
					if (CommonUtils.notEmpty(mBuildDetail.getData()
							.getBuyingGroup().getOrderActivityNo())) {
						((BuildDetailInfoFragment) detailFragment)
								.checkPaymentOrNot(mBuildDetail.getData()
										.getBuyingGroup().getOrderActivityNo());
					} else {
						((BuildDetailInfoFragment) detailFragment)
								.jumpToSingUpActivity("");
					}
				} catch (Exception e){
					LogUtils.e("\u4f18\u60e0\u8df3\u8f6c\u5d29\u6e83\uff01\uff01"+e.getMessage());
				}
			}
		
		}
	}

	private class MakeCallOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			makeCall();
		}
	}

	@Override
	protected Bundle getWeichatTimeLineShareData() {
		// Returns null until the detail is loaded, while the other share builders return an empty
		// bundle in that case.
		Bundle bundle = null;
		if((mBuildDetail != null && mBuildDetail.getData() != null)){
			bundle = new Bundle();
			bundle.putString("share_url",
					mBuildDetail.getData().getHouse().getShareStr());
			bundle.putString("share_title", mBuildDetail.getData().getHouse()
					.getName());
			bundle.putString("share_description", mBuildDetail.getData().getHouse()
					.getAddress());
			bundle.putString("share_pic_url", mBuildDetail.getData()
					.getHouse().getMainPic());
		}
		return bundle;
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		
		Bundle bundle = new Bundle();
		// Fills the share type, ids and a text built from the house name and address only once the
		// detail is loaded.
		if(mBuildDetail != null && mBuildDetail.getData() != null)
		{


			bundle.putInt("share_content_type", BaseShareActivity.SHARE_CONTENT_TYPE.TYPE_BUILD_DETAIL.getShareType());
			bundle.putString("biz_id", mBuildId);
			bundle.putString("city_id", mCityId);
			
			
			String shareContent = "\u3010" + mBuildDetail.getData().getHouse().getName()+"\u3011"
					+ mBuildDetail.getData().getHouse().getAddress();
			bundle.putString("weibo_content", shareContent);
			
		
		}

		return bundle;
	}
	
	@Override
	protected String getWeiboSharePicUrl() {
		// Uses the building's main picture when the house data is present, otherwise a fixed
		// default picture URL.
		if(mBuildDetail != null && mBuildDetail.getData() != null && mBuildDetail.getData().getHouse() != null)
			return mBuildDetail.getData().getHouse().getMainPic();
		
		return "http://images.example/app/share_default.png";
	}

	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		
		if(mBuildDetail != null && mBuildDetail.getData() != null)
		{
			bundle.putString("share_url", mBuildDetail.getData().getHouse().getShareStr());
			bundle.putString("share_title", mBuildDetail.getData().getHouse().getName());
			bundle.putString("share_description", mBuildDetail.getData().getHouse().getAddress());
			bundle.putString("share_pic_url", mBuildDetail.getData().getHouse().getMainPic());
		}
		
		return bundle;
	}

	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		if(mBuildDetail != null && mBuildDetail.getData() != null)
		{
			bundle.putString("share_url", mBuildDetail.getData().getHouse().getShareStr());
			bundle.putString("share_title", mBuildDetail.getData().getHouse().getName());
			bundle.putString("share_description", mBuildDetail.getData().getHouse().getAddress());
			bundle.putString("share_pic_url", mBuildDetail.getData().getHouse().getMainPic());
		}
		return bundle;
	}
	@Override
	public void onShareTypeToWeiBo() {
		// Each share target sends its own analytics event but records the same building share
		// statistic.
		MobclickAgent.onEvent(this, "\u697c\u76d8\u5206\u4eab\u5230\u5fae\u535a");
		StatisticProxy.saveStatisticShareBuild(this, mCityId, mBuildId);
	
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "\u697c\u76d8\u5206\u4eab\u5230\u5fae\u4fe1");
		StatisticProxy.saveStatisticShareBuild(this, mCityId, mBuildId);
		
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "\u697c\u76d8\u5206\u4eab\u5230\u670b\u53cb\u5708");
		StatisticProxy.saveStatisticShareBuild(this, mCityId, mBuildId);
		
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "\u697c\u76d8\u5206\u4eab\u5230QQ\u597d\u53cb");
		StatisticProxy.saveStatisticShareBuild(this, mCityId, mBuildId);
		
	}
	
	public ArrayList<ConsultantsModel.ConsultantsUnit> getConsultantsUnits(){
        // Returns the activity's own list, which initBottomView and the consultation popup also
        // use.
        return mConsulList;
    }
	
	private void setTopViewStatus(boolean status){
		// Enables or disables follow and share together; loadFinished enables them only after a
		// successful load.
		if(status){
			findViewById(R.id.right_view_follow).setEnabled(true);
			findViewById(R.id.right_view_share).setEnabled(true);
		}else{
			findViewById(R.id.right_view_follow).setEnabled(false);
			findViewById(R.id.right_view_share).setEnabled(false);
		}
	}

}
