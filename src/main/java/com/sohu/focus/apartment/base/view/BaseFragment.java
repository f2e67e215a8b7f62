/*
 * Base fragment that mirrors the activity base: it reports page start and end to MobclickAgent,
 * shows toasts and implements the loading states by toggling five views found in the fragment's
 * own view. It also implements IBaseView by starting services and activities through the host
 * activity, with an optional finish and slide-in transition. The set methods read getView(), so
 * they work only once the view exists, and all five must be set before any state method runs. On
 * destroy it calls the gc hook and, in debug mode, hands itself to RefWatcher.
 */
package com.sohu.focus.apartment.base.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.IBaseView;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.app.FocusFragment;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

/**
 * Base Fragment
 *
 */
public class BaseFragment extends FocusFragment implements ILoadingState, IBaseView {

    /**
     * 刷新 中视图
     */
    protected View mRefreshView;

    /**
     * 加载正常内容视图
     */
    protected View mSucceedView;

    /**
     * 客户自定义视图
     */
    protected View mCustomFailedView;

    /**
     * 加载常规失败视图
     */
    protected View mCommonFailedView;

    /**
     * 网络错误
     */
    protected View mNetErrorView;


    /**
     * Pages are named by the runtime class's simple name, so each subclass is tracked as its own
     * page. onPause ends that same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Gets the preference manager.
     *
     * @return the preferenceManager
     */
    protected PreferenceManger getPreferenceManager() {
        return PreferenceManger.getInstance();
    }

    /**
     * Show Toast.
     *
     * @param text the text
     */
    protected void showToast(String text) {
        CommonUtils.makeToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Show toast.
     *
     * @param id the id
     */
    protected void showToast(int id) {
        // The id is resolved to a string here, so getResources needs the fragment to be attached.
        CommonUtils.makeToast(getResources().getString(id), Toast.LENGTH_SHORT);
    }

    /**
     * getView() is null before onCreateView has returned a view and after the view is destroyed;
     * this line then throws NullPointerException.
     */
    @Override
    public void setSucceedView(int layoutResID) {
        mSucceedView = getView().findViewById(layoutResID);
    }

    @Override
    public void setCustomFailedView(int layoutResID) {
        mCustomFailedView = getView().findViewById(layoutResID);
    }

    @Override
    public void setNetErrorView(int layoutResID) {
        mNetErrorView = getView().findViewById(layoutResID);
    }

    @Override
    public void setCommonFailedView(int layoutResID) {
        mCommonFailedView = getView().findViewById(layoutResID);
    }

    @Override
    public void setRefreshView(int layoutResID) {
        mRefreshView = getView().findViewById(layoutResID);
    }

    /**
     * Each state method writes all five fields, so any view left unset throws here. Only the
     * common failed view ends up visible.
     */
    @Override
    public void onCommonFailed() {
        mSucceedView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        mCommonFailedView.setVisibility(View.VISIBLE);
        mCustomFailedView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onCustomFailed() {
        mSucceedView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        mCustomFailedView.setVisibility(View.VISIBLE);
        mCommonFailedView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onSucceed() {
        mSucceedView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.GONE);
        mCustomFailedView.setVisibility(View.GONE);
        mCommonFailedView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        mSucceedView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);
        mCustomFailedView.setVisibility(View.GONE);
        mCommonFailedView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onNetError() {
        mSucceedView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        mCustomFailedView.setVisibility(View.GONE);
        mCommonFailedView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the custom failed view as the empty state, then fills it. A zero image id uses
     * logo_default, and zero text ids keep the current text, so (img, 0, 0) only swaps the image.
     */
    @Override
    public void onLoadEmpty(int imgResId, int tipsTitleId, int tipsContentId) {
        this.onCustomFailed();
        if(imgResId!=0){
            ((ImageView) mCustomFailedView.findViewById(R.id.failed_imageview)).setImageResource(imgResId);
        }else{
            ((ImageView) mCustomFailedView.findViewById(R.id.failed_imageview)).setImageResource(R.drawable.logo_default);
        }
        if(tipsTitleId!=0){
            ((TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip1)).setText(tipsTitleId);
        }
        if(tipsContentId!=0){
            ((TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip2)).setText(tipsContentId);
        }
    }

    /**
     * Binds the reload listener to default_faild_btn inside the common failed view, replacing any
     * earlier handler.
     */
    @Override
    public void onCommonFailed(final onReloadListener onReloadListener) {
        onCommonFailed();
        mCommonFailedView.findViewById(R.id.default_faild_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadListener.onReload();
            }
        });
    }

    /**
     * Same as the common failed case, but on the button inside the net error view.
     */
    @Override
    public void onNetError(final onReloadListener onReloadListener) {
        onNetError();
        mNetErrorView.findViewById(R.id.default_faild_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadListener.onReload();
            }
        });
    }

    /**
     * overridePendingTransition.
     */
    protected void overridePendingTransitions() {
        // getActivity() is null when the fragment is detached, so this must run while it is
        // attached. An embedded host passes the transition to its parent.
        Activity parentActivity = getActivity().getParent();
        if (null == parentActivity) {
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.alpha_nochange);
        } else {
            parentActivity.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.alpha_nochange);
        }
    }

    /**
     * 开启activity.
     * @param intent the intent
     */
    protected void startActivityWithIntent(Intent intent) {
        // overridePendingTransition affects the transition just started, so it is called right
        // after startActivity.
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * 开启activity.
     * @param intent the intent
     * @param requestCode the requestCode
     */
    protected void startActivityWithIntentForResult(Intent intent, int requestCode) {
        // The result comes back through this fragment's onActivityResult with the given
        // requestCode.
        startActivityForResult(intent, requestCode);
        overridePendingTransitions();
    }

    /**
     * Only in debug mode is the destroyed fragment passed to RefWatcher, which reports it if it is
     * not garbage collected afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        gc();

        if (CommonUtils.isDebugMode()) {
            RefWatcher refWatcher = ApartmentApplication.getRefWatcher(getActivity());
            refWatcher.watch(this);
        }
    }

    /**
     * 垃圾清理.
     */
    protected void gc() {
    }

    /**
     * Empty and separate from gc: onDestroy calls gc, not this method.
     */
    @Override
    public void garbageDisposal() {

    }

    /**
     * Starts the service through the host activity, so the fragment must be attached.
     */
    @Override
    public void startCustomService(Intent intent) {
        getActivity().startService(intent);
    }

    /**
     * Passes false, so the host is not finished and no transition override is applied.
     */
    @Override
    public void startCustomActivity(Intent intent) {
        startCustomActivity(intent, false);
    }

    /**
     * Launches from the host activity. The slide-in transition is applied only when
     * isActivityFinished is true, right after the host is finished.
     */
    @Override
    public void startCustomActivity(Intent intent, boolean isActivityFinished) {
        getActivity().startActivity(intent);
        if (isActivityFinished) {
            getActivity().finish();
            overridePendingTransitions();
        }
    }
}
