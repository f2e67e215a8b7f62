/*
 * Shows a full-screen popup holding a titled pull-to-refresh list inside a ListStateSwitcher, with
 * an optional bottom button and background view. Callers chain the setters, then call create(),
 * which reads the settings once to build the view and popup, and then call show(). Setters called
 * after create() do not reach the built view. Each pull asks the refresh listener for the next
 * page number, and the caller reports back through onSucceed, onSucceed(hasNext) or onFailed to
 * switch the list's state.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * 带下拉刷新的公用弹出框
 */
public class PopListHelper implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private ListStateSwitcher mListStateSwitcher;
    private View mTargetView;
    private View mBackgroundView;
    private BaseAdapter mAdapter;
    private int mTitleResId;
    private String mTitle;//支持文本类型标题，优先于id设置
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private PullToRefreshBase.Mode mPullMode;
    private boolean isDividerHidden = false;
    private OnPopWindowRefreshListener mRefreshListener;
    private String mBottomText;//底部按钮文字
    private View.OnClickListener mBottomBtnOnClickListener;
    /**
     * Page last asked for. It starts at 1 and only grows, because each pull increments it before
     * reporting.
     */
    private int mPageIndex = 1;

    public PopListHelper(Context context) {
        mContext = context;
    }

    /**
     * Needs create() first to make the popup, and a target view to anchor on.
     */
    public void show() {
        if (mBackgroundView != null) {
            mBackgroundView.setVisibility(View.VISIBLE);
        }
        mPopupWindow.showAtLocation(mTargetView, Gravity.CENTER, 0, 0);
    }

    public PopListHelper create() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_window, null);
        setOnBackKeyEventListener(view);
        view.findViewById(R.id.btn_dismiss).setOnClickListener(this);
        mListStateSwitcher = (ListStateSwitcher) view.findViewById(R.id.switcher);
        // With no mode given, pulling is off.
        if (mPullMode == null) {
            mPullMode = PullToRefreshBase.Mode.DISABLED;
        }
        mListStateSwitcher.getSuccessView().setMode(mPullMode);
        mListStateSwitcher.getSuccessView().setOnRefreshListener(this);
        if (mTitleResId != 0) {
            ((TextView) view.findViewById(R.id.pop_title)).setText(mTitleResId);
        }
        if (CommonUtils.notEmpty(mTitle)) {
            ((TextView) view.findViewById(R.id.pop_title)).setText(mTitle);
        }
        if (mAdapter != null) {
            mListStateSwitcher.getSuccessView().setAdapter(mAdapter);
        }
        if (isDividerHidden) {
            mListStateSwitcher.getSuccessView().getRefreshableView().setDivider(null);
        }
        if (mOnItemClickListener != null) {
            mListStateSwitcher.getSuccessView().setOnItemClickListener(mOnItemClickListener);
        }
        // The bottom area is shown only when both text and a listener are given; otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(mBottomText) && mBottomBtnOnClickListener != null) {
            view.findViewById(R.id.bottom_btn_area).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.bottom_btn)).setText(mBottomText);
            view.findViewById(R.id.bottom_btn).setOnClickListener(mBottomBtnOnClickListener);
        } else {
            view.findViewById(R.id.bottom_btn_area).setVisibility(View.GONE);
        }
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        // Starts the list in its success state, with any refresh indicator stopped.
        onSucceed();
        return this;
    }

    /**
     * 设置返回键监听
     */
    private void setOnBackKeyEventListener(View view) {
        // Consumes only the back key's down event; other keys and the up event pass on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dismiss:
                dismiss();
                break;
            default:
                break;
        }
    }

    public PopListHelper setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public PopListHelper setOnItemCLickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public PopListHelper setTitleRes(int resId) {
        mTitleResId = resId;
        return this;
    }

    public PopListHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public PopListHelper setTargetView(View view) {
        mTargetView = view;
        return this;
    }

    public PopListHelper hideDivider(boolean hidden) {
        isDividerHidden = hidden;
        return this;
    }

    /**
     * Switches to the success state and ends the pull animation. create() calls it, and callers
     * call it after each load.
     */
    public void onSucceed() {
        mListStateSwitcher.onSuccess();
        mListStateSwitcher.getSuccessView().onRefreshComplete();
    }

    /**
     * This no-argument version is not the pull callback; it only puts the switcher into its
     * refreshing state.
     */
    public void onRefresh() {
        mListStateSwitcher.onRefresh();
    }

    public void onFailed() {
        mListStateSwitcher.onFailed();
    }

    public PopListHelper setPullMode(PullToRefreshBase.Mode mode) {
        mPullMode = mode;
        return this;
    }

    public PopListHelper setRefreshListener(OnPopWindowRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * 设置“底部”按钮
     *
     * @param bottomText 底部按钮文字
     * @param listener   点击事件监听
     */
    public PopListHelper setBottomButton(String bottomText, View.OnClickListener listener) {
        mBottomText = bottomText;
        mBottomBtnOnClickListener = listener;
        return this;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(++mPageIndex);
        }
    }

    /**
     * Passes hasNext to the switcher's page state before the usual switch to success.
     */
    public void onSucceed(boolean hasNext) {
        mListStateSwitcher.JudgePageState(false, hasNext);
        onSucceed();
    }

    public interface OnPopWindowRefreshListener {
        void onRefresh(int pageNumber);
    }

    /**
     * Needs create() first. The background view is hidden and forgotten, so a later show() skips
     * it unless setBackgroundView is called again.
     */
    public void dismiss() {
        mPopupWindow.dismiss();
        if (mBackgroundView != null) {
            mBackgroundView.setVisibility(View.GONE);
        }
        mBackgroundView = null;
    }


    public PopListHelper setBackgroundView(View view) {
        mBackgroundView = view;
        return this;
    }

}
