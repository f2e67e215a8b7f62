/*
 * Lets the user type a keyword, fetch matching building suggestions for the current city, and pick
 * one to return to the calling screen. Text edits are throttled through the shared Handler and
 * Runnable, which call loadAssociatingListData and refill the shared list that the adapter
 * displays. Picking a row first clears the input's focus, which hides the keyboard through
 * onFocusChange, and then checks the item's status with a second request. Only a status of "1"
 * leads to startBack, which returns the chosen item with RESULT_OK and finishes; any other status
 * only shows a toast.
 */
package com.sohu.focus.apartment.view.activity;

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
import com.sohu.focus.apartment.model.inspectbuilds.InspectBuildModel;
import com.sohu.focus.apartment.model.inspectbuilds.InspectBuildStatusModel;
import com.sohu.focus.apartment.model.inspectbuilds.InspectSearchKeyWordUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.InspectSearchAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 房勘添加楼盘搜索页
 */
@BizAlias(value = "cpss")
public class InspectSearchActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /*
        输入框
     */
    private EditText mEditSearch;
    /*
        清除文字内容
     */
    private ImageView mBtnClearKeyword;
    /*
        关联搜索词列表
     */
    private InspectSearchAdapter mAssociatingAdapter;
    /*
     *返回
     */
    private TextView mBackReturn;
    /*
     *关联搜索词列表
     */
    private ListView mAssociatingListView;
    /*
     *延迟的时间
     */
    private long delaytime = 0;
    /*
    *定义Handler类
     */
    private Handler mHandler = new Handler();
    /**
     * Filled in place by loadFinish and indexed by adapter position in the item click handler, so
     * its order must match the rows the list view shows.
     */
    private List<InspectSearchKeyWordUnit.InspectKeyWordData> list;
    /**
     * Coordinates of the current touch gesture on the suggestion list, used to tell a vertical
     * drag from a horizontal one.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int deltX;
    private int deltY;
    /**
     * Reset on each ACTION_DOWN and set false after the first vertical drag, so the input loses
     * focus at most once per gesture.
     */
    private boolean touchFlags = true;
    private InspectBuildModel.InspectBuildData inspectBuildData = null; //添加的楼盘信息类 实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_search_view);

        initIntentData();
        initCurrentView();
        initAssociatingListView();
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
     * Focus is requested 400 ms after setup rather than at once; gaining focus then runs
     * onFocusChange, which opens the keyboard.
     */
    private void showSoftKeyboard() {
        mEditSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                //聚焦输入框
                mEditSearch.requestFocus();
            }
        }, 400);
    }

    private void initAssociatingListView() {
        list = new ArrayList<>();
        mAssociatingListView = (ListView) findViewById(R.id.list_associating);
        mAssociatingAdapter = new InspectSearchAdapter(this);
        mAssociatingAdapter.setData(list);
        mAssociatingListView.setAdapter(mAssociatingAdapter);
        mAssociatingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Clearing focus fires onFocusChange(false), which hides the keyboard before the
                // status request starts.
                mEditSearch.clearFocus();

                InspectSearchKeyWordUnit.InspectKeyWordData keyData = list.get(position);

                loadInspectBuildTaskInfo(keyData);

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
                    // ACTION_DOWN has no break and falls into this branch with start and end
                    // equal, so both deltas are 0 and the 0 < 0 test cannot clear focus on the
                    // touch itself.
                    case MotionEvent.ACTION_MOVE:
                        endX = (int) ev.getX();
                        endY = (int) ev.getY();
                        // Example: a drag from (100, 50) to (110, 120) gives deltX 10 and deltY
                        // 70, so it counts as vertical and the input loses focus.
                        deltX = Math.abs(endX - startX);
                        deltY = Math.abs(endY - startY);
                        //纵向滑动时清除输入框焦点，收起键盘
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

    /**
     * Receives the input's focus state: true opens the keyboard and reloads suggestions for the
     * current text, false hides the keyboard. startBack and onStop also call it with false.
     */
    private void softKeyWordShow(boolean result) {
        //显示软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //获取焦点
        if (result) {
            imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
            // Re-entering the field refreshes suggestions for text already typed;
            // loadAssociatingListData returns at once when the text is empty.
            loadAssociatingListData(mEditSearch.getText().toString());
        }
        //没获取焦点
        else {
            imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清空
            case R.id.btn_clear_key_word:
                // Setting empty text runs afterTextChanged, which empties the adapter, cancels a
                // pending lookup and hides this button.
                mEditSearch.setText("");
                break;
            case R.id.back_return:
                activityFinish();
                break;
        }
    }

    /**
     * 添加查看关联搜索关键词列表
     *
     * @param key
     */
    private void loadAssociatingListData(String key) {
        // Empty input returns without a request, leaving the current suggestions unchanged; the
        // key is otherwise sent untrimmed.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        final String url = UrlUtils.inspectBuildSuggestKeywordUrl(cityId, key);

        Request<InspectSearchKeyWordUnit> req = new Request<>(this);
        req.url(url)
                .cache(false)
                .clazz(InspectSearchKeyWordUnit.class)
                .listener(new ResponseListener<InspectSearchKeyWordUnit>() {
                    @Override
                    public void loadFromCache(InspectSearchKeyWordUnit response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(InspectSearchKeyWordUnit response, long dataTime) {
                        // Results are kept only while the input still has focus, so a response
                        // that arrives after a row was picked or the page was left does not
                        // repopulate the list. An error code, null data or an empty result leaves
                        // the previous suggestions in place.
                        if (mEditSearch.hasFocus() && response.getErrorCode() == 0 && response.getData() != null) {
                            if (response.getData().size() != 0) {
                                list.clear();
                                list.addAll(response.getData());
                            }
                        }

                        mAssociatingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                })
                .exec();
    }

    private void loadInspectBuildTaskInfo(final InspectSearchKeyWordUnit.InspectKeyWordData keyData) {
        // A suggestion without a group id is ignored: no request is made and nothing is shown.
        if (!TextUtils.isEmpty(keyData.getGroupId())) {
            String cityId = ApartmentApplication.getInstance().getCurrentCityId();
            final String url = UrlUtils.inspectBuildStatus(cityId, keyData.getGroupId());

            Request<InspectBuildStatusModel> req = new Request<>(this);
            req.url(url)
                    .cache(false)
                    .clazz(InspectBuildStatusModel.class)
                    .listener(new ResponseListener<InspectBuildStatusModel>() {
                        @Override
                        public void loadFromCache(InspectBuildStatusModel response, long dataTime) {

                        }

                        @Override
                        public void loadFinish(InspectBuildStatusModel response, long dataTime) {
                            // A non-zero error code or null data does nothing, and loadError is
                            // empty too, so failures leave the page unchanged with no message.
                            if (response.getErrorCode() == 0) {
                                if (response.getData() != null) {
                                    if (response.getData().equals("1")) {//1:可领取，否则不可领取
                                        startBack(keyData);
                                    } else {
                                        showToast("暂不可领取");
                                    }
                                }
                            }
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {

                        }
                    })
                    .exec();
        }
    }

    /**
     * 延迟返回上个页面，带回选中的楼盘
     */
    private void startBack(final InspectSearchKeyWordUnit.InspectKeyWordData inspectKeyWordData) {
        // Hides the keyboard, then delivers the result on a 300 ms delay.
        softKeyWordShow(false);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                // The caller reads the chosen suggestion under the key "inspectKeyWordData"; for
                // this putExtra call to compile, the item type must be Serializable or Parcelable.
                intent.putExtra("inspectKeyWordData", inspectKeyWordData);

                setResult(RESULT_OK, intent);
                activityFinish();
            }
        }, 300);
    }

    /**
     * 返回上一个页面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press finishes with the slide-out animation; repeat
        // events from a held key skip this call.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            activityFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void activityFinish() {
        // Clearing focus first makes onFocusChange hide the keyboard before the activity closes.
        mEditSearch.clearFocus();
        finish();
        // Called after finish so the exit uses the slide-out animation.
        overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        softKeyWordShow(hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Throttles lookups. If more than 500 ms have passed since the last immediate lookup, one
        // runs now; otherwise any pending lookup is replaced by one 500 ms from now. Because
        // delaytime starts at 0, the first keystroke always runs at once. Example: keystrokes at
        // 0, 200 and 400 ms run one lookup at 0 and one at 900 ms.
        if (!TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
            if (System.currentTimeMillis() - delaytime > 500) {
                mHandler.post(runnable);
                delaytime = System.currentTimeMillis();
            } else {
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 500);
            }

        } else {
            // Empty or whitespace-only text clears the suggestions, drops a lookup still waiting
            // and hides the clear button.
            mAssociatingAdapter.clear();
            mAssociatingAdapter.notifyDataSetChanged();
            mHandler.removeCallbacks(runnable);
            mBtnClearKeyword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 定义Runnable
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The clear button becomes visible only when a lookup actually runs, not on each
            // keystroke.
            mBtnClearKeyword.setVisibility(View.VISIBLE);
            loadAssociatingListData(mEditSearch.getText().toString());
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // Hides the keyboard whenever the page goes to the background, since the input may still
        // have focus.
        softKeyWordShow(false);
    }
}
