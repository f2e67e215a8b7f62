/*
 * Shows a home-buying checklist with two step lists, one for loan purchase and one for full
 * payment, and lets the user mark steps as done. onCreate wires the views, restores the last
 * chosen payment type and requests the lists (cache allowed). setData then reverses each list,
 * builds an id-to-done map per list from saved preferences and hands the chosen list to the
 * adapter. The radio group swaps which list the adapter shows. A step tap opens a dialog that
 * flips its flag, and the flags and chosen type are written back to preferences when leaving by
 * the back key or the title's left view.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.buyprocess.BuyProcessUnit;
import com.sohu.focus.apartment.model.buyprocess.BuyProcessUnit.BuyProcessData;
import com.sohu.focus.apartment.model.buyprocess.BuyProcessUnit.BuyProcessResult;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.CircleListAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.view.help.TitleHelpler;
import com.sohu.focus.apartment.widget.FocusCustomAlertDialog;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 购房流程清单
 *
 */
@BizAlias("gflcqd")
public class HouseBuyProcessList extends BaseFragmentActivity implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Preference keys for the chosen payment type and for the comma-joined ids of completed loan
	 * and full-payment steps.
	 */
	private static final String PREFERENCE_BUY_PROCESS_LIST_SELECTED = "preference_buy_process_list_selected";
	private static final String PREFERENCE_BUY_PROCESS_LIST_LOAN_TYPE = "preference_buy_process_list_loan_type";
	private static final String PREFERENCE_BUY_PROCESS_LIST_FULL_TYPE = "preference_buy_process_list_full_type";

	private RadioGroup rd;
	private LinearLayout headLayout;
	private LinearLayout footerLayout;
	/**
	 * Current payment type, LOAN_TYPE ("0") or TOTAL_TYPE ("1"); init replaces this default with
	 * the saved value.
	 */
	private String paymengType = LOAN_TYPE;
	
	/**
	 * The list the adapter shows; it is assigned loanData or fullData itself, not a copy.
	 */
	private ArrayList<BuyProcessData> data = new ArrayList<BuyProcessUnit.BuyProcessData>();
	/**
	 * Start empty so that saving or switching before any response arrives just iterates nothing.
	 */
	ArrayList<BuyProcessData> loanData = new ArrayList<BuyProcessUnit.BuyProcessData>();
	ArrayList<BuyProcessData> fullData = new ArrayList<BuyProcessUnit.BuyProcessData>();
	
	/**
	 * Done flag per step id, one map per payment type; getCheckMap picks the map from a step's
	 * type.
	 */
	private Map<String, Boolean> loanCheckMap = new HashMap<String, Boolean>();
	private Map<String, Boolean> fullCheckMap = new HashMap<String, Boolean>();
	
	private static final String LOAN_TYPE = "0";
	private static final String TOTAL_TYPE = "1";
	
	protected ListStateSwitcher mListStateSwitcher;
	protected PullToRefreshListView mPullToRefreshListView;
	ProcessListAdapter adapter;
	private TextView phone;

	/**
	 * Order matters: init creates the header and footer that initListView attaches, and
	 * initListView creates the adapter that setData uses once data arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buy_process_list);
		init();
		initListView();
		loadData();
		MobclickAgent.onEvent(this, "购房流程清单");
	}

	/**
	 * Reads the saved payment type here, before any data loads, so setData can check the matching
	 * radio button.
	 */
	private void init() {
		initTitle();
		rd = (RadioGroup) findViewById(R.id.payment_types);
		rd.setOnCheckedChangeListener(this);
		
		// Header and footer are inflated without a parent because the list adds them itself.
		headLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance())
				.inflate(R.layout.item_buy_process_new_list_head, null);
		
		footerLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance())
				.inflate(R.layout.item_buy_process_new_list_footer, null);
		
		paymengType = PreferenceManger.getInstance().getDefaultStringData(PREFERENCE_BUY_PROCESS_LIST_SELECTED, LOAN_TYPE);
		
		phone = (TextView) footerLayout.findViewById(R.id.process_list_phone);
		phone.setOnClickListener(this);
	}

	/**
	 * Header and footer are added before setAdapter, and pull-to-refresh is disabled, so the
	 * onRefreshComplete call in setData only resets the widget's state.
	 */
	private void initListView() {
		
		adapter = new ProcessListAdapter(this);
		
		mListStateSwitcher = (ListStateSwitcher) findViewById(R.id.buy_process_list_switcher);
		mPullToRefreshListView = mListStateSwitcher.getSuccessView();
		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
		mPullToRefreshListView.getRefreshableView().addHeaderView(headLayout);
		mPullToRefreshListView.getRefreshableView().addFooterView(footerLayout);
		mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void loadData() {
		// Response may be cached for 24 hours (the 12-hour expiry doubled); both the cached and
		// the fresh result go through setData, so it may run twice.
		new Request<BuyProcessUnit>(this).url(UrlUtils.getBuyProcessList())
				.clazz(BuyProcessUnit.class).cache(true).expiredTime(UrlUtils.getExpiredTime_12Hour() * 2)
				.listener(new ResponseListener<BuyProcessUnit>() {

					@Override
					public void loadFromCache(BuyProcessUnit cacheResponse, long dataTime) {
						setData(cacheResponse.getData().getResult());
					}

					@Override
					public void loadFinish(BuyProcessUnit response, long dataTime) {
						// A non-zero error code shows the common failure state, whose retry simply
						// calls loadData again.
						if (response.getErrorCode() == 0) {
							setData(response.getData().getResult());
						} else {
							LogUtils.e(response.getErrorMessage());
							mListStateSwitcher.onCommonFailed(new onReloadListener() {
								@Override
								public void onReload() {
									loadData();
								}
							});
						}
					}

					@Override
					public void loadError(CODE errorCode) {
						// Network errors show their own state with the same retry path.
						mListStateSwitcher.onNetWorkError(new onReloadListener() {

							@Override
							public void onReload() {
								loadData();
							}
						});
					}
				}).exec();

	}

	/**
	 * setData rebuilds all list state from one server result and is safe to call once per
	 * response.
	 */
	private void setData(BuyProcessResult dataList) {
		// Checking the radio button fires onCheckedChanged, which may point the adapter at the old
		// lists; the assignment further down replaces them.
		if(paymengType.equals(TOTAL_TYPE)){
			rd.check(findViewById(R.id.total_payment).getId());
		}else{
			rd.check(findViewById(R.id.loan_payment).getId());
		}
		
	  // Lists are reversed in place, so server order a,b,c is shown as c,b,a; null lists are
	  // skipped.
	  if (dataList.getLoan() != null) Collections.reverse(dataList.getLoan());
	  if (dataList.getFull() != null) Collections.reverse(dataList.getFull());		
	  
		// A null or empty list from the server leaves the previous list in place.
		if (CommonUtils.notEmpty(dataList.getLoan())) {
			loanData = dataList.getLoan();
		}
		if (CommonUtils.notEmpty(dataList.getFull())) {
			fullData = dataList.getFull();
		}
		
		// Every current id starts as not done; getLocalCheckStatus then sets saved ids to true,
		// which may also add ids no longer in the list.
		for (BuyProcessData data : loanData) {
			loanCheckMap.put(data.getId(), false);
		}
		for (BuyProcessData data : fullData) {
			fullCheckMap.put(data.getId(), false);
		}
		
		getLocalCheckStatus(PREFERENCE_BUY_PROCESS_LIST_LOAN_TYPE, loanCheckMap);
		getLocalCheckStatus(PREFERENCE_BUY_PROCESS_LIST_FULL_TYPE, fullCheckMap);
		
		// Shows the list matching the restored payment type.
		if(paymengType.equals(LOAN_TYPE)){
			this.data = loanData;
		}else if(paymengType.equals(TOTAL_TYPE)){
			this.data = fullData;
		}
		
		adapter.setData(this.data);
		adapter.notifyDataSetChanged();
		// The target position lies past the last step once the header and footer are counted (10
		// steps: header 0, steps 1–10, footer 11, target 12), so the list scrolls to its bottom.
		mPullToRefreshListView.getRefreshableView().smoothScrollToPosition( this.data.size() + 2, this.data.size() + 3);
		mListStateSwitcher.onSuccess();
		mPullToRefreshListView.onRefreshComplete();
	}
	
	/**
	 * The back key saves the flags before finishing, then still passes the event to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boo;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			saveCheckStatus();
			scrollToFinishActivity();
			boo = super.onKeyDown(keyCode, event);
		}else{
			boo = super.onKeyDown(keyCode, event);
		}
		return boo;
	}
	
	/**
	 * For each list, writes the ids whose flag is true as a comma-joined string, e.g. steps "3"
	 * and "7" done gives "3,7". Ids are taken from the lists, so saved ids no longer in a list are
	 * dropped.
	 */
	private void saveCheckStatus() {
		PreferenceManger.getInstance().saveDefaultData(PREFERENCE_BUY_PROCESS_LIST_SELECTED, paymengType);
		
		StringBuilder loanSb = new StringBuilder();
		for (int i = 0; i < loanData.size(); i++) {
			String id = loanData.get(i).getId();
			// Each id in the lists was put into its map in setData, so this unboxing finds a
			// value.
			if(loanCheckMap.get(id)){
				loanSb.append(id + ",");
			}
		}
		// Removes the trailing comma left by the loop.
		if(loanSb.length() > 0){
			loanSb.delete(loanSb.length() - 1, loanSb.length());
		}
		PreferenceManger.getInstance().saveDefaultData(PREFERENCE_BUY_PROCESS_LIST_LOAN_TYPE, loanSb.toString());
		
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fullData.size(); i++) {
			String id = fullData.get(i).getId();
			if(fullCheckMap.get(id)){
				sb.append(id + ",");
			}
		}
		if(sb.length() > 0){
			sb.delete(sb.length() - 1, sb.length());
		}
		PreferenceManger.getInstance().saveDefaultData(PREFERENCE_BUY_PROCESS_LIST_FULL_TYPE, sb.toString());
	}
	
	/**
	 * Parses a saved comma-joined id string and marks each id as done in the given map, e.g. "3,7"
	 * sets 3 and 7 to true.
	 */
	private void getLocalCheckStatus(String type, Map<String, Boolean> map) {
		String local = PreferenceManger.getInstance().getDefaultStringData(type, "");
		String[] locals = local.split(",");
		// With nothing saved the default string splits into one empty element, and the notEmpty
		// check returns early without adding it.
		if(locals == null || locals.length <= 0 || !CommonUtils.notEmpty(locals[0])){
			return;
		}
		for (int i = 0; i < locals.length; i++) {
			map.put(locals[i], true);
		}
	}
	
	/**
	 * Passing this activity as the left view's listener routes the title back button to onClick.
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleHelper = new TitleHelpler(this);
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("购房流程清单");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same save-then-finish path as the back key.
		case R.id.left_view:
			saveCheckStatus();
			scrollToFinishActivity();
			break;
		case R.id.process_list_phone:
			// The footer's displayed text is used as the number to call.
			CommonUtils.callConsultantPhone(this, phone.getText() + "");
			break;
		default:
			break;
		}
	}
	

	/**
	 * Reads the group's checked id rather than checkedId; each case points the adapter at the
	 * other list and records the type that saveCheckStatus stores.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getCheckedRadioButtonId()) {
		case R.id.loan_payment:
			paymengType = LOAN_TYPE;
			data = loanData;
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			break;
		case R.id.total_payment:
			paymengType = TOTAL_TYPE;
			data = fullData;
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件监听
	 */
	class CusOnClickListener implements OnClickListener{
		/**
		 * Step and its done state captured when getView binds the row; the rebind after a toggle
		 * creates a new listener with the new state.
		 */
		BuyProcessData processData;
		boolean isFinish;
		public CusOnClickListener(BuyProcessData processData, boolean isFinish) {
			this.processData = processData;
			this.isFinish = isFinish;
		}
		/**
		 * Opens a dialog with the step's title and description; its button sets or clears the
		 * step's flag in the map chosen by the step's type, and notifyDataSetChanged redraws the
		 * rows in the new colours.
		 */
		@Override
		public void onClick(View v) {
			FocusCustomAlertDialog.Builder alertDialog = new FocusCustomAlertDialog.Builder(HouseBuyProcessList.this,
					R.layout.layout_focus_alert_process_dialog);
			alertDialog.setTitle(processData.getTitle());
			alertDialog.setMessage(processData.getDescri());
			alertDialog.setCloseBtnId(R.id.img_close);
			if(isFinish){
				alertDialog.setPositiveButton("取消已完成", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Boolean> checkMap = getCheckMap(processData.getType());
						checkMap.put(processData.getId(), false);
						adapter.notifyDataSetChanged();
					}
				}, R.drawable.bg_text_gray2, R.color.new_text_gray);
			}else{
				alertDialog.setPositiveButton("设为已完成", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Boolean> checkMap = getCheckMap(processData.getType());
						checkMap.put(processData.getId(), true);
						adapter.notifyDataSetChanged();
					}
				}, R.drawable.bg_text_v6_red2, R.color.white);
			}
			// The window is placed at the top with a y offset of 100 before the dialog is shown.
			FocusCustomAlertDialog focus = alertDialog.create();
			Window window = focus.getWindow();
			window.setGravity(Gravity.TOP);
			WindowManager.LayoutParams params = window.getAttributes();
			params.y = 100;
			focus.show();
		}
		
	}
	
	/**
	 * 流程清单列表适配器
	 *
	 */
	class ProcessListAdapter extends CircleListAdapter{
		/**
		 * Holds the same list object passed to setData, so changes the activity makes to that list
		 * show after a notify.
		 */
		ArrayList<BuyProcessData> data = new ArrayList<BuyProcessData>();
		Context ctx;
		public ProcessListAdapter(Context mContext){
			this.ctx = mContext;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		public void setData(ArrayList<BuyProcessData> data){
			this.data = data;
		}
		/**
		 * Rows zigzag: even positions show the title on the right and odd positions on the left,
		 * e.g. 0 right, 1 left, 2 right. Both branches set the visibility of all four side views,
		 * so a recycled row never keeps the other side's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.item_buy_process_new_list, null);
			}
			
			TextView txLeft = (TextView) get(convertView, R.id.process_name_left);
			TextView txRight = (TextView) get(convertView, R.id.process_name_right);
			
			ImageView imgLeft = (ImageView) get(convertView, R.id.process_img_left);
			ImageView imgRight = (ImageView) get(convertView, R.id.process_img_right);
			
			ImageView dotImg = (ImageView) get(convertView, R.id.img_dot);
			
			BuyProcessData processData = data.get(position);

			String id = processData.getId();
			Map<String, Boolean> checkMap = getCheckMap(processData.getType());
			boolean isFinish;
			if (position % 2 == 0) {
				txLeft.setVisibility(View.GONE);
				imgLeft.setVisibility(View.GONE);
				
				txRight.setVisibility(View.VISIBLE);
				imgRight.setVisibility(View.VISIBLE);
				
				// Only positions 0 and 8 get an extra image on the left.
				if(position == 0){
					imgLeft.setVisibility(View.VISIBLE);
					imgLeft.setImageResource(R.drawable.progress_plane);
				}else if(position == 8){
					imgLeft.setVisibility(View.VISIBLE);
					imgLeft.setImageResource(R.drawable.progress_heavenly_body);
				}
				txRight.setText(processData.getTitle());
				
				// A missing id or a false flag counts as not done and is drawn white with grey
				// text; true is drawn red with white text.
				if(!checkMap.isEmpty() && checkMap.containsKey(id) && checkMap.get(id)){
					txRight.setBackgroundResource(R.drawable.red_process_right);
					dotImg.setImageResource(R.drawable.red_dot);
					txRight.setTextColor(getResources().getColor(R.color.white));
					isFinish = true;
				}else{
					txRight.setBackgroundResource(R.drawable.white_process_right);
					dotImg.setImageResource(R.drawable.white_dot);
					txRight.setTextColor(getResources().getColor(R.color.new_text_gray));
					isFinish = false;
				}
				
				txRight.setOnClickListener(new CusOnClickListener(processData, isFinish));
			} else {
				txRight.setVisibility(View.GONE);
				imgRight.setVisibility(View.GONE);
				
				txLeft.setVisibility(View.VISIBLE);
				imgLeft.setVisibility(View.VISIBLE);
				
				// Only positions 3 and 13 get an extra image on the right.
				if(position == 3){
					imgRight.setVisibility(View.VISIBLE);
					imgRight.setImageResource(R.drawable.progress_star);
				}else if(position == 13){
					imgRight.setVisibility(View.VISIBLE);
					imgRight.setImageResource(R.drawable.progress_satellite);
				}
				txLeft.setText(processData.getTitle());
				
				if(!checkMap.isEmpty() && checkMap.containsKey(id) && checkMap.get(id)){
					txLeft.setBackgroundResource(R.drawable.red_process_left);
					dotImg.setImageResource(R.drawable.red_dot);
					txLeft.setTextColor(getResources().getColor(R.color.white));
					isFinish = true;
				}else{
					txLeft.setBackgroundResource(R.drawable.white_process_left);
					dotImg.setImageResource(R.drawable.white_dot);
					txLeft.setTextColor(getResources().getColor(R.color.new_text_gray));
					isFinish = false;
				}
				
				txLeft.setOnClickListener(new CusOnClickListener(processData, isFinish));
			}
			return convertView;
		}
	}
	
	/**
	 * Type "0" selects the loan map, and any other type selects the full-payment map.
	 */
	private Map<String, Boolean> getCheckMap(String type){
		Map<String, Boolean> checkMap = (type.equals(LOAN_TYPE) ? loanCheckMap : fullCheckMap);
		return checkMap;
	}
	
}
