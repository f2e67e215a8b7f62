/*
 * Keyword search screen: typing fetches suggestions for the current city, while an empty box shows
 * up to 10 saved history keywords and a grid of preset shortcut labels. Submitting through the
 * keyboard's search action or the search button records the keyword in history and opens either
 * the map result screen or the list result screen, chosen by the isFromMap extra. Text changes are
 * throttled through one shared runnable on mHandler, focus on the edit box drives the soft
 * keyboard and suggestion loading, and flag stops late suggestion responses from replacing history
 * once the box is cleared. Tapping a grid label returns a numeric code to the caller through
 * setResult instead of starting a search.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.FocusProvider;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.KeyWordUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.KeyWordSearchAdapter;
import com.sohu.focus.apartment.view.adapter.KeywordSearchGridAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.AutoHeightGridView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@BizAlias("gjzss")
public class KeywordSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener,
		android.widget.TextView.OnEditorActionListener,
		android.view.View.OnFocusChangeListener, TextWatcher,
		AdapterView.OnItemClickListener, KeyWordSearchAdapter.OnCleanSearchHistoryListener {

	private ListView mAssociatingListView;
	private EditText mEditSearch;
	private TextView mBtnSearch;
	private ImageView mBtnClearKeyword;// 清除按钮
	private KeyWordSearchAdapter mAssociatingAdapter;
	private int pageNo = 1;
	// 搜索业务用常量
	private static final int KEYWORD_MIN_LENGTH = 1;
	private AutoHeightGridView mSearchGride;
	private KeywordSearchGridAdapter mGridAdapter;
	/**
	 * Time in ms of the last immediate suggestion run; afterTextChanged compares against it to
	 * throttle requests to one per 500 ms.
	 */
	private long delaytime = 0;
	/**
	 * True while the box is empty; loadFinish skips setData then, so a response arriving after
	 * clearing cannot overwrite the history list.
	 */
	private boolean flag;
	/**
	 * Main-thread handler on which the single suggestion runnable is posted and removed.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Read from the isFromMap extra; selects MapSearchResultActivity over SearchResultActivity for
	 * every search path.
	 */
	private boolean isFormMap = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		isFormMap = getIntent().getBooleanExtra("isFromMap", false);
		initCurrentView();
		initAssociatingListView();
		// Runs after initAssociatingListView because it fills mAssociatingAdapter, which would
		// otherwise still be null.
		getHistory();
		MobclickAgent.onEvent(this, "关键字搜索页面");
	}


	private void initCurrentView() {
		mSearchGride = (AutoHeightGridView) findViewById(R.id.search_gride);
		mGridAdapter = new KeywordSearchGridAdapter(this);
		mSearchGride.setAdapter(mGridAdapter);
		mSearchGride.setOnItemClickListener(this);

		mBtnSearch = (TextView) findViewById(R.id.btn_key_search);
		mBtnSearch.setOnClickListener(this);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		mBtnClearKeyword = (ImageView) findViewById(R.id.btn_clear_key_word);
		mBtnClearKeyword.setOnClickListener(this);
		mEditSearch.setOnFocusChangeListener(this);
		mEditSearch.setOnEditorActionListener(this);
		findViewById(R.id.search_bottom_view).setOnClickListener(this);
		mEditSearch.addTextChangedListener(this);
		// Focus arrives 400 ms later, and onFocusChange then raises the keyboard and loads
		// suggestions.
		showSoftKeyboard();
	}

	private void initAssociatingListView() {
		mAssociatingListView = (ListView) findViewById(R.id.list_associating);
		mAssociatingAdapter = new KeyWordSearchAdapter(this);
		mAssociatingListView.setAdapter(mAssociatingAdapter);
		// 联想键listView点击
		mAssociatingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Clearing focus triggers onFocusChange(false), which hides the keyboard before
				// the next screen opens.
				mEditSearch.clearFocus();
				startItemActivity(adapter,position);
			}
		});
		// 联想键listeview 滑动
		mAssociatingListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN has no break and falls into ACTION_MOVE, so the deltas start at 0.
				// The first move that is more vertical than horizontal clears focus once per
				// gesture, e.g. from (10,10) to (14,40) deltX 4 < deltY 30 hides the keyboard.
				// Returning false leaves scrolling and item clicks to the list.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchFlags = true;
					startX = (int) event.getX();
					startY = (int) event.getY();
				case MotionEvent.ACTION_MOVE:
					endX = (int) event.getX();
					endY = (int) event.getY();
					deltX = Math.abs(endX - startX);
					deltY = Math.abs(endY - startY);
					if (deltX < deltY) {
						if (touchFlags) {
							mEditSearch.clearFocus();
							touchFlags = false;
						}
					}
				}
				return false;
			}
		});
		// The adapter calls hideTip on this activity when the user clears history.
		mAssociatingAdapter.setOnCleanSearchHistoryListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any IME action other than search also shows the hint toast and returns false; for
		// example "  " with spaces removed has length 0, below KEYWORD_MIN_LENGTH.
		if (actionId != EditorInfo.IME_ACTION_SEARCH || v.getText() == null
				|| (v.getText().toString().replaceAll(" ", "").length() < KEYWORD_MIN_LENGTH)) {
			CommonUtils.showCustomToast(getString(R.string.search_edittext_hint));
			return false;
		}
		mEditSearch.clearFocus();
		// History stores the text as typed, without trimming.
		addOneHistory(mEditSearch.getText().toString());
		if (isFormMap) {
			BizIntent intent = new BizIntent(KeywordSearchActivity.this, MapSearchResultActivity.class);
			intent.putExtra("searchKey", mEditSearch.getText().toString());
			startActivity(intent);
			overridePendingTransitions();
		} else {
			BizIntent intent = new BizIntent(this, SearchResultActivity.class);
			intent.putExtra("searchContent", mEditSearch.getText().toString());
			startActivity(intent);
			overridePendingTransitions();
		}
		return true;
	}

	/**
	 * 延迟弹出软键盘
	 */
	private void showSoftKeyboard() {
		// Posted on the view so the focus request runs on the UI thread after the delay.
		mEditSearch.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEditSearch.requestFocus();
			}
		}, 400);
	}

	/**
	 * 显示或隐藏关键字键盘
	 * 
	 * @param show
	 *            true显示，false隐藏
	 */
	private void softKeyWordShow(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
			// Each time the box regains focus the suggestions are reloaded for the current text,
			// so the list is refreshed rather than left stale.
			loadAssociatingListData(mEditSearch.getText().toString());
		} else {
			imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
		}
	}

	/**
	 * 搜索历史
	 */
	private void addOneHistory(String key) {
		// Deleting any matching row before inserting keeps each keyword stored only once.
		deleteSingle(key);
		ContentValues values = new ContentValues();
		values.put("search_key", key);
		getContentResolver().insert(FocusProvider.SEARCH_HISTORY_URI, values);
	}

	private void deleteSingle(String keyword) {
		String where = " search_key = ? ";
		String whereArgs[] = { keyword };
		getContentResolver().delete(FocusProvider.SEARCH_HISTORY_URI, where,whereArgs);
	}

	/**
	 * 加载最多10条历史关键字
	 */
	public void getHistory() {
		String[] whereArgs = { "search_key" };
		// Projection holds only search_key, so it is column 0 below; no selection or sort order is
		// given, so row order comes from the provider.
		Cursor cursor = getContentResolver().query(FocusProvider.SEARCH_HISTORY_URI, whereArgs, null, null, null);
		ArrayList<KeyWordUnit.KeyWordData> listData = new ArrayList<KeyWordUnit.KeyWordData>();
		// Stops after 10 rows even if the cursor holds more.
		while (cursor.moveToNext() && listData.size() < 10) {
			KeyWordUnit.KeyWordData data = new KeyWordUnit.KeyWordData();
			data.setName(cursor.getString(0));
			// A build id of "-1" is what startItemActivity reads as a plain keyword search instead
			// of a detail page.
			data.setGroupId("-1");// 历史记录不跳转楼盘详情
			data.setBuildId("-1");
			listData.add(data);
		}
		cursor.close();
		mAssociatingAdapter.setData(listData);
		if (listData.size() > 0) {
			findViewById(R.id.search_history_title).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.search_history_title).setVisibility(View.GONE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		softKeyWordShow(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_key_search:
			// The same button acts as cancel while its label is the cancel string, which
			// afterTextChanged sets when the box is empty.
			if (((TextView) v).getText().equals(getString(R.string.cancel))) {
				activityFinish();
				break;
			}
			if (mEditSearch.getText() == null
					|| mEditSearch.getText().toString().replaceAll(" ", "")
							.length() < KEYWORD_MIN_LENGTH) {
				CommonUtils.showCustomToast(getString(R.string.search_edittext_hint));
				break;
			}
			mEditSearch.clearFocus();
			addOneHistory(mEditSearch.getText().toString());
			if (isFormMap) {
				BizIntent intent = new BizIntent(KeywordSearchActivity.this, MapSearchResultActivity.class);
				intent.putExtra("searchKey", mEditSearch.getText().toString());
				startActivity(intent);
				overridePendingTransitions();
			} else {
				BizIntent intent = new BizIntent(KeywordSearchActivity.this, SearchResultActivity.class);
				intent.putExtra("searchContent", mEditSearch.getText().toString());
				startActivity(intent);
				overridePendingTransitions();
			}
			break;
		case R.id.btn_clear_key_word:
			mEditSearch.setText("");
			break;
		}

	}

	/**
	 * 根据关键字获取联想关键字数据
	 */
	private void loadAssociatingListData(final String keyword) {
		// Empty text sends no request, so the history list stays as it is.
		if(TextUtils.isEmpty(keyword)) return ; 
		String cityId = ApartmentApplication.getInstance().getCurrentCityId();
		String url = UrlUtils.buildSuggestKeywordUrl(cityId, keyword);
		com.sohu.focus.apartment.http.Request<KeyWordUnit> req = new com.sohu.focus.apartment.http.Request<KeyWordUnit>(
				this);
		req.url(url).cache(false)
				.clazz(KeyWordUnit.class)
				.listener(new ResponseListener<KeyWordUnit>() {

					@Override
					public void loadFinish(final KeyWordUnit response,
							long arg1) {
						// Responses arriving after the box lost focus are dropped, which avoids
						// both refreshing the list and auto-opening a detail page.
						if (!mEditSearch.hasFocus()) {
							return;// 键盘隐藏的时候不显示，和不去进行楼盘详情的跳转
						}
						if (response.getErrorCode() == 0) {
							if (response.getData() != null && (response.getData().size() != 0)) {
								// Exactly one suggestion whose trimmed name equals the trimmed
								// input opens that building's detail page directly, e.g. input
								// "abc " against the single name "abc".
								if ((response.getData().size() == 1) && (mEditSearch.getText().toString().trim().equals(response.getData().get(0).getName().trim()))) {
									startBuildDetail(response.getData().get(0).getName(),
											response.getData().get(0).getBuildId(),
											response.getData().get(0).getCityId(),
											response.getData().get(0).getGroupId());
								}
							}
							// Even when a detail page was opened above, the suggestion list is
							// still updated unless the box has been emptied.
							if (!flag) {
								mAssociatingAdapter.setData(response.getData());
							}
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE error) {

					}

					@Override
					public void loadFromCache(KeyWordUnit cacheResponse,
							long dataTime) {
					}

				}).exec();
	}

	private void startBuildDetail(final String name,final String buildId,
			final String cityId, final String groupId) {
		// Hides the keyboard first, then opens the detail page 300 ms later on a new main-thread
		// handler.
		softKeyWordShow(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BizIntent intent = new BizIntent(KeywordSearchActivity.this,BuildNewDetailActivity.class);
				intent.putExtra("build_id", buildId);
				intent.putExtra("group_id", groupId);
				intent.putExtra("title", name);
				intent.putExtra("city_id", cityId);
				startActivity(intent);
				overridePendingTransitions();
			}
		}, 300);

	}



	/**
	 * Reset to true on every ACTION_DOWN so focus is cleared at most once per touch gesture.
	 */
	private boolean touchFlags = true;

	private void startItemActivity(AdapterView<?> parent,int position) {
		// A null item does nothing; later calls assume getBuildId returns a non-null value.
		if ((KeyWordUnit.KeyWordData) ((Adapter) parent.getAdapter()).getItem(position) == null) {
			return;
		}
		// Any build id other than "-1" opens the detail page; "-1" rows, including history, search
		// by the item's name instead.
		if (!((KeyWordUnit.KeyWordData) ((Adapter) parent.getAdapter()).getItem(position))
				.getBuildId().equals("-1")) {
			BizIntent intent = new BizIntent(KeywordSearchActivity.this,
					BuildNewDetailActivity.class);
			intent.putExtra("build_id", String.valueOf(((KeyWordUnit.KeyWordData) ((Adapter) parent
							.getAdapter()).getItem(position)).getBuildId()));
			intent.putExtra("title", ((KeyWordUnit.KeyWordData) ((Adapter) parent
					.getAdapter()).getItem(position)).getName());
			intent.putExtra("city_id", ((KeyWordUnit.KeyWordData) ((Adapter) parent
					.getAdapter()).getItem(position)).getCityId());
			intent.putExtra("group_id", ((KeyWordUnit.KeyWordData) ((Adapter) parent
					.getAdapter()).getItem(position)).getGroupId());
			intent.putExtra("serach_house",	KeywordSearchActivity.this.getString(R.string.seek_house));
			startActivity(intent);
			overridePendingTransitions();

		} else {
			if(isFormMap){
				BizIntent mapIntent = new BizIntent(KeywordSearchActivity.this, MapSearchResultActivity.class);
				mapIntent.putExtra("searchKey", ((KeyWordUnit.KeyWordData) ((Adapter) parent
						.getAdapter()).getItem(position)).getName());
				startActivity(mapIntent);
				overridePendingTransitions();
			}else{
				BizIntent intent = new BizIntent(KeywordSearchActivity.this, SearchResultActivity.class);
				intent.putExtra("searchContent",
						((KeyWordUnit.KeyWordData) ((Adapter) parent.getAdapter()).getItem(position)).getName());
				startActivity(intent);
				overridePendingTransitions();
			}
			
		}
	}



	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				// Sets the exit animation only for the first key event, not for auto-repeats while
				// Back is held; super still handles the key.
				getWindow().setWindowAnimations(R.style.SearchAnimation);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void activityFinish() {
		// The animation is set before finish so it applies to this exit.
		getWindow().setWindowAnimations(R.style.SearchAnimation);
		mEditSearch.clearFocus();
		KeywordSearchActivity.this.finish();
	}
	/**
	 * Touch coordinates of the current list gesture, truncated to whole pixels; used only by the
	 * list's touch listener.
	 */
	private int startX;
	private int startY;
	private int deltX;
	private int deltY;
	private int endX;
	private int endY;
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Switches the UI into typing mode: hides the shortcut grid, labels the button search, shows
	 * the clear icon and loads suggestions for the current text.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			findViewById(R.id.suggest_key_layout).setVisibility(View.GONE);
			mBtnSearch.setText(R.string.search);
			mBtnClearKeyword.setVisibility(View.VISIBLE);
			loadAssociatingListData(mEditSearch.getText().toString());
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text runs the runnable at once if more than 500 ms have passed since the last
		// immediate run; otherwise any pending run is removed and re-posted 500 ms later. E.g. a
		// key at t=0 runs now, and a key at t=200 schedules a run for t=700.
		if (!TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
			flag = false;
			if ((System.currentTimeMillis() - delaytime) > 500) {
				mHandler.post(runnable);
				delaytime = System.currentTimeMillis();
			} else {
				mHandler.removeCallbacks(runnable);
				mHandler.postDelayed(runnable, 500);
			}
		
		} else {
			// Empty text cancels any pending run, shows the grid, restores history and turns the
			// search button into cancel.
			flag = true;
			mHandler.removeCallbacks(runnable);
			findViewById(R.id.suggest_key_layout).setVisibility(View.VISIBLE);
			mAssociatingAdapter.clear();
			getHistory();
			mBtnSearch.setText(R.string.cancel);
			mBtnClearKeyword.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onStop() {
	    super.onStop();
	    // Hides the keyboard whenever the screen is no longer visible, including when a result
	    // screen is opened over it.
	    softKeyWordShow(false);//界面消失关闭软键盘
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		BizIntent  intent = new BizIntent(KeywordSearchActivity.this,HomeSearchNewActivity.class);
		// -1 means the tapped label is not one of the mapped labels, and then the tap is ignored.
		if(getPeopleAllSearchCode(position) != -1 ){
			intent.putExtra("PeopleAllSearch", getPeopleAllSearchCode(position));
			setResult(RESULT_OK, intent);
			softKeyWordShow(false);
			overridePendingTransitions();
			finish();
		}
	}

	/**
	 * Matches the label text at this grid position against fixed labels and returns its code; any
	 * other label yields -1.
	 */
	private int getPeopleAllSearchCode(int position) {
		int peopleAllSearch = -1 ;
		if("附近3km".equals(mGridAdapter.KEY_GRID_STRINGS[position])){
			peopleAllSearch = 17  ;
		}else if("本月开盘".equals(mGridAdapter.KEY_GRID_STRINGS[position])){
			peopleAllSearch = 20 ;
		}else if("普通住宅".equals(mGridAdapter.KEY_GRID_STRINGS[position])){
			peopleAllSearch = 19 ;
		}else if("一居".equals(mGridAdapter.KEY_GRID_STRINGS[position])){
			peopleAllSearch = 18 ;
		}else if("二居".equals(mGridAdapter.KEY_GRID_STRINGS[position])){
			peopleAllSearch = 21 ;
		}else if("三居".equals(mGridAdapter.KEY_GRID_STRINGS[position])){
			peopleAllSearch = 22 ;
		}
		return peopleAllSearch;
	}

	@Override
	public void hideTip() {
		// Called when the adapter clears history, so the history heading is hidden along with the
		// list.
		findViewById(R.id.search_history_title).setVisibility(View.GONE);
	}
}
