/*
 * Shows a web page in a full-screen dialog with a back button that dismisses it. Configuration
 * travels through a static DialogController: Builder fills a fresh controller, create() stores it
 * in the static field, and newIntance hands it to the private constructor. Every instance reads
 * that one static field, so the controller from the latest create() call applies. show() calls the
 * listener before displaying. Link taps inside the page are swallowed, and network images stay
 * blocked until the page finishes loading.
 */
package com.sohu.focus.apartment.home.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.R;

@SuppressLint( "ValidFragment" )
public class CustomerDialogFragment extends DialogFragment {
    private Button mButton;
    private WebView mWebView;
    /**
     * Static, so it is shared by all instances. A fragment the system recreates through the public
     * constructor sees the last controller stored, or null in a fresh process.
     */
    private static DialogController mController;
    private View view;
    private Dialog mDialog;
    /**
     * Screen width and height in pixels, filled in init(); w also sizes the dialog content.
     */
    int w, h;

    public CustomerDialogFragment() {
    }

    private CustomerDialogFragment(DialogController controller) {
        mController = controller;
    }

    @SuppressLint( "ValidFragment" )
    public static CustomerDialogFragment newIntance() {
        Bundle mBundle = new Bundle();
        // The constructor assigns the static controller back to the same static field; the empty
        // bundle carries no arguments.
        CustomerDialogFragment dialogFragment = new CustomerDialogFragment(mController);
        dialogFragment.setArguments(mBundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), R.style.myDialog);
        // init() must run before setContentView, because it inflates view and computes w.
        init();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(view, lp);
        return mDialog;
    }

    private void init() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_advertisement_dialogfragment, null);
        mWebView = (WebView) view.findViewById(R.id.home_advertisement_webview);
        mButton = (Button) view.findViewById(R.id.home_advertisement_back);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        w = outMetrics.widthPixels;
        h = outMetrics.heightPixels;
        // The WebView is sized to the full display, for example 1080x1920 on a screen of that
        // size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        mWebView.setLayoutParams(lp);
        initData();
    }

    @SuppressLint( "SetJavaScriptEnabled" )
    private void initData() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the tap close the dialog even after the activity
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });
        // With an empty URL, or no controller after a process restore, the WebView stays
        // unconfigured and blank.
        if (mController != null && !TextUtils.isEmpty(mController.url)) {
            mWebView.getSettings().setJavaScriptEnabled(true);

            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setBuiltInZoomControls(false);
            // 页面加载完成后再加载网络图片
            mWebView.getSettings().setBlockNetworkImage(true);
            mWebView.setInitialScale(100);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(webViewClient);
            mWebView.loadUrl(mController.url);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        /**
         * 拦截所有跳转，不打开页面内的链接
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading any tapped link, so only the initial
            // loadUrl is shown.
            return true;
        }

        /**
         * 加载页面资源
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * 页面下载结束
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns network images back on after initData blocked them, so images load only once
            // the page has finished.
            mWebView.getSettings().setBlockNetworkImage(false);

        }

        /**
         * 在开始加载网页时会回调
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebView != null) {
                mWebView.stopLoading();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
    };

    @Override
    public void show(FragmentManager manager, String tag) {
        // Requires a controller whose listener was set with Builder.setCallBack; the callback
        // fires before the fragment transaction is committed.
        mController.showListener.dialogShow();
        super.show(manager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class Builder {
        /**
         * Each Builder owns a new controller, and the setters change it until create() is called.
         */
        DialogController controller = new DialogController();

        public Builder setUrl(String url) {
            controller.url = url;
            return this;
        }

        public Builder setCallBack(ShowListener listener) {
            controller.showListener = listener;
            return this;
        }

        public CustomerDialogFragment create() {
            // Storing the controller in the static field is the only way the url and listener
            // reach the instance; a later create() replaces them for any dialog that rebuilds its
            // view.
            mController = controller;
            return CustomerDialogFragment.newIntance();
        }
    }

    static class DialogController {
        String url;
        ShowListener showListener;
        Class<? extends ViewGroup> cls;

    }

    public interface ShowListener {
        void dialogShow();
    }
}
