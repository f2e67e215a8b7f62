/*
 * Drives a keyword search screen: typing fetches suggestions from the server, an empty field shows
 * up to ten saved history keywords, and submitting opens a result screen. Text changes go through
 * afterTextChanged, which throttles a shared runnable that calls loadAssociatingListData; results
 * fill the same list adapter that getHistory fills from the search-history content provider.
 * Submitting through the keyboard action or the search button first stores the keyword in history,
 * then opens the map result screen or the list result screen depending on isFormMap. Focus on the
 * edit box shows or hides the keyboard through onFocusChange. Clearing focus is how taps, scrolls
 * and submits dismiss it.
 */
package com.sohu.focus.apartment.search.view;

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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.FocusProvider;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.adapter.KeyWordSearchAdapter;
import com.sohu.focus.apartment.search.adapter.KeyWordSearchAdapter.OnCleanSearchHistoryListener;
import com.sohu.focus.apartment.search.adapter.KeywordSearchGridAdapter;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.search.model.KeyWordUnit.KeyWordData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, editor actions, focus, text changes, grid item clicks and
 * the adapter's history-clearing callback, so most behaviour is routed through the overridden
 * methods below.
 */
@BizAlias(value = "gjzss")
public class KeywordSearchActivity extends BaseFragmentActivity implements View.OnClickListener,
		OnEditorActionListener, OnFocusChangeListener, TextWatcher, OnItemClickListener,
		OnCleanSearchHistoryListener {

	/** 允许输入的最小长度 */
	private static final int KEYWORD_MIN_LENGTH = 1;

	/**
	 * Grid of preset quick filters; a tap does not search here but hands a numeric code back to
	 * the calling screen and finishes.
	 */
	private AutoHeightGridView mSearchGride;
	private KeywordSearchGridAdapter mGridAdapter;

	/**
	 * Doubles as a cancel button: afterTextChanged sets its label to cancel when the field is
	 * empty and to search otherwise, and onClick decides what to do by comparing that label.
	 */
	private TextView mBtnSearch;
	private ImageView mBtnClearKeyword;
	private EditText mEditSearch;

	/** 联想关键字列表 */
	private ListView mAssociatingListView;
	/** adapter */
	private KeyWordSearchAdapter mAssociatingAdapter;

	/**
	 * Pointer positions kept across touch events on the suggestion list; touchFlags makes a
	 * vertical drag clear focus only once per gesture.
	 */
	private int startX, startY, endX, endY, deltX, deltY;
	private boolean touchFlags = true;
	/**
	 * Time of the last suggestion fetch that ran at once, used by afterTextChanged to throttle
	 * fetches to one per 500 ms.
	 */
	private long delaytime = 0;
	private Handler mHandler = new Handler();
	/**
	 * True when opened from the map; selects the map result screen and hides the popular-search
	 * area.
	 */
	private boolean isFormMap = false;
	/** 大首页搜索框显示内容 */
	private String mHintText;
	/**
	 * Reads the field when it runs, not when posted, so a delayed run fetches suggestions for the
	 * latest text.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			findViewById(R.id.suggest_key_layout).setVisibility(View.GONE);
			mBtnSearch.setText(R.string.search);
			mBtnClearKeyword.setVisibility(View.VISIBLE);
			loadAssociatingListData(mEditSearch.getText().toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		// Both extras come from the launching screen; a missing hint falls back to the default
		// hint in initHint.
		isFormMap = getIntent().getBooleanExtra("isFromMap", false);
		mHintText = getIntent().getStringExtra("search_hint");
		initCurrentView();
		initAssociatingListView();
		// Fills the list with history before any typing; the focus request posted by
		// initCurrentView arrives later.
		getHistory();
		MobclickAgent.onEvent(this, "关键字搜索页面");
	}

	/**
	 * <p>
	 * Function:初始化界面View
	 * </p>
	 */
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
		initHint();
		// The delayed focus fires onFocusChange, which shows the keyboard and tries to load
		// suggestions for the current text.
		showSoftKeyboard();

		if (isFormMap) {
			findViewById(R.id.search_by_everyone_title).setVisibility(View.GONE);
			findViewById(R.id.search_by_everyone_area).setVisibility(View.GONE);
		} else {
			findViewById(R.id.search_by_everyone_title).setVisibility(View.VISIBLE);
			findViewById(R.id.search_by_everyone_area).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p>
	 * Function:提示语修改动态操作
	 * </p>
	 */
	private void initHint() {
		// 显示自定义提示语
		if (CommonUtils.notEmpty(mHintText)) {
			mEditSearch.setHint(mHintText);
		} else {
			// 提示语使用默认配置
			mEditSearch.setHint(getString(R.string.new_home_search_hint_text));
		}
	}

	/**
	 * <p>
	 * Function:初始化联想关键字列表
	 * </p>
	 */
	private void initAssociatingListView() {
		mAssociatingListView = (ListView) findViewById(R.id.list_associating);

		mAssociatingAdapter = new KeyWordSearchAdapter(this);
		mAssociatingListView.setAdapter(mAssociatingAdapter);

		mAssociatingListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dropping focus hides the keyboard through onFocusChange before the next screen
				// opens.
				mEditSearch.clearFocus();
				startItemActivity(parent, position);
			}
		});
		mAssociatingListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// ACTION_DOWN has no break and falls into the move case with both deltas zero, so
				// the check fails on the press itself; a later move such as dx 5, dy 20 is mostly
				// vertical and clears focus once.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchFlags = true;
					startX = (int) ev.getX();
					startY = (int) ev.getY();
				case MotionEvent.ACTION_MOVE:
					endX = (int) ev.getX();
					endY = (int) ev.getY();

					deltX = Math.abs(endX - startX);
					deltY = Math.abs(endY - startY);

					if (deltX < deltY && touchFlags) {
						mEditSearch.clearFocus();
						touchFlags = false;
					}
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});
		/** 设置删除历史搜索 监听 */
		mAssociatingAdapter.setOnCleanSearchHistoryListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Spaces are stripped before the length check, so "   " is rejected while "  a " counts as
		// length 1; the raw text, spaces included, is what gets stored and searched.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText() != null
				&& v.getText().toString().replaceAll(" ", "").length() >= KEYWORD_MIN_LENGTH) {
			// 隐藏软键盘
			mEditSearch.clearFocus();

			addOneHistory(mEditSearch.getText().toString());

			BizIntent intent;
			if (isFormMap) {
				intent = new BizIntent(this, MapSearchResultActivity.class);
				intent.putExtra("searchKey", mEditSearch.getText().toString());
				startActivity(intent);
				// 添加滑入滑出效果
				overridePendingTransitions();
			} else {
				intent = new BizIntent(this, SearchResultActivity.class);
				intent.putExtra("searchContent", mEditSearch.getText().toString());
				startActivity(intent);
				// 添加滑入滑出效果
				overridePendingTransitions();
			}
			return true;
		} else {
			// An empty field with a custom hint searches the hint text instead; this path skips
			// history and always uses the list result screen, even when opened from the map.
			if (actionId == EditorInfo.IME_ACTION_SEARCH && CommonUtils.isEmpty(v.getText().toString())
					&& CommonUtils.notEmpty(mHintText)) {
				BizIntent intent = new BizIntent(this, SearchResultActivity.class);
				intent.putExtra("searchContent", mHintText);
				startActivity(intent);
				// 添加滑入滑出效果
				overridePendingTransitions();
				return false;
			}

			CommonUtils.makeToast(getString(R.string.search_edittext_hint));
		}
		return false;
	}

	/**
	 * <p>
	 * Function:显示软键盘
	 * </p>
	 */
	private void showSoftKeyboard() {
		// Focus is requested 400 ms later rather than at once, after the window has been laid out.
		mEditSearch.postDelayed(new Runnable() {
			public void run() {
				mEditSearch.requestFocus();
			}
		}, 400);
	}

	/**
	 * <p>
	 * Function:显示或隐藏软键盘
	 * </p>
	 * @param isShow
	 *            传入true 代表显示键盘 ，传入false则隐藏键盘
	 */
	private void softKeyWordShow(boolean isShow) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow) {
			// Showing the keyboard also refreshes suggestions; with empty text
			// loadAssociatingListData does nothing and the history list stays.
			imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
			loadAssociatingListData(mEditSearch.getText().toString());
		} else {
			imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
		}
	}

	/***************************
	 * 历史记录回显 数据库操作
	 *************************************/

	/**
	 * 记录历史记录
	 * @param key 搜索的关键字
	 */
	private void addOneHistory(String key) {

		// Removing any equal row first keeps each keyword in history once, so repeating a search
		// re-inserts it as a new row.
		deleteSingle(key);
		ContentValues values = new ContentValues();
		values.put("search_key", key);
		getContentResolver().insert(FocusProvider.SEARCH_HISTORY_URI, values);
	}

	private void deleteSingle(String keyword) {
		String where = "search_key = ? ";
		String[] whereArgs = { keyword };
		getContentResolver().delete(FocusProvider.SEARCH_HISTORY_URI, where, whereArgs);
	}

	/**
	 * 查询历史记录
	 */
	public void getHistory() {
		String[] projection = { "search_key" };
		// 获取数据
		Cursor cursor = getContentResolver().query(FocusProvider.SEARCH_HISTORY_URI, projection, null, null, null);

		ArrayList<KeyWordData> listData = new ArrayList<KeyWordData>();
		// Only the first ten rows become items, though the loop still walks every remaining row.
		// The "-1" ids mark history entries so startItemActivity treats them as plain keywords.
		while (cursor.moveToNext()) {
			if (listData.size() < 10) {
				KeyWordData indexData = new KeyWordData();
				indexData.setName(cursor.getString(0));
				indexData.setGroupId("-1");
				indexData.setBuildId("-1");
				listData.add(indexData);
			}
		}

		cursor.close();
		mAssociatingAdapter.setData(listData);
		// The history title is shown only when at least one entry exists.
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
			// With the label reading cancel the tap closes the screen; otherwise it submits with
			// the same length rule as onEditorAction.
			if (((TextView) v).getText().equals(getString(R.string.cancel))) {
				activityFinish();
			} else {
				if (mEditSearch.getText() != null && mEditSearch.getText().toString().replaceAll(" ", "").length() >= KEYWORD_MIN_LENGTH) {
					mEditSearch.clearFocus();
					addOneHistory(mEditSearch.getText().toString());

					BizIntent intent;
					if (isFormMap) {
						intent = new BizIntent(this, MapSearchResultActivity.class);
						intent.putExtra("searchKey", mEditSearch.getText().toString());
						startActivity(intent);
						// 添加滑入滑出效果
						overridePendingTransitions();
					} else {
						intent = new BizIntent(this, SearchResultActivity.class);
						intent.putExtra("searchContent", mEditSearch.getText().toString());
						startActivity(intent);
						// 添加滑入滑出效果
						overridePendingTransitions();
					}
				} else {
					CommonUtils.makeToast(getString(R.string.search_edittext_hint));
				}
			}
			break;
		case R.id.btn_clear_key_word:
			// Emptying the field runs the empty branch of afterTextChanged, which restores history
			// and the cancel label.
			mEditSearch.setText("");
			break;
		}

	}

	/**
	 * <p>
	 * Function:加载搜索keyword列表
	 * </p>
	 * @param keyword
	 */
	private void loadAssociatingListData(String keyword) {
		// No request is made for empty text; the city id scopes suggestions to the current city.
		if (!TextUtils.isEmpty(keyword)) {
			String cityId = ApartmentApplication.getInstance().getCurrentCityId();
			String url = UrlUtils.buildSuggestKeywordUrl(cityId, keyword);

			Request<KeyWordUnit> req = new Request<KeyWordUnit>(this);

			req.url(url).cache(false).clazz(KeyWordUnit.class).listener(new ResponseListener<KeyWordUnit>() {
				@Override
				public void loadFinish(KeyWordUnit response, long dataTime) {
					// Responses are ignored once the field has lost focus, for example after a
					// submit. A single suggestion whose trimmed name equals the trimmed input,
					// such as "Park " against "Park", opens its detail page directly.
					if (mEditSearch.hasFocus() && response.getErrorCode() == 0) {
						if ((response.getData() != null) && (response.getData().size() != 0)) {
							if (response.getData().size() == 1) {
								if (mEditSearch.getText().toString().trim().equals(response.getData().get(0).getName().trim())) {
									// 直接显示楼盘详情
									startBuildDetail(response.getData().get(0).getName(), response.getData().get(0).getBuildId(),
											response.getData().get(0).getCityId(), response.getData().get(0).getGroupId());
								}
							}
						}
						// flag is true when the field was emptied after the request left, so late
						// suggestions do not overwrite the restored history.
						if (!flag) {
							mAssociatingAdapter.setData(response.getData());
						}
					}
				}

				@Override
				public void loadFromCache(KeyWordUnit response, long dataTime) {

				}

				@Override
				public void loadError(FocusResponseError.CODE errorCode) {
				}
			}).exec();

		}
	}

	/**
	 * Hides the keyboard first and opens the detail page 300 ms later.
	 */
	private void startBuildDetail(final String name, final String buildId, final String cityId,
			final String groupId) {
		// 隐藏软键盘
		softKeyWordShow(false);

		// 延时跳转
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BizIntent intent = new BizIntent(KeywordSearchActivity.this, BuildNewDetailActivity.class);
				intent.putExtra("build_id", buildId);
				intent.putExtra("group_id", groupId);
				intent.putExtra("title", name);
				intent.putExtra("city_id", cityId);

				startActivity(intent);

				// 添加滑入滑出效果
				overridePendingTransitions();
			}
		}, 300);

	}

	private void startItemActivity(AdapterView<?> parent, int position) {
		// A null item is ignored. A build id other than "-1" opens the detail page; history
		// entries and keyword suggestions carrying "-1" run a keyword search on the item name
		// instead.
		if (((KeyWordData) parent.getAdapter().getItem(position)) != null) {
			if (!((KeyWordData) parent.getAdapter().getItem(position)).getBuildId().equals("-1")) {
				// 启动楼盘详情页面
				BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
				intent.putExtra("build_id",
						String.valueOf(((KeyWordData) parent.getAdapter().getItem(position)).getBuildId()));
				intent.putExtra("title", ((KeyWordData) parent.getAdapter().getItem(position)).getName());
				intent.putExtra("city_id", ((KeyWordData) parent.getAdapter().getItem(position)).getCityId());
				intent.putExtra("group_id", ((KeyWordData) parent.getAdapter().getItem(position)).getGroupId());
				intent.putExtra("serach_house", getString(R.string.seek_house));

				startActivity(intent);

				// 添加滑入滑出效果
				overridePendingTransitions();
			} else {
				BizIntent intent;
				if (isFormMap) {
					intent = new BizIntent(this, MapSearchResultActivity.class);
					intent.putExtra("searchKey", ((KeyWordData) parent.getAdapter().getItem(position)).getName());
					startActivity(intent);
					// 添加滑入滑出效果
					overridePendingTransitions();
				} else {
					intent = new BizIntent(this, SearchResultActivity.class);
					intent.putExtra("searchContent", ((KeyWordData) parent.getAdapter().getItem(position)).getName());
					startActivity(intent);
					// 添加滑入滑出效果
					overridePendingTransitions();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, sets the exit animation before the default
		// back handling finishes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			getWindow().setWindowAnimations(R.style.SearchAnimation);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * activity退出
	 */
	private void activityFinish() {
		getWindow().setWindowAnimations(R.style.SearchAnimation);
		mEditSearch.clearFocus();
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Set when the field becomes empty and cleared on non-empty text; read by the suggestion
	 * callback to discard late results.
	 */
	private boolean flag;

	@Override
	public void afterTextChanged(Editable s) {
		// Throttle: if the last immediate fetch was over 500 ms ago the runnable is posted at
		// once; otherwise any pending run is replaced by one 500 ms from now. Typing at 1000 ms
		// after a fetch at 800 schedules it for 1500, and each further keystroke pushes it back.
		if (!TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
			flag = false;
			if (System.currentTimeMillis() - delaytime > 500) {
				mHandler.post(runnable);
				delaytime = System.currentTimeMillis();
			} else {
				mHandler.removeCallbacks(runnable);
				mHandler.postDelayed(runnable, 500);
			}
		} else {
			// Empty text cancels any pending fetch, shows the popular-search layout, reloads
			// history and switches the button to cancel.
			flag = true;
			mHandler.removeCallbacks(runnable);
			findViewById(R.id.suggest_key_layout).setVisibility(View.VISIBLE);
			// 当文本内容为空时，清空适配器的内容
			mAssociatingAdapter.clear();
			getHistory();
			mBtnSearch.setText(R.string.cancel);
			mBtnClearKeyword.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard whenever the screen stops, including after launching a result screen.
		softKeyWordShow(false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The intent only carries data back through setResult; the caller receives RESULT_OK with
		// the filter code and this screen finishes.
		BizIntent intent = new BizIntent(this, HomeSearchNewActivity.class);
		if (getPeopleAllSearchCode(position) != -1) {
			intent.putExtra("PeopleAllSearch", getPeopleAllSearchCode(position));
			setResult(RESULT_OK, intent);
			softKeyWordShow(false);

			overridePendingTransitions();
			finish();

		}
	}

	/**
	 * Maps the tapped grid label, looked up by position, to a filter code, for example "附近3km" to
	 * 17; any other label yields -1 and the tap is ignored.
	 */
	private int getPeopleAllSearchCode(int position) {
		if ("附近3km".equals(mGridAdapter.KEY_GRID_STRINGS[position])) {
			return 17;
		} else if ("本月开盘".equals(mGridAdapter.KEY_GRID_STRINGS[position])) {
			return 20;
		} else if ("普通住宅".equals(mGridAdapter.KEY_GRID_STRINGS[position])) {
			return 19;
		} else if ("一居".equals(mGridAdapter.KEY_GRID_STRINGS[position])) {
			return 18;
		} else if ("二居".equals(mGridAdapter.KEY_GRID_STRINGS[position])) {
			return 21;
		} else if ("三居".equals(mGridAdapter.KEY_GRID_STRINGS[position])) {
			return 22;
		}
		return -1;
	}

	@Override
	public void hideTip() {
		findViewById(R.id.search_history_title).setVisibility(View.GONE);
	}

}
