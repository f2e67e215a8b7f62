/*
 * Shows a checklist of house-buying steps for two payment modes, mortgage ("0") and full payment
 * ("1"), loaded through a cached request and drawn as a zig-zag timeline. Completion flags live in
 * two id-to-boolean maps: setData seeds them with false, then overlays the ids saved in
 * preferences. The user toggles a flag through each step's dialog. The back key or the title's
 * left view writes the selected mode and each mode's completed ids back to preferences. onCreate
 * must call init before initListView, because the header and footer are inflated there, and
 * loadData last, because its callbacks use rd, adapter and the list views.
 */
package com.sohu.focus.apartment.house.buyprocess.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.helper.TitleHelper;
import com.sohu.focus.apartment.base.listener.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;
import com.sohu.focus.apartment.house.buyprocess.model.BuyProcessUnit;
import com.sohu.focus.apartment.house.buyprocess.model.BuyProcessUnit.BuyProcessData;
import com.sohu.focus.apartment.house.buyprocess.model.BuyProcessUnit.BuyProcessResult;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.FocusCustomAlertDialog;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 购房清单 
 */
@BizAlias("gflcqd")
public class HouseBuyProcessList extends BaseFragmentActivity implements OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	private static final String TOTAL_TYPE = "1";
	private static final String LOAN_TYPE = "0";
	/**
	 * These two keys hold the ids of completed steps joined by commas, for example "3,7"; an empty
	 * string means none.
	 */
	private static final String PREFERENCE_BUY_PROCESS_LIST_LOAN_TYPE= "preference_buy_process_list_loan_type";
	private static final String PREFERENCE_BUY_PROCESS_LIST_FULL_TYPE= "preference_buy_process_list_full_type";
	private static final String PREFERENCE_BUY_PROCESS_LIST_SELECTED  = "preference_buy_process_list_selected";
	
	/**
	 * Replaced in init by the last saved mode, and updated by onCheckedChanged whenever the radio
	 * selection changes.
	 */
	private String paymengType = LOAN_TYPE;//0:按揭 1:全款
	private LinearLayout headLayout;
	private LinearLayout footerLayout;
	/**
	 * Not a copy: this always refers to whichever of loanData or fullData is currently shown.
	 */
	private ArrayList<BuyProcessData> data = new ArrayList<BuyProcessData>();
	private TextView phone;
	private RadioGroup rd;
	/**
	 * These start empty and are replaced in setData only when the response's list is non-empty;
	 * otherwise the previous list stays.
	 */
	ArrayList<BuyProcessData> loanData = new ArrayList<BuyProcessData>();
	ArrayList<BuyProcessData> fullData = new ArrayList<BuyProcessData>();
	
	/**
	 * Keyed by step id, where true means completed. The adapter, the dialog buttons and
	 * saveCheckStatus all share these maps.
	 */
	private Map<String, Boolean> loanCheckMap = new HashMap<String, Boolean>();
	private Map<String, Boolean> fullCheckMap = new HashMap<String, Boolean>();
	
	protected PullToRefreshListView mPullToRefreshListView;
	protected ListStateSwitcher mListStateSwitcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buy_process_list);
		init();
		initListView();
		loadData();
		
		MobclickAgent.onEvent(this, "购房流程清单");
	}
	
	private void init() {
		initTitle();
		rd = (RadioGroup) findViewById(R.id.payment_types);
		rd.setOnCheckedChangeListener(this);
		
		// The header and footer are inflated with the application context and no parent, and are
		// attached to the list in initListView.
		headLayout =(LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.item_buy_process_new_list_head, null);
		footerLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.item_buy_process_new_list_footer, null);
		
		// Restores the last chosen mode; setData later checks the matching radio button from this
		// value.
		paymengType = PreferenceManger.getInstance().getDefaultStringData(PREFERENCE_BUY_PROCESS_LIST_SELECTED, LOAN_TYPE);
		phone = (TextView) footerLayout.findViewById(R.id.process_list_phone);
		phone.setOnClickListener(this);	
	}
	
	
	ProcessListAdapter adapter;
	private void initListView() {
		adapter = new ProcessListAdapter(HouseBuyProcessList.this);
		
		mListStateSwitcher = (ListStateSwitcher) findViewById(R.id.buy_process_list_switcher);
		mPullToRefreshListView = mListStateSwitcher.getSuccessView();
		
		// The header and footer are added before setAdapter, which ListView on earlier platform
		// versions requires. The header shifts every adapter position in the list by one.
		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
		mPullToRefreshListView.getRefreshableView().addHeaderView(headLayout);
		mPullToRefreshListView.getRefreshableView().addFooterView(footerLayout);
		mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		// Pull-to-refresh is disabled, so onRefreshComplete in setData only resets the widget's
		// state.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	private void loadData() {
		// The response is cached, with an expiry of twice the 12-hour value. A cached copy may
		// reach loadFromCache before loadFinish delivers the fresh one, so setData can run twice.
		new Request<BuyProcessUnit>(this)
			.url(UrlUtils.getBuyProcessList())
			.clazz(BuyProcessUnit.class)
			.cache(true)
			.expiredTime(UrlUtils.getExpiredTime_12Hour() * 2)
			.listener(new ResponseListener<BuyProcessUnit>() {

				@Override
				public void loadFromCache(BuyProcessUnit cacheResponse, long dataTime) {
					setData(cacheResponse.getData().getResult());
				}

				@Override
				public void loadFinish(BuyProcessUnit response, long dataTime) {
					// A non-zero error code shows the common failure state, and its reload
					// callback reissues the whole request.
					if(response.getErrorCode() == 0){
						setData(response.getData().getResult());
					}else{
						LogUtils.e(response.getErrorMessage());
						mListStateSwitcher.onCommonFailed(new onReloadListener(){
							@Override
							public void onReload() {
								loadData();
							}
						});
					}
				}

				@Override
				public void loadError(CODE errorCode) {
					// A network failure shows the network-error state, which offers the same full
					// retry.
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
	 * Checking a radio button may fire onCheckedChanged before the lists below are replaced; the
	 * assignment near the end then sets the adapter to the right list anyway.
	 */
	private void setData(BuyProcessResult dataList) {
		if(paymengType.equals(TOTAL_TYPE)){
			rd.check(findViewById(R.id.total_payment).getId());
		}else{
			rd.check(findViewById(R.id.loan_payment).getId());
		}
		//清单列表倒序展示
		Collections.reverse(dataList.getLoan());
		// Both reversals happen in place on the response's own lists, so the steps are shown
		// last-to-first as the server sent them.
		Collections.reverse(dataList.getFull());
		if (CommonUtils.notEmpty(dataList.getLoan()))
			loanData = dataList.getLoan();
		if (CommonUtils.notEmpty(dataList.getFull()))
			fullData = dataList.getFull();
		
		// Seeding every listed id with false lets saveCheckStatus unbox map.get(id) for each step
		// without meeting a null.
		for (BuyProcessData data : loanData) {
			loanCheckMap.put(data.getId(), false);
		}
		for (BuyProcessData data : fullData) {
			fullCheckMap.put(data.getId(), false);
		}
		//将本地保存的状态与列表状态同步 , 0:按揭，1、全款
		getLocalCheckStatus(PREFERENCE_BUY_PROCESS_LIST_LOAN_TYPE, loanCheckMap);
		// Saved ids that are not in the current list also get entries, but saveCheckStatus walks
		// only the listed steps, so the next save drops those ids.
		getLocalCheckStatus(PREFERENCE_BUY_PROCESS_LIST_FULL_TYPE, fullCheckMap);
		
		if(paymengType.equals(LOAN_TYPE)){
			this.data = loanData;
		}else if(paymengType.equals(TOTAL_TYPE)){
			this.data = fullData;
		}
		
		adapter.setData(this.data);
		adapter.notifyDataSetChanged();
		// Positions count the header. With 10 steps, the header is 0, the steps are 1 to 10 and
		// the footer is 11, so the target of 12 lies past the steps, toward the footer.
		mPullToRefreshListView.getRefreshableView().smoothScrollToPosition(this.data.size()+2, this.data.size()+3);
		mListStateSwitcher.onSuccess();
		mPullToRefreshListView.onRefreshComplete();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saving runs before finishing, so toggles made during this visit persist.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveCheckStatus();
			scrollToFinishActivity();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stores the current mode, then each mode's completed ids in list order. For example, if steps
	 * "3" and "7" are true, the saved string is "3,7".
	 */
	private void saveCheckStatus() {
		//保存当前选中的清单类型
		PreferenceManger.getInstance().saveDefaultData(
				PREFERENCE_BUY_PROCESS_LIST_SELECTED, paymengType);
		//保存按揭流程本地状态
		StringBuilder loanSb = new StringBuilder();
		for (int i = 0; i < loanData.size(); i++) {
			String id = loanData.get(i).getId();
			// This relies on setData having put every listed id into the map; an id missing from
			// the map would throw while unboxing.
			if (loanCheckMap.get(id))
				loanSb.append(id + ",");
		}
		// Removes the trailing comma; when nothing is completed, an empty string is saved.
		if (loanSb.length() > 0)
			loanSb.delete(loanSb.length() - 1, loanSb.length());
		PreferenceManger.getInstance().saveDefaultData(
				PREFERENCE_BUY_PROCESS_LIST_LOAN_TYPE, loanSb.toString());

		//保存全款流程本地状态
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fullData.size(); i++) {
			String id = fullData.get(i).getId();
			if (fullCheckMap.get(id))
				sb.append(id + ",");
		}
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		PreferenceManger.getInstance().saveDefaultData(
				PREFERENCE_BUY_PROCESS_LIST_FULL_TYPE, sb.toString());
		
	}
	
	private void getLocalCheckStatus(String type, Map<String, Boolean> map){
			String locals = PreferenceManger.getInstance().getDefaultStringData(type, "");
			// Splitting "" yields one empty element, which is why ids[0] is tested: a saved empty
			// string marks nothing. "3,7" marks both "3" and "7" as true.
			String[] ids = locals.split(",");
			if (ids != null && ids.length > 0 && CommonUtils.notEmpty(ids[0])) {
				for (int i = 0; i < ids.length; i++) {
					map.put(ids[i], true);
				}
			}
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleHelper = new TitleHelper(this);
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("购房流程清单");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			saveCheckStatus();
			scrollToFinishActivity();
			break;
		case R.id.process_list_phone:
			// The number is taken from the footer's own text view.
			CallPhoneUtil.callConsultantPhone(HouseBuyProcessList.this, phone.getText()+"");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 过程列表适配器
	 */
	class ProcessListAdapter extends CircleListAdapter{
		
		/**
		 * setData installs the activity's list reference, so changes to that list show after
		 * notifyDataSetChanged.
		 */
		ArrayList<BuyProcessData> data = new ArrayList<BuyProcessData>();
		
		Context ctx;
	
		public ProcessListAdapter(Context mContext) {
			this.ctx = mContext;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		public void setData(ArrayList<BuyProcessData> data) {
			this.data = data;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch below resets visibility, images, colors and
			// listeners for both sides instead of trusting the old state.
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_buy_process_new_list, null);
			}

			TextView txLeft = (TextView) get(convertView, R.id.process_name_left);
			TextView txRight = (TextView) get(convertView, R.id.process_name_right);
			
			ImageView imgLeft = (ImageView) get(convertView, R.id.process_img_left);
			ImageView imgRight = (ImageView) get(convertView, R.id.process_img_right);
			ImageView dotImg = (ImageView) get(convertView, R.id.img_dot);
			
			final BuyProcessData processData = data.get(position);
			final String id = processData.getId();
			// The flag map is chosen by the step's own type field, not by the currently selected
			// radio button.
			final Map<String, Boolean> checkMap = getCheckMap(processData.getType());
			
			boolean isFinish = false ; 
			
			// Even positions show the title on the right and odd positions on the left, producing
			// the zig-zag. Positions 0, 8, 3 and 13 re-show the side image hidden just above to
			// hold a decoration.
			if(position % 2 == 0){
				txLeft.setVisibility(View.GONE);
				imgLeft.setVisibility(View.GONE);
				
				txRight.setVisibility(View.VISIBLE);
				imgRight.setVisibility(View.VISIBLE);
				if(position == 0){
					imgLeft.setVisibility(View.VISIBLE);
					imgLeft.setImageResource(R.drawable.progress_plane);
				}
				else if(position == 8) 
				{
					imgLeft.setVisibility(View.VISIBLE);
					imgLeft.setImageResource(R.drawable.progress_heavenly_body);
				}
				txRight.setText(processData.getTitle());
				
				
				// The containsKey guard prevents unboxing a null for an id that has no entry.
				if(!checkMap.isEmpty() && checkMap.containsKey(id) && checkMap.get(id)){
					txRight.setBackgroundResource(R.drawable.red_process_right);
					dotImg.setImageResource(R.drawable.red_dot);
					txRight.setTextColor(getResources().getColor(R.color.white));
					isFinish = true;
				}else{
					txRight.setBackgroundResource(R.drawable.white_process_right);
					dotImg.setImageResource(R.drawable.white_dot);
					txRight.setTextColor(getResources().getColor(R.color.standard_text_light_black));
				}

				// isFinish is fixed when the row is bound; after a toggle, notifyDataSetChanged
				// rebinds the row, and the new listener carries the updated value.
				txRight.setOnClickListener(new CusOnClickListener(processData, isFinish));
			}else{
				txRight.setVisibility(View.GONE);
				imgRight.setVisibility(View.GONE);
				
				txLeft.setVisibility(View.VISIBLE);
				imgLeft.setVisibility(View.VISIBLE);
				if(position == 3)
				{
					imgRight.setVisibility(View.VISIBLE);
					imgRight.setImageResource(R.drawable.progress_star);
				}
				else if(position == 13)
				{
					imgRight.setVisibility(View.VISIBLE);
					imgRight.setImageResource(R.drawable.progress_satellite);
				}
				txLeft.setText(processData.getTitle());
				
				if(!checkMap.isEmpty() && checkMap.containsKey(id)&& checkMap.get(id)){
					txLeft.setBackgroundResource(R.drawable.red_process_left);
					dotImg.setImageResource(R.drawable.red_dot);
					txLeft.setTextColor(getResources().getColor(R.color.white));
					isFinish = true;
				}else{
					txLeft.setBackgroundResource(R.drawable.white_process_left);
					dotImg.setImageResource(R.drawable.white_dot);
					txLeft.setTextColor(getResources().getColor(R.color.standard_text_light_black));
				}
				
				txLeft.setOnClickListener(new CusOnClickListener(processData, isFinish));
			}
			
			
			return convertView;
		}
	}
	
	/**
	 * Opens a dialog with the step's title and description, and one button that flips its
	 * completion flag according to the state captured at bind time.
	 */
	class CusOnClickListener implements OnClickListener{
		
		BuyProcessData processData;
		boolean isFinish;
		public CusOnClickListener(BuyProcessData processData, boolean isFinish) {
			this.processData = processData;
			this.isFinish = isFinish;
		}
		
		@Override
		public void onClick(View v) {
			FocusCustomAlertDialog.Builder alertDialog = new FocusCustomAlertDialog.Builder(HouseBuyProcessList.this, R.layout.layout_focus_alert_process_dialog);
			alertDialog.setTitle(processData.getTitle());
			alertDialog.setMessage(processData.getDescri());
			alertDialog.setCloseBtnId(R.id.img_close);
			
			if(isFinish){
				alertDialog.setPositiveButton("取消已完成", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the in-memory map changes here; the change reaches preferences when
						// the screen is left through back or the title's left view.
						Map<String, Boolean> checkMap = getCheckMap(processData.getType());
						checkMap.put(processData.getId(), false);
						adapter.notifyDataSetChanged();
					}
				}, R.drawable.bg_text_gray2,R.color.standard_text_light_black);
			}else{
				alertDialog.setPositiveButton("设为已完成", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Boolean> checkMap = getCheckMap(processData.getType());
						checkMap.put(processData.getId(), true);
						adapter.notifyDataSetChanged();
						}
				}, R.drawable.bg_text_v6_red2,R.color.white);
			}
			
		
			FocusCustomAlertDialog focus = alertDialog.create();
			Window window = focus.getWindow(); 
			window.setGravity(Gravity.TOP); 
			LayoutParams lp = window.getAttributes();
			// With TOP gravity, y is an offset of 100 pixels down from the top of the screen.
			lp.y = 100;
			focus.show();
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching modes only swaps which list the adapter shows; both maps keep their flags, so
		// each mode's progress stays separate.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.loan_payment:			//按揭清单
			paymengType = LOAN_TYPE;
			data = loanData;
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.total_payment:	//全款清单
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
	 * Any type other than "0", including "1", selects fullCheckMap; type must be non-null.
	 */
	private Map<String, Boolean> getCheckMap(String type){
		return type.equals(LOAN_TYPE)?loanCheckMap:fullCheckMap;
	}


}
