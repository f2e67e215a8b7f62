/*
 * Searches for inspection buildings by keyword and returns the chosen match to the calling screen.
 * Each edit to the search box schedules a suggestion lookup through a shared handler, and the
 * lookups are throttled to at most one immediate run per 500 ms. The results fill a list that the
 * adapter and the click handler both use. Focus on the search box drives the soft keyboard:
 * gaining focus shows it and refreshes suggestions, and losing focus hides it, so the other paths
 * close the keyboard by clearing focus. Tapping a suggestion checks its group status on the
 * server, and only a status of "1" sets RESULT_OK with that suggestion and finishes.
 */
package com.sohu.focus.apartment.inspect.view;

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
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.adapter.InspectSearchAdapter;
import com.sohu.focus.apartment.inspect.model.InspectBuildModel.InspectBuildData;
import com.sohu.focus.apartment.inspect.model.InspectBuildStatusModel;
import com.sohu.focus.apartment.inspect.model.InspectSearchKeyWordUnit;
import com.sohu.focus.apartment.inspect.model.InspectSearchKeyWordUnit.InspectKeyWordData;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own search box for clicks, focus changes and text edits, so one instance handles
 * all three through the overrides below.
 */
@BizAlias("cpss")
public class InspectSearchActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextWatcher {

    private TextView mBackReturn;

    private EditText mEditSearch;

    private ImageView mBtnClearKeyword;

    /**
     * Time of the last immediate suggestion lookup; starting at 0 makes the first non-blank edit
     * always run at once.
     */
    private long delaytime = 0;

    private ListView mAssociatingListView;

    private InspectSearchAdapter mAssociatingAdapter;

    /**
     * Runs the suggestion runnable on the main thread; afterTextChanged posts, reschedules and
     * cancels it here.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays true until the current touch gesture has cleared focus once, so a drag hides the
     * keyboard only one time per gesture.
     */
    private boolean touchFlags = true;

    private int deltX;

    private int deltY;

    private int startX;

    private int startY;

    private int endX;

    private int endY;

    private InspectBuildData inspectBuildData = null;

    /**
     * Suggestions shown in the list; it is handed to the adapter, click positions index into it,
     * and responses refill it in place.
     */
    private List<InspectKeyWordData> list;

    /**
     * Reads the box text when it runs, not when it is posted, so a delayed run looks up whatever
     * was typed last.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mBtnClearKeyword.setVisibility(View.VISIBLE);
            loadAssociatingListData(mEditSearch.getText().toString());
        }
    };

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

    private void showSoftKeyboard() {
        // Requests focus after 400 ms instead of showing the keyboard directly; onFocusChange then
        // shows the keyboard and loads suggestions for any text already present.
        mEditSearch.postDelayed(new Runnable() {

            public void run() {
                mEditSearch.requestFocus();
            }
        }, 400L);
    }

    private void initAssociatingListView() {
        list = new ArrayList<InspectKeyWordData>();
        mAssociatingListView = (ListView) findViewById(R.id.list_associating);
        mAssociatingAdapter = new InspectSearchAdapter(this);
        mAssociatingAdapter.setData(list);
        mAssociatingListView.setAdapter(mAssociatingAdapter);
        mAssociatingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing focus hides the keyboard, and later suggestion responses then leave the
                // list alone, because loadFinish only refills it while the box has focus.
                mEditSearch.clearFocus();
                InspectKeyWordData keyData = list.get(position);
                loadInspectBuildTaskInfo(keyData);

            }
        });

        mAssociatingListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returns false in every case, so the list still scrolls and still handles item
                // clicks.
                switch (ev.getAction()) {
                // With no break, a down event falls into the move code with equal start and end
                // points, so both deltas are 0 and nothing is cleared.
                case MotionEvent.ACTION_DOWN:
                    touchFlags = true;
                    startX = (int) ev.getX();
                    startY = (int) ev.getY();
                case MotionEvent.ACTION_MOVE:
                    endX = (int) ev.getX();
                    endY = (int) ev.getY();
                    deltX = Math.abs(endX - startX);
                    deltY = Math.abs(endY - startY);
                    // Mostly vertical drags clear focus and so hide the keyboard; a move of 5 px
                    // across and 30 px down passes, while 30 px across and 5 px down does not.
                    if ((deltX < deltY) && touchFlags) {
                        mEditSearch.clearFocus();
                        touchFlags = false;
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }

    /**
     * SHOW_FORCED keeps the keyboard up; showing it also reloads suggestions for the current text,
     * and the lookup is skipped when that text is empty.
     */
    private void softKeyWordShow(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_clear_key_word:
            // Setting empty text fires afterTextChanged, which clears the suggestions, cancels any
            // pending lookup and hides this button.
            mEditSearch.setText("");
            break;
        case R.id.back_return:
            activityFinish();
            break;
        default:
            break;
        }
    }

    /**
     * Fetches suggestions for the current city and keyword with caching off; an empty keyword
     * sends nothing, and cache callbacks and errors make no change.
     */
    private void loadAssociatingListData(String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            String cityId = ApartmentApplication.getInstance().getCurrentCityId();
            String url = UrlUtils.inspectBuildSuggestKeywordUrl(cityId, keyword);
            Request<InspectSearchKeyWordUnit> req = new Request<InspectSearchKeyWordUnit>(
                    InspectSearchActivity.this);
            req.url(url).cache(false).clazz(InspectSearchKeyWordUnit.class)
                    .listener(new ResponseListener<InspectSearchKeyWordUnit>() {
                        @Override
                        public void loadFromCache(InspectSearchKeyWordUnit response, long dataTime) {
                        }

                        @Override
                        public void loadFinish(InspectSearchKeyWordUnit response, long dataTime) {
                            // The list is replaced only while the box has focus and the response
                            // has a zero error code and non-empty data; otherwise the old
                            // suggestions stay, though the adapter is refreshed either way.
                            if (mEditSearch.hasFocus()) {
                                if (response.getErrorCode() == 0 && response.getData() != null
                                        && response.getData().size() != 0) {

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

    /**
     * 根据keydata 加载检索到的数据
     */
    private void loadInspectBuildTaskInfo(final InspectKeyWordData keyData) {

        // Without a group id no request is made and the tap does nothing.
        if (!TextUtils.isEmpty(keyData.getGroupId())) {
            String cityId = ApartmentApplication.getInstance().getCurrentCityId();
            String url = UrlUtils.inspectBuildStatus(cityId, keyData.getGroupId());
            Request<InspectBuildStatusModel> req = new Request<InspectBuildStatusModel>(InspectSearchActivity.this);
            req.url(url).cache(false).clazz(InspectBuildStatusModel.class)
                    .listener(new ResponseListener<InspectBuildStatusModel>() {
                        @Override
                        public void loadFromCache(InspectBuildStatusModel response, long dataTime) {
                        }

                        @Override
                        public void loadFinish(InspectBuildStatusModel response, long dataTime) {
                            if (response.getErrorCode() == 0 && response.getData() != null) {
                                // Only a status of exactly "1" returns the item; any other value
                                // shows a toast, and a nonzero error code or null data does
                                // nothing.
                                if (response.getData().equals("1")) {
                                    startBack(keyData);
                                } else {
                                    showToast("暂不可领取");
                                }
                            }
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                        }
                    }).exec();
        }

    }

    /**
     * Hides the keyboard, then after 300 ms sets RESULT_OK with the suggestion under the extra key
     * "inspectKeyWordData" and finishes.
     */
    private void startBack(final InspectKeyWordData inspectKeyWordData) {
        softKeyWordShow(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("inspectKeyWordData", inspectKeyWordData);
                InspectSearchActivity.this.setResult(RESULT_OK, intent);
                activityFinish();
            }
        }, 300);
    }

    /**
     * A first press of back, with no repeat, finishes with the slide-out animation; the event is
     * still passed on to the base class.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activityFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing focus hides the keyboard through onFocusChange before the activity closes.
     */
    private void activityFinish() {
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
        // For non-blank text, a lookup runs now if more than 500 ms have passed since the last
        // immediate run; otherwise any pending run is replaced by one 500 ms later. For example,
        // with an old delaytime, edits at 0, 200 and 400 ms run at 0; the 200 ms edit schedules
        // 700 and the 400 ms edit moves it to 900, while delaytime stays at 0.
        if (!TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
            if (System.currentTimeMillis() - delaytime > 500) {
                mHandler.post(runnable);
                delaytime = System.currentTimeMillis();
            } else {
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 500);
            }
        } else {
            // Blank or whitespace-only text clears the suggestions, drops any pending lookup and
            // hides the clear button.
            mAssociatingAdapter.clear();
            mAssociatingAdapter.notifyDataSetChanged();
            mHandler.removeCallbacks(runnable);
            mBtnClearKeyword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the keyboard whenever the screen stops being visible.
     */
    protected void onStop() {
        super.onStop();
        softKeyWordShow(false);
    }

}
