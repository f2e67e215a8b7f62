/*
 * Shows a side-by-side comparison of the properties whose group and city ids arrive in the
 * launching Intent. onCreate sets up the loading-state views, title, popup and lists, then sends
 * one request; its response fills mDataList, which both the head HListView adapter and the row
 * ListView adapter read. getSameItems finds which of eleven attribute rows hold equal values
 * across all entries, so the right title button can switch between every row and only the
 * differing ones. All horizontally scrolling lists are kept in viewList and driven by one shared
 * scroll listener so they move together, and deleting an entry recomputes the equal rows and
 * closes the screen once none is left.
 */
package com.sohu.focus.apartment.contrast.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.contrast.adapter.BuildComparitionHeadListAdapter;
import com.sohu.focus.apartment.contrast.adapter.BuildComparitionVListAdapter;
import com.sohu.focus.apartment.contrast.model.BuildComparitionUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.BuildRecommendIndexPopWindow;
import com.sohu.focus.apartment.widget.publish.hlistview.AbsHListView;
import com.sohu.focus.apartment.widget.publish.hlistview.HListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼盘对比
 */
@BizAlias("lpdbjgy")
public class BuildComparitionActivity extends BaseFragmentActivity
                                      implements View.OnClickListener, BuildComparitionHeadListAdapter.OnDeleteBuildListener,
                                                 BuildComparitionVListAdapter.OnTipClickListener, BuildRecommendIndexPopWindow.OnClosePopwindowListener{

    /**
     * This same list object is handed to both adapters in initView; loadFinish and onDelete change
     * it in place and then call notifyDataSetChanged, so the adapters never need a new list.
     */
    List<BuildComparitionUnit.BuildComparitionData> mDataList = new ArrayList<>();

    ListView mContentListView; //中间以下部分

    BuildComparitionHeadListAdapter headAdapter;
    BuildComparitionVListAdapter contentListAdapter;

    HListView  mHListView; //中间可左右滑动的部分

    LinearLayout main;

    BuildRecommendIndexPopWindow mPopWindow;

    View mTranslucent;
    private Animation inAnimation;
    private Animation outAnimation;

    String groupIds;
    String cityIds;

    /**
     * The head list is added in initView, and the content adapter receives this same list together
     * with mListener.
     */
    private List<HListView> viewList = new ArrayList<>(); //为了滑动同步，把所有中间可滑动的HListView放到这个list中

    MyScrollListener mListener = new MyScrollListener();  //listview的滑动同步 （可左右滑动的部分）

    /**
     * The first visible position and the left pixel offset of its first child, recorded by
     * onScroll and passed to the content adapter when the scroll state becomes 0.
     */
    private int lastPosition = 0;
    private int lastOffset = 0;

    /**
     * True while all rows are shown; each accepted tap on the right title button flips it.
     */
    boolean hasSameItems = true;

    /**
     * Row indices 0 to 10, filled once in initView; dealedTitleList is this list minus the rows
     * equal across all entries, and sameList collects those equal row indices.
     */
    private List<Integer> titleList = new ArrayList<>(15);
    private List<Integer> dealedTitleList = new ArrayList<>(15);
    private List<Integer> sameList = new ArrayList<>(15);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_comparition_layout);

        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.content);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        onRefresh();

        initTitle();
        initPopwindow();
        initView();
        // The request listener notifies headAdapter and contentListAdapter, which initView
        // creates, so initView runs first.
        getData();

        MobclickAgent.onEvent(this, "楼盘对比结果页");
    }

    private void initView() {
        mHListView = (HListView) findViewById(R.id.head_hlist);
        headAdapter = new BuildComparitionHeadListAdapter(-1, this, mDataList, this);
        mHListView.setAdapter(headAdapter);
        mHListView.setOnScrollListener(mListener);
        viewList.add(mHListView);

        mContentListView = (ListView) findViewById(R.id.contentListView);
        contentListAdapter = new BuildComparitionVListAdapter(this, mListener, viewList, mDataList, this);
        // Row title strings from the build_info array, kept in the field declared at the end of
        // the class.
        data = getResources().getStringArray(R.array.build_info);

        // Eleven row indices, matching the keys 0 to 10 that getSameItems compares.
        for (int i=0;i<11;i++) {
            titleList.add(i);
        }

        contentListAdapter.setShownItem(titleList);
        contentListAdapter.setData(data);
        mContentListView.setAdapter(contentListAdapter);
    }

    /**
     * 初始化推荐指数弹出的popwindow及其半透明背景
     */
    private void initPopwindow(){

        mTranslucent = findViewById(R.id.bg_view);
        //背景透明度在0.1与1.0之间渐变，200毫秒完成
        inAnimation = new AlphaAnimation(0.1f, 1.0f);
        inAnimation.setDuration(200);
        outAnimation = new AlphaAnimation(1.0f, 0.1f);
        outAnimation.setDuration(200);
        // The popup gets the translucent background view and this activity as its close listener,
        // which lands in onClose.
        mPopWindow = new BuildRecommendIndexPopWindow(this, mTranslucent, this);

        mTranslucent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the background within 400 ms of the last one are ignored.
                if (!SingleTapUtil.isFastClick(400)) {
                    dismissPopwindowAndBg();
                }
            }
        });
    }

    private void getData() {
        groupIds = getIntent().getStringExtra("groupIds");
        cityIds = getIntent().getStringExtra("cityIds");
        new Request<BuildComparitionUnit>(this)
                .url(UrlUtils.getBuildComparitionUrl(cityIds, groupIds))
                .clazz(BuildComparitionUnit.class)
                .cache(false)
                .method(0)
                .listener(new ResponseListener<BuildComparitionUnit>() {

                    @Override
                    public void loadFromCache(BuildComparitionUnit cacheResponse, long dateTime) {
                    }

                    @Override
                    public void loadFinish(BuildComparitionUnit response, long dataTime) {
                        // The success view is shown before the error code or the data is checked,
                        // so a failed or empty result still ends on the success view with an empty
                        // list.
                        onSucceed();

                        if (response.getErrorCode() == 0) {
                            if (response != null && response.getData() != null && response.getData() != null) {
                                if (response.getData().size() > 0) {
                                    // Entries are appended rather than replacing the list;
                                    // getSameItems runs only after the adapters are notified of
                                    // the new rows.
                                    mDataList.addAll(response.getData());
                                    headAdapter.notifyDataSetChanged();
                                    contentListAdapter.notifyDataSetChanged();
                                    getSameItems();
                                }
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // The reload callback restarts the loading state and sends the same
                        // request again, re-reading the ids from the Intent.
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                onRefresh();
                                getData();
                            }
                        });
                    }
                }).exec();
    }

    /**
     * 如果有cell的内容全部相同，就把内容放到sameList，然后就不显示里面的内容了直接显示相应的标题
     */
    private void getSameItems() {
        // The first entry's eleven values are keyed 0 to 10, and each later entry removes any key
        // whose value differs. Example: prices A, A, B drop key 1 at i = 2, while a recommend
        // ratio shared by all three keeps key 0, which then moves from dealedTitleList into
        // sameList. With a single entry no key is moved, so every row counts as differing.
        dealedTitleList.clear();
        dealedTitleList.addAll(titleList);
        Map<Integer, String> samePositions = new HashMap<>();
        if (CommonUtils.notEmpty(mDataList)) {
            samePositions.put(0, mDataList.get(0).getRecommendRatio());
            samePositions.put(1, mDataList.get(0).getPrice());
            samePositions.put(2, mDataList.get(0).getConstructTypeArr());
            samePositions.put(3, mDataList.get(0).getProjAddress());
            samePositions.put(4, mDataList.get(0).getLandArea());
            samePositions.put(5, mDataList.get(0).getSaleTime());
            samePositions.put(6, mDataList.get(0).getIfDecoArr());
            samePositions.put(7, mDataList.get(0).getOperationFee());
            samePositions.put(8, mDataList.get(0).getConstructRatio());
            samePositions.put(9, mDataList.get(0).getGreenratio());
            samePositions.put(10, mDataList.get(0).getArounds());
            if (mDataList.size() > 1) {
                for (int i=1;i<mDataList.size();i++) {
                    if (samePositions.containsKey(0) && !samePositions.get(0).equals(mDataList.get(i).getRecommendRatio())) {
                        samePositions.remove(0);
                    }
                    if (samePositions.containsKey(1) && !samePositions.get(1).equals(mDataList.get(i).getPrice())) {
                        samePositions.remove(1);
                    }
                    if (samePositions.containsKey(2) && !samePositions.get(2).equals(mDataList.get(i).getConstructTypeArr())) {
                        samePositions.remove(2);
                    }

                    if (samePositions.containsKey(3) && !samePositions.get(3).equals(mDataList.get(i).getProjAddress())) {
                        samePositions.remove(3);
                    }
                    if (samePositions.containsKey(4) && !samePositions.get(4).equals(mDataList.get(i).getLandArea())) {
                        samePositions.remove(4);
                    }
                    if (samePositions.containsKey(5) && !samePositions.get(5).equals(mDataList.get(i).getSaleTime())) {
                        samePositions.remove(5);
                    }

                    if (samePositions.containsKey(6) && !samePositions.get(6).equals(mDataList.get(i).getIfDecoArr())) {
                        samePositions.remove(6);
                    }
                    if (samePositions.containsKey(7) && !samePositions.get(7).equals(mDataList.get(i).getOperationFee())) {
                        samePositions.remove(7);
                    }
                    if (samePositions.containsKey(8) && !samePositions.get(8).equals(mDataList.get(i).getConstructRatio())) {
                        samePositions.remove(8);
                    }
                    if (samePositions.containsKey(9) && !samePositions.get(9).equals(mDataList.get(i).getGreenratio())) {
                        samePositions.remove(9);
                    }
                    if (samePositions.containsKey(10) && !samePositions.get(10).equals(mDataList.get(i).getArounds())) {
                        samePositions.remove(10);
                    }
                }
                for (Map.Entry<Integer, String> entry: samePositions.entrySet()) {
                    int key = entry.getKey();
                    // The cast to Integer selects List.remove(Object), which removes the value
                    // key; remove(int 5) would instead drop the sixth element.
                    dealedTitleList.remove((Integer)key);
                    sameList.add(key);
                }
            }
        }
        // The adapter gets sameList even when no key was moved.
        contentListAdapter.setSameItems(sameList);
    }

    /**
     * 只看不同
     */
    private void showNotSameItems() {
        // Changing the shown rows alone does not redraw the list, hence the notify that follows.
        contentListAdapter.setShownItem(dealedTitleList);
        contentListAdapter.notifyDataSetChanged();
    }

    /**
     * 显示全部
     */
    private void showAllItems() {
        contentListAdapter.setShownItem(titleList);
        contentListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("楼盘对比");
        mTitleHelper.setRightView("只看不同", this);
        mTitleHelper.mRightTextView.setTextColor(getResources().getColor(R.color.standard_text_light_black));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view: {
                //设置回传值
                Intent intent = new Intent();
                // The result is RESULT_OK with an Intent that carries no extras.
                setResult(RESULT_OK, intent);
                scrollToFinishActivity();
                break;
            }

            case R.id.right_view: {
                // Taps within 300 ms are ignored, and hasSameItems flips only on an accepted tap,
                // so the button text and the shown rows stay in step.
                if (!SingleTapUtil.isFastClick(300)) {
                    hasSameItems = !hasSameItems;
                    if (!hasSameItems) {
                        showNotSameItems();
                        mTitleHelper.setRightViewText("显示全部");
                    } else {
                        showAllItems();
                        mTitleHelper.setRightViewText("只看不同");
                    }
                }
                break;
            }

            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the popup is open only closes the popup and returns false, so the screen
        // stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press with no popup open runs scrollToFinishActivity and still passes the key
            // on to the superclass.
            scrollToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity close an open popup and its background; the null check
        // covers touches before initPopwindow has run.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
        }
        return super.onTouchEvent(event);
    }

    private class MyScrollListener implements AbsHListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsHListView view, int scrollState) {
            // Once scrolling reaches state 0, the last recorded position and offset go to the
            // content adapter.
            if (scrollState == 0) {
                contentListAdapter.setOffset(lastPosition, lastOffset);
            }
        }

        @Override
        public void onScroll(AbsHListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Example: first visible item 2 whose first child sits at left -30 sets every list in
            // viewList, the scrolled one included, to setSelectionFromLeft(2, -30).
            lastPosition = view.getFirstVisiblePosition();
            View v = view.getChildAt(0);
            if (v != null) {
                int tempOffset = v.getLeft();
                // Nothing has moved from the very start, so no list is repositioned.
                if (lastPosition == 0 && lastOffset == 0 && tempOffset == 0) {
                    return;
                }
                // The lists are repositioned only when the stored offset is zero or differs from
                // the new one; a repeat of the same non-zero offset is skipped.
                if (lastOffset == 0 || (lastOffset != 0 && lastOffset != tempOffset)) {
                    lastOffset = tempOffset;
                    for (HListView item : viewList) {
                        item.setSelectionFromLeft(lastPosition, lastOffset);
                    }
                }
            }
        }
    }

    /**
     * Both title text views are switched off while the popup is open and switched back on when it
     * closes.
     */
    private void setTitleViewEnable(boolean isEnable) {
        mTitleHelper.mLeftTextView.setEnabled(isEnable);
        mTitleHelper.mLeftTextView.setClickable(isEnable);

        mTitleHelper.mRightTextView.setEnabled(isEnable);
        mTitleHelper.mRightTextView.setClickable(isEnable);
    }

    @Override
    public void onDelete(int position) {
        // The position comes from the head adapter's delete callback; the equal rows are
        // recomputed for the remaining entries before both lists redraw.
        mDataList.remove(position);
        getSameItems();
        contentListAdapter.setSameItems(sameList);

        headAdapter.notifyDataSetChanged();
        contentListAdapter.notifyDataSetChanged();

        // Removing the last entry closes the screen.
        if (CommonUtils.isEmpty(mDataList)) {
            scrollToFinishActivity();
        }
    }

    @Override
    public void onTipClick() {
        // Shows the popup, fades the background in over 200 ms and locks the title buttons until
        // dismissPopwindowAndBg runs.
        mPopWindow.show();
        mTranslucent.setVisibility(View.VISIBLE);
        mTranslucent.startAnimation(inAnimation);
        setTitleViewEnable(false);
    }

    @Override
    public void onClose() {
        dismissPopwindowAndBg();
    }

    /**
     * Shared by the background tap, the back key, onTouchEvent and onClose; it hides and fades the
     * background, unlocks the title and dismisses the popup.
     */
    private void dismissPopwindowAndBg() {
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.startAnimation(outAnimation);
        setTitleViewEnable(true);
        mPopWindow.dismiss();
    }

    @Override
    protected void gc() {
        // The data list is cleared and set to null only when it holds entries.
        if (CommonUtils.notEmpty(mDataList)) {
            mDataList.clear();
            mDataList = null;
        }
    }
    /**
     * Filled from the build_info array in initView and handed to the content adapter through
     * setData.
     */
    private  String[] data;
}
