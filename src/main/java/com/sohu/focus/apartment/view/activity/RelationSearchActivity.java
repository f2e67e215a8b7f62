/*
 * Suggests buildings as the user types and returns the one picked to the caller. afterTextChanged
 * throttles loading: it runs runnable at once at most once per 500 ms and defers later keystrokes.
 * runnable shows the clear button and requests suggestions for the current text. Results land in
 * list, and loadFinish replaces them only while the search box still has focus. Keyboard
 * visibility follows the box's focus through onFocusChange, and the back, pick, drag and stop
 * paths hide it by clearing focus or calling softKeyWordShow(false). A picked item is returned as
 * the keyWordData extra after a 300 ms delay.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.KeyWordUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.RelationSearchAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘关联搜索页面
 * 
 */
@BizAlias("qgly")
public class RelationSearchActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {
	private TextView mBackReturn;// 返回
	private EditText mEditSearch;// 搜索编辑框
	private ImageView mBtnClearKeyword;// 关键字删除按钮
	private ListView mAssociatingListView;// 联想列表
	private List<KeyWordUnit.KeyWordData> list;
	private RelationSearchAdapter mAssociatingAdapter;
	/**
	 * Group ids already chosen by the caller; consulted only when the from extra sets
	 * isFromContrast.
	 */
	private List<String> mContainBuilds; // 当前已存在的楼盘
	/**
	 * Time of the last immediate load; it starts at 0, so the first keystroke always loads at
	 * once.
	 */
	private long delaytime = 0;
	private Handler mHandler = new Handler();
	// 用于响应onTouch事件之中用到的相关变量，当前指的是：记录触发事件的初始坐标和最后的坐标值 
	private int startY, endY, startX, endX, deltY, deltX;
	/**
	 * Reset on each ACTION_DOWN so that focus is cleared at most once per gesture.
	 */
	private boolean touchFlags = true;
	private boolean isFromContrast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_search_view);
		initIntentData();
		initCurrentView();
		initAssociatingListView();
		MobclickAgent.onEvent(this, "强关联页面");
	}

	/**
	 * 从Intent中获取数据
	 */
	private void initIntentData() {
		mContainBuilds = getIntent().getStringArrayListExtra("containBuilds");
		// Any other from value, including the default 0, skips the duplicate check on item clicks.
		if (16 == getIntent().getIntExtra("from", 0)) {
			isFromContrast = true;
		} else {
			isFromContrast = false;
		}
	}

	/**
	 * 初始化当前页面信息
	 * 
	 */
	private void initCurrentView() {
		mBackReturn = (TextView) findViewById(R.id.back_return);
		mBackReturn.setOnClickListener(this);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		mEditSearch.setOnFocusChangeListener(this);// 监测输入框的状态
		mEditSearch.addTextChangedListener(this);// 添加文本改变监听器
		mBtnClearKeyword = (ImageView) findViewById(R.id.btn_clear_key_word);
		mBtnClearKeyword.setOnClickListener(this);
		showSoftKeyboard();
	}
	
	/**
	 * 唤起键盘
	 */
	private void showSoftKeyboard() {
		mEditSearch.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEditSearch.requestFocus();
			}
		}, 400);
	}

	/**
	 * 初始化联想查询列表
	 */
	private void initAssociatingListView() {
		list = new ArrayList<KeyWordUnit.KeyWordData>();
		mAssociatingListView = (ListView) findViewById(R.id.list_associating);
		mAssociatingAdapter = new RelationSearchAdapter(this);
		// loadFinish refills this same list in place (clear, then addAll) before notifying the
		// adapter, and item clicks read their position from it.
		mAssociatingAdapter.setData(list);
		mAssociatingListView.setAdapter(mAssociatingAdapter);
		mAssociatingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEditSearch.clearFocus();
				final KeyWordUnit.KeyWordData keyWordData = list.get(position);
				// A suggestion whose group id is already in containBuilds is refused with a toast;
				// outside this mode any item is returned.
				if((isFromContrast) && (mContainBuilds.contains(keyWordData.getGroupId()))) {
					showToast("不可重复添加");
				} else {
					startBack(keyWordData);
				}
			}
		});
		// 对列表拖动时可以消除键盘
		mAssociatingListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev){
				switch (ev.getAction()) {
				// ACTION_DOWN records the start point and, having no break, runs on into the move
				// code. There end equals start, both deltas are 0 and deltX<deltY is false, so the
				// press itself clears nothing.
				case MotionEvent.ACTION_DOWN:
					touchFlags = true;
					startX = (int) ev.getX();
					startY = (int) ev.getY();
                case MotionEvent.ACTION_MOVE:
					endX = (int) ev.getX();
					endY = (int) ev.getY();
					deltX=Math.abs(endX-startX);
					deltY=Math.abs(endY-startY);
				    // A mainly vertical drag, for example 5 px sideways and 40 px down, clears
				    // focus once, which hides the keyboard via onFocusChange; a mainly horizontal
				    // drag leaves it open.
				    if(deltX<deltY&&touchFlags){
				    	mEditSearch.clearFocus();
				    	touchFlags = false;
				    }
					break;
				default:
					break;
				}
				// Returning false lets the list still scroll and deliver item clicks.
				return false;
			}
			
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		softKeyWordShow(hasFocus);
	}

	/**
	 * 获得焦点时弹出软键盘
	 * 
	 */
	private void softKeyWordShow(boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {
			imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED );
			// Regaining focus reloads suggestions for the text already typed; an empty box sends
			// nothing because loadAssociatingListData skips empty keywords.
			loadAssociatingListData(mEditSearch.getText().toString());//软键盘弹出时，获取当前edit输入
		} else {
			imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_key_word:// 点击x号，清除当前editText的关键字
			this.mEditSearch.setText("");
			break;
		case R.id.back_return:// 点击返回
			activityFinish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载联想查询的可选关键字
	 * 
	 */
	private void loadAssociatingListData(String keyword) {
		// Empty keywords send no request; the city id comes from the application's current city.
		if (!TextUtils.isEmpty(keyword)) {
			String cityId = ApartmentApplication.getInstance().getCurrentCityId();
			String url = UrlUtils.buildSuggestKeywordUrl(cityId, keyword);
			Request<KeyWordUnit> req = new Request<KeyWordUnit>(this);
			req.url(url).cache(false).clazz(KeyWordUnit.class).listener(new ResponseListener<KeyWordUnit>() {
				@Override
				public void loadFromCache(KeyWordUnit response, long dataTime) {

				}

				@Override
				public void loadFinish(KeyWordUnit response, long dataTime) {
					// The list is replaced only when the box still has focus, the error code is 0
					// and the data is non-empty; an empty or failed result keeps the previous
					// suggestions, but the adapter is notified in every case.
					if (mEditSearch.hasFocus() && response.getErrorCode() == 0 && response.getData() != null) {
						if(response.getData().size() != 0) {
							list.clear();
							list.addAll(response.getData());
						}
					}
					mAssociatingAdapter.notifyDataSetChanged();
				}

				@Override
				public void loadError(FocusResponseError.CODE code) {

				}

			}).exec();
		}
	}
	
	/**
	 * 返回选中的关键字
	 * 
	 */
	private void startBack(final KeyWordUnit.KeyWordData keyWordData) {
		softKeyWordShow(false);// 隐藏软键盘
		// 延时返回，等待键盘收起
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("keyWordData", keyWordData);
				setResult(RESULT_OK, intent);
				activityFinish();
			}
		}, 300);
	}

	// 监听当前手机中的返回案件时，就销毁掉该activity结束输入关键字页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen, not auto-repeats; the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			activityFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 清除editText焦点以隐藏键盘，并结束当前activity
	private void activityFinish() {
		// Clearing focus before finishing hides the keyboard through onFocusChange.
		mEditSearch.clearFocus();
		finish();
		overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as empty here, although a non-empty load sends the untrimmed
		// text.
		if (!TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
			//距上次加载超过500ms则立即加载
			if ((System.currentTimeMillis() - delaytime ) > 500) {
				mHandler.post(runnable);
				delaytime = System.currentTimeMillis();
			} else {
				mHandler.removeCallbacks(runnable);
				mHandler.postDelayed(runnable, 500);// 延时是为了控制输入的快慢，防止联想提示多次加载
			}
		} else {
			// Empty text clears the suggestions, cancels any pending load and hides the clear
			// button, which runnable shows again on the next load.
			mAssociatingAdapter.clear();
			mAssociatingAdapter.notifyDataSetChanged();
			mHandler.removeCallbacks(runnable);
			mBtnClearKeyword.setVisibility(View.INVISIBLE);// 按钮隐藏
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen always hides the keyboard, whatever the focus state.
		softKeyWordShow(false);// 隐藏软键盘
	}
		
	/**
	 * One shared instance, so removeCallbacks can cancel a pending deferred load; it reads the
	 * text when it runs, not when it is posted.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mBtnClearKeyword.setVisibility(View.VISIBLE);
			loadAssociatingListData(mEditSearch.getText().toString());
		}
	};
}
