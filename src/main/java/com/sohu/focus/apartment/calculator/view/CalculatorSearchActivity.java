/*
 * Searches for a building to fill in the loan calculator, and returns its parameters to the
 * calling screen. Typed text is throttled through `runnable` into suggestion requests for the
 * current city, and the results fill `list`, which the adapter displays. Tapping a suggestion
 * fetches that building's calculator parameters. `startBack` then returns them as the
 * "calculatorKeyWordData" extra with `RESULT_OK`. Focus on the search field drives the keyboard:
 * gaining focus shows it and reloads suggestions, and losing focus hides it. A vertical drag on
 * the list or a tap on an item clears that focus.
 */
package com.sohu.focus.apartment.calculator.view;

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
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.calculator.adapter.CalculatorSearchAdapter;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览搜索页面
 */
@BizAlias("dkjsqss")
public class CalculatorSearchActivity extends BaseFragmentActivity implements View.OnClickListener,
		View.OnFocusChangeListener, TextWatcher {

	private EditText mEditSearch;
    private TextView mBackReturn;

	private ListView mAssociatingListView;
    /**
     * The adapter receives this list through `setData`. The list is later cleared and refilled in
     * place, so `notifyDataSetChanged` is enough to refresh the view, and item clicks read from it
     * by position.
     */
    private List<KeyWordUnit.KeyWordData> list;
    private CalculatorSearchAdapter mAssociatingAdapter;

    /** 清空搜索关键字图标 */
    private ImageView mBtnClearKeyword;

    /**
     * These fields track the current touch gesture on the suggestion list.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int deltX;
    private int deltY;

    /**
     * Time of the last suggestion request sent immediately. It starts at 0, so the first keystroke
     * always fires at once.
     */
    private long delaytime = 0;
    private Handler mHandler = new Handler();

    /**
     * Ensures a drag clears focus only once per gesture. It is reset on each `ACTION_DOWN`.
     */
    private boolean touchFlags = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_search_view);
        initIntentData();
		initCurrentView();
        initAssociatingListView();
		//日活统计
        MobclickAgent.onEvent(this, "踩盘搜索页面");
	}

    private void initIntentData() {

    }

	private void initCurrentView() {
        mBackReturn = (TextView) findViewById(R.id.back_return);
        mBackReturn.setOnClickListener(this);

		mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.setOnFocusChangeListener(this);
		mEditSearch.addTextChangedListener(this);

        mBtnClearKeyword = (ImageView) findViewById(R.id.btn_clear_key_word);
        mBtnClearKeyword.setOnClickListener(this);
        showSoftKeyboard();
	}

    /**
     * Focus is requested 400 ms later. That triggers `onFocusChange`, which opens the keyboard and
     * tries to load suggestions; an empty keyword sends no request.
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
     * 关联搜索关键字列表
     */
    private void initAssociatingListView() {
        list = new ArrayList<>();
        mAssociatingListView = (ListView) findViewById(R.id.list_associating);
        mAssociatingAdapter = new CalculatorSearchAdapter(this);
        mAssociatingAdapter.setData(list);
        mAssociatingListView.setAdapter(mAssociatingAdapter);

        mAssociatingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing focus hides the keyboard, and it also stops any pending suggestion
                // response from replacing the list.
                mEditSearch.clearFocus();
                KeyWordUnit.KeyWordData keyData = list.get(position);
                loadBuildInfo(keyData);
            }
        });

        mAssociatingListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // `ACTION_DOWN` falls through to the move branch with zero deltas, so nothing
                    // is cleared on the initial touch. A later move that is more vertical than
                    // horizontal clears focus once.
                    case MotionEvent.ACTION_DOWN:
                            touchFlags = true;
                            startX = (int) event.getX();
                            startY = (int) event.getY();
                            // falls through

                    case MotionEvent.ACTION_MOVE:
                        endX = (int) event.getX();
                        endY = (int) event.getY();
                        deltX = Math.abs(endX - startX);
                        deltY = Math.abs(endY - startY);
                        if (deltX < deltY && touchFlags) {
                            mEditSearch.clearFocus();
                            touchFlags = false;
                        }
                        break;
                }
                // Returning false leaves scrolling and item clicks to the `ListView`.
                return false;
            }
        });
    }

    private void softKeyWordShow(boolean b) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (b) {
            // Regaining focus also reloads suggestions for the current text, so the list matches
            // the field again.
            imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
            loadAssociatingListData(mEditSearch.getText().toString());
        } else {
            imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        softKeyWordShow(hasFocus);
    }

    @Override
	public void onClick(final View v) {
		switch (v.getId()) {
            case R.id.btn_clear_key_word://清空关键字
                mEditSearch.setText("");
                break;
            case R.id.back_return:
                activityFinish();
                break;

		}
	}

    /**
     * 加载智能提示内容
     */
    private void loadAssociatingListData(String keyword) {
        // Only empty text skips the request. Whitespace-only text reaching this method from the
        // focus path is still sent, because no trimming is done here.
        if (!TextUtils.isEmpty(keyword)) {
            String cityId = ApartmentApplication.getInstance().getCurrentCityId();
            String url = UrlUtils.buildSuggestKeywordUrl(cityId, keyword);
            Request<KeyWordUnit> req = new Request<KeyWordUnit>(getApplicationContext());
            req.url(url).cache(false).clazz(KeyWordUnit.class).listener(new ResponseListener<KeyWordUnit>() {
                @Override
                public void loadFromCache(KeyWordUnit response, long dataTime) {
                }

                @Override
                public void loadFinish(KeyWordUnit response, long dataTime) {
                    // Responses that arrive after the field lost focus, or that carry an error
                    // code or no data, leave the previous suggestions in place. The adapter is
                    // notified in every case.
                    if (mEditSearch.hasFocus()) {
                        if (response.getErrorCode() == 0 && null != response.getData() && response.getData().size() != 0) {
                            list.clear();
                            list.addAll(response.getData());
                        }
                    }
                    mAssociatingAdapter.notifyDataSetChanged();
                }

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                }
            }).exec();
        }
    }


    private void loadBuildInfo(KeyWordUnit.KeyWordData keyData) {
        // A suggestion without a group id does nothing when tapped.
        if(!TextUtils.isEmpty(keyData.getGroupId())){
            String url = UrlUtils.getCalculatorBuildParams(keyData.getCityId(),keyData.getGroupId());
            Request<CalculatorBuildParamUnit> req = new Request<>(getApplicationContext());
            req.url(url).cache(false).clazz(CalculatorBuildParamUnit.class).listener(new ResponseListener<CalculatorBuildParamUnit>() {
                @Override
                public void loadFromCache(CalculatorBuildParamUnit response, long dataTime) {

                }

                @Override
                public void loadFinish(CalculatorBuildParamUnit response, long dataTime) {
                    if(response.getErrorCode() == 0 && null != response.getData()){
                        startBack(response.getData());
                    }
                }

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {

                }
            }).exec();
        }
    }

    /**
     * Hides the keyboard first, then sets the result and closes the screen 300 ms later.
     */
    private void startBack(final CalculatorBuildParamUnit.CalculatorBuildParamData data) {
        softKeyWordShow(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("calculatorKeyWordData", data);
                setResult(RESULT_OK, intent);
                activityFinish();
            }
        }, 300);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press finishes with the slide-out animation.
		// `super.onKeyDown` is still called afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			activityFinish();
		}

		return super.onKeyDown(keyCode, event);
	}

    private void activityFinish() {
        // Clearing focus first goes through `onFocusChange`, which hides the keyboard before the
        // screen closes.
        mEditSearch.clearFocus();
        this.finish();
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
        // For example, typing "a" at time 0 fires at once. "ab" at 200 ms cancels any pending run
        // and schedules one at 700 ms, and "abc" at 400 ms moves it to 900 ms. `delaytime` changes
        // only on the immediate path. Text that is empty after trimming clears the suggestions,
        // cancels pending runs and hides the clear button.
        if (!TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
            if (System.currentTimeMillis() - delaytime > 500) {
                mHandler.post(runnable);
                delaytime = System.currentTimeMillis();
            } else {
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 500);
            }
        } else {
            mAssociatingAdapter.clear();
            mAssociatingAdapter.notifyDataSetChanged();
            mHandler.removeCallbacks(runnable);
            mBtnClearKeyword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs throttled text changes: it shows the clear button and requests suggestions for the
     * field's current text.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mBtnClearKeyword.setVisibility(View.VISIBLE);
            loadAssociatingListData(mEditSearch.getText().toString());
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, including when it stops without finishing.
        softKeyWordShow(false);
    }
}
