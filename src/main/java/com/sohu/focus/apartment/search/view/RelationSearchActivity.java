/*
 * A keyword search screen that fetches suggestions for the current city as the user types and
 * hands the picked suggestion back to the caller. Edits to the field are throttled through the
 * shared runnable on mHandler, which shows the clear button and calls loadAssociatingListData.
 * Results refill list, but only while the field still has focus. Focus on the field drives the
 * soft keyboard through onFocusChange, and gaining focus also reloads suggestions for the current
 * text. Tapping a row hides the keyboard, then after 300 ms returns the row with RESULT_OK and
 * finishes. When the screen is opened with "from" equal to 16, rows whose group id is in the
 * passed "containBuilds" list are refused with a toast.
 */
package com.sohu.focus.apartment.search.view;

import android.app.Activity;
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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.search.adapter.RelationSearchAdapter;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联搜索详情页
 * 
 */
@BizAlias("qgly")
public class RelationSearchActivity extends BaseFragmentActivity implements View.OnClickListener,
                                                                    View.OnFocusChangeListener,
                                                                    TextWatcher  {
    private EditText       mEditSearch;

    private ImageView      mBtnClearKeyword;

    // 返回按钮
    private TextView       mBackReturn;

    private ListView       mAssociatingListView;                               // 自动关联listView
    private RelationSearchAdapter mAssociatingAdapter;                               // 自动关联根据关键词
    private List<KeyWordUnit.KeyWordData> list;
    
    /**
     * Group ids passed by the caller under "containBuilds"; they are consulted only when
     * isFromContrast is true.
     */
    private List<String> mContainBuilds;  //包含楼盘id   

    /**
     * Time of the last request fired at once by afterTextChanged; starting at 0 makes the first
     * keystroke fire immediately.
     */
    private long                   delaytime           = 0;

    private Handler                mHandler            = new Handler();

    /**
     * Coordinates of the current touch gesture on the list, used to tell a mostly vertical drag
     * apart from a tap.
     */
    private int                    startX, startY, endX, endY, deltX, deltY;
    /**
     * True at the start of each gesture and false after its first vertical drag, so focus is
     * cleared at most once per gesture.
     */
    private boolean                touchFlags          = true;
    
    private boolean               isFromContrast      = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_search_view);
        initIntentData();
        initCurrentView();
        initAssociatingListView();
        MobclickAgent.onEvent(this, "强关联页面");
    }
    
    private void initIntentData() {
        mContainBuilds = getIntent().getStringArrayListExtra("containBuilds");
        // A missing "from" extra reads as 0, which leaves isFromContrast false and skips the
        // duplicate check.
        if (16 == getIntent().getIntExtra("from", 0)) {
            isFromContrast = true;
        } else {
            isFromContrast = false;
        }
    }

    private void initCurrentView() {
        mBackReturn = (TextView) findViewById(R.id.back_return);
        mBackReturn.setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.setOnFocusChangeListener(this);
        mEditSearch.addTextChangedListener(this);

        mBtnClearKeyword = (ImageView) findViewById(R.id.btn_clear_key_word);
        mBtnClearKeyword.setOnClickListener(this);
        // The keyboard is shown indirectly: the delayed requestFocus triggers onFocusChange, which
        // calls softKeyWordShow(true).
        showSoftKeyboard();

    }

    private void showSoftKeyboard() {
        mEditSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditSearch.requestFocus();
            }
        }, 400);
    }

    private void initAssociatingListView() {
        list = new ArrayList<KeyWordUnit.KeyWordData>();
        mAssociatingListView = (ListView) findViewById(R.id.list_associating);
        mAssociatingAdapter = new RelationSearchAdapter(this);
        mAssociatingAdapter.setData(list);
        mAssociatingListView.setAdapter(mAssociatingAdapter);

        mAssociatingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditSearch.clearFocus();
                // The position indexes list directly, so list must hold the rows the adapter
                // shows.
                KeyWordUnit.KeyWordData keyData = list.get(position);
                if (isFromContrast && mContainBuilds.contains(keyData.getGroupId())) {
                    showToast("不可重复添加");
                }else {
                	startBack(keyData);
                }
            }

        });

        mAssociatingListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchFlags = true;
                        startX = (int) ev.getX();
                        startY = (int) ev.getY();
                        // 继续执行 ACTION_MOVE 的计算
                    case MotionEvent.ACTION_MOVE:
                        endX = (int) ev.getX();
                        endY = (int) ev.getY();
                        deltX = Math.abs(endX - startX);
                        deltY = Math.abs(endY - startY);

                        // Example: a down event at (100,100) and a move to (110,140) give deltX 10
                        // < deltY 40, so focus is cleared and the keyboard hides; later moves in
                        // the same gesture skip this because touchFlags is false.
                        if (deltX < deltY && touchFlags) {
                            mEditSearch.clearFocus();
                            touchFlags = false;
                        }
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });

    }

    private void softKeyWordShow(boolean bolShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (bolShow) {
            imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
            // Regaining focus re-requests suggestions for the text already typed; empty text makes
            // no request.
            loadAssociatingListData(mEditSearch.getText().toString());
        } else {
            imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        softKeyWordShow(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_key_word:
                // Setting empty text fires afterTextChanged, whose empty branch clears the
                // suggestions, cancels a pending request and hides this button.
                mEditSearch.setText("");
                break;
            case R.id.back_return:
                activityFinish();
                break;
        }
    }

    /**
     * 输入关键词后 自动关联匹配
     * 
     * @param keyword
     */
    private void loadAssociatingListData(String keyword) {
        // An empty keyword sends no request and leaves the list as it is.
        if (!TextUtils.isEmpty(keyword)) {
            String cityId = ApartmentApplication.getInstance().getCurrentCityId();
            String url = UrlUtils.buildSuggestKeywordUrl(cityId, keyword);
            Request<KeyWordUnit> req = new Request<KeyWordUnit>(this);
            req.url(url).cache(false).clazz(KeyWordUnit.class).listener(new ResponseListener<KeyWordUnit>() {

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                }

                @Override
                public void loadFinish(KeyWordUnit response, long dataTime) {
                    // A response that arrives after the field lost focus, or that has a nonzero
                    // error code, leaves list unchanged. An empty result also keeps the previous
                    // rows. The adapter is notified in every case.
                    if (mEditSearch.hasFocus() && response.getErrorCode() == 0) {
                        if (response.getData() != null && response.getData().size() != 0) {
                            list.clear();
                            list.addAll(response.getData());
                        }
                    }
                    mAssociatingAdapter.notifyDataSetChanged();
                }

                @Override
                public void loadFromCache(KeyWordUnit response, long dataTime) {
                }
            }).exec();
        }
    }

    /**
     * 带回选中的关键词并关闭页面
     * 
     * @param keyWordData
     */
    private void startBack(final KeyWordUnit.KeyWordData keyWordData) {
        // The keyboard is hidden first; the result is set and the screen closed only after the 300
        // ms delay.
        softKeyWordShow(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("keyWordData", keyWordData);
                setResult(Activity.RESULT_OK, intent);
                activityFinish();
            }
        }, 300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activityFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * finish 页面
     */
    private void activityFinish() {
        // Clearing focus fires onFocusChange(false), which hides the keyboard before the screen
        // finishes.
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
        // Throttle example: with delaytime 0, a keystroke at t=1000 runs at once and sets
        // delaytime=1000. A keystroke at 1300 replaces any pending run with one at 1800, and one
        // at 1600 moves it to 2100. Whitespace-only text counts as empty here, though the
        // untrimmed text is what gets sent.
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
     * A single shared instance, so removeCallbacks can cancel the run that is still pending.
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
        // Hides the keyboard whenever the screen stops.
        softKeyWordShow(false);
    }

}
