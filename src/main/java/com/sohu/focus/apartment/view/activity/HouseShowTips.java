/*
 * Shows an accordion of three sections: a fixed procedure text, a list of tips and a
 * responsibility text. Tips and the two texts are loaded in a chain, loadTipsData first and then
 * loadProData. Each load reads a JSON string stored in preferences and parses it, and only when
 * nothing is stored does it fetch from the server and store the response JSON for next time. The
 * tips key gets the current city id appended in initData before the first load, while the
 * responsibility key is shared by all cities. The progress dialog shown when loading starts is
 * dismissed in loadProData or on any failure, and every retry restarts the chain at loadTipsData.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowResponsibility;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowTipsUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.view.help.TitleHelpler;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

@BizAlias("kfxzy")
public class HouseShowTips extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Renders the tips list; it gets the same list as tipData on each successful tips load.
	 */
	private MyTipAdapter adapter;
	
	private LinearLayout procedureLayout;
	private LinearLayout tipsLayout;

	private RelativeLayout proExpLayout,tipsExpLayout,resExpLayout;
	private LinearLayout responsibilityLayout;
	
	private ImageView proImg,tipImg,resImg;
	
	/**
	 * Holds the tips response parsed from the stored JSON; it is set only on the preference path.
	 */
	private HouseShowTipsUnit tipCache;
	/**
	 * Holds the stored responsibility response; parsing failures leave it null so the size check
	 * below clears the entry.
	 */
	private HouseShowResponsibility resCache;
	
	private AutoHeightListView tipListView;
	
	private TextView resTitle,proTitle;
	
	/**
	 * Holds the rows that MyTipAdapter.getView reads by position; each successful load replaces
	 * the whole list.
	 */
	private ArrayList<HouseShowTipsUnit.TipsData> tipData = new ArrayList<HouseShowTipsUnit.TipsData>();
	
	private TextView proText,resText;
	
	private ProgressDialog mDialog;
	
	/**
	 * These constants identify which section onClick last expanded, as stored in selectType.
	 */
	private final static int PROCEDURE_TYPE = 1;
	private final static int TIPS_TYPE = 2;
	private final static int RESPONSIBILITY_TYPE = 3;
	
	private int selectType = PROCEDURE_TYPE;
	
	/**
	 * This base key gets the city id appended in initData, so city 12 reads and writes
	 * "house_show_tips12".
	 */
	private String PREFERENCE_HOUSE_SHOW_TIPS = "house_show_tips";
	/**
	 * This key has no city suffix, so the procedure and responsibility texts are stored once for
	 * all cities.
	 */
	private String PREFERENCE_HOUSE_SHOW_RESPONSIBILITY = "house_show_responsibility";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_house_show_tips);
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.success_layout);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		// init must run before initData, because initData binds the adapter to tipListView and
		// loadTipsData shows mDialog.
		init();
		initData();
		MobclickAgent.onEvent(this, "看房团须知");
	}
	
	private void init() {
		initTitle();
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("正在加载...");
		procedureLayout = (LinearLayout)findViewById(R.id.procedure_layout);
		tipsLayout = (LinearLayout)findViewById(R.id.tips_layout);
		responsibilityLayout = (LinearLayout)findViewById(R.id.responsibility_layout);
		proExpLayout = (RelativeLayout)findViewById(R.id.proexp_layout);
		tipsExpLayout = (RelativeLayout)findViewById(R.id.tipexp_layout);
		resExpLayout = (RelativeLayout)findViewById(R.id.resexp_layout);
		proText = (TextView)findViewById(R.id.procedure_text);
		tipListView = (AutoHeightListView)findViewById(R.id.tips_list);
		resText = (TextView)findViewById(R.id.res_text);
		proImg = (ImageView)findViewById(R.id.procedure_toggle_button);
		tipImg = (ImageView)findViewById(R.id.tips_toggle_button);
		resImg = (ImageView)findViewById(R.id.responsibility_toggle_button);
		proTitle = (TextView)findViewById(R.id.procedure_title);
		resTitle = (TextView)findViewById(R.id.respon_title);
		
		proExpLayout.setOnClickListener(this);
		tipsExpLayout.setOnClickListener(this);
		resExpLayout.setOnClickListener(this);
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleHelper = new TitleHelpler(this);
		mTitleHelper.setCenterView("看房须知");
		// Passing this activity routes the back button to the left_view case in onClick, which
		// finishes the screen.
		mTitleHelper.setLeftView(this);
	}
	
	private void initData() {
		adapter = new MyTipAdapter(this);
		tipListView.setAdapter(adapter);
		// The += runs once per activity because initData is only called from onCreate; a second
		// call would append the id twice.
		PREFERENCE_HOUSE_SHOW_TIPS += ApartmentApplication.getInstance().getCurrentCityId();
		loadTipsData();
	}

	@Override
	public void onClick(View v) {
		// Each header shows its own section, hides the other two and points its arrow up.
		switch (v.getId()) {
		case R.id.left_view:
			this.finish();
			break;
		case R.id.proexp_layout:
			// An already open section is left as it is, so clicking its header never collapses
			// everything.
			if(procedureLayout.getVisibility() == View.GONE) {
				selectType = PROCEDURE_TYPE;
				proImg.setImageResource(R.drawable.arrow_top);
				tipImg.setImageResource(R.drawable.arrow_down);
				resImg.setImageResource(R.drawable.arrow_down);
				procedureLayout.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
				responsibilityLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.tipexp_layout:
			if(tipsLayout.getVisibility() == View.GONE) {
				selectType = TIPS_TYPE;
				proImg.setImageResource(R.drawable.arrow_down);
				tipImg.setImageResource(R.drawable.arrow_top);
				resImg.setImageResource(R.drawable.arrow_down);
				tipsLayout.setVisibility(View.VISIBLE);
				procedureLayout.setVisibility(View.GONE);
				responsibilityLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.resexp_layout:
			if(responsibilityLayout.getVisibility() == View.GONE) {
				selectType = RESPONSIBILITY_TYPE;
				proImg.setImageResource(R.drawable.arrow_down);
				tipImg.setImageResource(R.drawable.arrow_down);
				resImg.setImageResource(R.drawable.arrow_top);
				responsibilityLayout.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
				procedureLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * Shows the dialog and serves tips from preferences when a non-empty string is stored,
	 * otherwise from the network.
	 */
	private void loadTipsData() {
		mDialog.show();
		String tips = PreferenceManger.getInstance().getDefaultStringData(PREFERENCE_HOUSE_SHOW_TIPS, "");
		if(CommonUtils.notEmpty(tips)){
			ObjectMapper mapper = new ObjectMapper();
			try {
				tipCache = mapper.readValue(tips, HouseShowTipsUnit.class);
			} catch (IOException e) {
				e.printStackTrace();
				PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_TIPS, "");
				loadTipsData();
				return;
			}
			tipData = tipCache.getData();
			adapter.setData(tipData);
			adapter.notifyDataSetChanged();
			// Responsibility text is loaded only after tips succeed, and the dialog stays up until
			// that second load ends.
			loadProData();
		}else{
			// Server caching is turned off because this method does its own caching through
			// preferences.
			new Request<HouseShowTipsUnit>(this)
			.url(UrlUtils.getHouseShowTipsUrl(ApartmentApplication.getInstance().getCurrentCityId()))
			.cache(false)
			.clazz(HouseShowTipsUnit.class)
			.listener(new ResponseListener<HouseShowTipsUnit>() {

				@Override
				public void loadError(FocusResponseError.CODE errorCode) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					onNetError(new ILoadingState.onReloadListener() {
						@Override
						public void onReload() {
							loadTipsData();
						}
					});
				}

				@Override
				public void loadFromCache(HouseShowTipsUnit cacheResponse, long dataTime) {

				}

				@Override
				public void loadFinish(HouseShowTipsUnit response, long dataTime) {
					// A reply counts as valid only with error code 0 and a non-empty list; only
					// valid replies are stored, so failures are refetched next time.
					if(response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData())){
						tipData = response.getData();
						// If serialization fails, jsonToString stores an empty string, and the
						// next open then fetches from the network again.
						PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_TIPS, jsonToString(response));
						adapter.setData(tipData);
						adapter.notifyDataSetChanged();
						loadProData();
					}else{
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// The retry reruns loadTipsData, so an invalid reply leaves nothing stored
						// and the next attempt refetches.
						onCommonFailed(new ILoadingState.onReloadListener() {
							
							@Override
							public void onReload() {
								loadTipsData();
							}
						});
					}
				}
			}).exec();
		}
	}
	
	/**
	 * Fills the procedure and responsibility sections from two entries, using the stored JSON
	 * first and the network otherwise.
	 */
	private void loadProData() {
		String res = PreferenceManger.getInstance().getDefaultStringData(PREFERENCE_HOUSE_SHOW_RESPONSIBILITY, "");
		if(CommonUtils.notEmpty(res)){
			// The dialog is closed before parsing, so it also closes on the clear-and-retry path
			// below.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ObjectMapper mapper = new ObjectMapper();
			try {
				resCache = mapper.readValue(res, HouseShowResponsibility.class);
			} catch (IOException e) {
				e.printStackTrace();
				resCache = null;
			}
			// A stored value needs at least two entries because index 0 and index 1 are both read;
			// otherwise it is cleared, and the recursive call goes to the network.
			if(resCache == null || resCache.getData() == null || resCache.getData().size() < 2){
				PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_RESPONSIBILITY, "");
				loadProData();
				return;
			}
			// Entry 0 fills the procedure section and entry 1 the responsibility section; empty
			// fields keep the text from the layout.
			if(CommonUtils.notEmpty(resCache.getData().get(0).getContent())){
				proText.setText(resCache.getData().get(0).getContent());
			}
			if(CommonUtils.notEmpty(resCache.getData().get(0).getTitle())){
				proTitle.setText(resCache.getData().get(0).getTitle());
			}
			if(CommonUtils.notEmpty(resCache.getData().get(1).getContent())){
				resText.setText(resCache.getData().get(1).getContent());
			}
			if(CommonUtils.notEmpty(resCache.getData().get(1).getTitle())){
				resTitle.setText(resCache.getData().get(1).getTitle());
			}
			
		}else{
			new Request<HouseShowResponsibility>(this)
			.url(UrlUtils.getHouseShowResponsibilityUrl())
			.cache(false)
			.clazz(HouseShowResponsibility.class)
			.listener(new ResponseListener<HouseShowResponsibility>() {

				@Override
				public void loadError(FocusResponseError.CODE errorCode) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					// The retry restarts at loadTipsData; tips are normally stored by now, so that
					// call reads them from preferences and comes straight back here.
					onNetError(new ILoadingState.onReloadListener() {
						@Override
						public void onReload() {
							loadTipsData();
						}
					});
				}

				@Override
				public void loadFromCache(HouseShowResponsibility cacheResponse, long dataTime) {

				}

				@Override
				public void loadFinish(HouseShowResponsibility response, long dataTime) {
					// The dialog is dismissed before the branch, so it closes whether the reply is
					// accepted or rejected.
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
					// The responsibility response is cached only when the error code is 0 and it
					// holds at least two entries.
					if(response.getErrorCode() == 0 && response.getData() != null && response.getData().size() >= 2){
						PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_RESPONSIBILITY, jsonToString(response));
						if(CommonUtils.notEmpty(response.getData().get(0).getContent())){
							proText.setText(response.getData().get(0).getContent());
						}
						if(CommonUtils.notEmpty(response.getData().get(0).getTitle())){
							proTitle.setText(response.getData().get(0).getTitle());
						}
						if(CommonUtils.notEmpty(response.getData().get(1).getContent())){
							resText.setText(response.getData().get(1).getContent());
						}
						if(CommonUtils.notEmpty(response.getData().get(1).getTitle())){
							resTitle.setText(response.getData().get(1).getTitle());
						}
					}else{
						// Rejected replies are not stored, so the retry fetches the responsibility
						// data again.
						onCommonFailed(new ILoadingState.onReloadListener() {
							
							@Override
							public void onReload() {
								loadTipsData();
							}
						});
					}
				}
			}).exec();
		}
	}
	
	/**
	 * Serializes a response for storage, returning an empty string on failure so that the loaders
	 * treat it as nothing stored.
	 */
	private String jsonToString(Object obj){
		ObjectMapper mapper = new ObjectMapper();
		String postContent = "";
		try {
			postContent = mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return postContent;
	}
	
	/**
	 * Reads rows from the outer tipData field by position, not from the list handed to setData.
	 */
	class MyTipAdapter extends CommonListBaseAdapter<HouseShowTipsUnit.TipsData> {

		public MyTipAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated with no parent, and a recycled convertView is reused without
				// inflating again.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.house_show_tips_item, null);
			}
			TextView item = (TextView) convertView.findViewById(R.id.item);

			TextView item2 = (TextView) convertView.findViewById(R.id.item2);
			LinearLayout item_layout2 = (LinearLayout) convertView.findViewById(R.id.item2_layout);

			// The second line is made visible on every bind, so a recycled row always shows both
			// title and content.
			item_layout2.setVisibility(View.VISIBLE);
			item2.setText(tipData.get(position).getContent());
			item.setText(tipData.get(position).getTitle());

			return convertView;
		}
	}
}
