/*
 * Shows a full-width dialog whose only content is a WebView loading a URL, with a button that
 * closes it. The Builder fills a DialogController, and create() stores it in the static
 * mController before building the fragment, so every instance reads whichever controller was built
 * last. onCreateDialog inflates the layout, sizes the WebView to the screen, wires the close
 * button and starts loading. show() notifies the ShowListener before handing off to
 * DialogFragment.show.
 */
package com.sohu.focus.apartment.view.fragment;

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

@SuppressLint("ValidFragment")
public class CustomerDialogFragment extends DialogFragment{
  
  /**
   * Static so that the controller set in Builder.create() is visible to newIntance() and to the
   * instance methods; all instances share it and each create() replaces it.
   */
  private static DialogController mController;

  public static class Builder {
    DialogController controller = new DialogController();

    public Builder setUrl(String url) {
      this.controller.url = url;
      return this;
    }

    public Builder setCallBack(ShowListener listener) {
      this.controller.showListener = listener;
      return this;
    }

    public CustomerDialogFragment create() {
      mController = this.controller;
      return CustomerDialogFragment.newIntance();
    }
  }

  static class DialogController {
    String url;
    ShowListener showListener;
    Class<? extends ViewGroup> cls;
  }
  
  private WebView mWebView;
  private Button mButton;
  private Dialog mDialog;
  private View view;
  int w,h;

  public CustomerDialogFragment() {
  }

  /**
   * Writes the same static field; newIntance passes mController itself, so this assignment leaves
   * its value unchanged.
   */
  private CustomerDialogFragment(DialogController controller) {
    this.mController = controller;
  }

  @SuppressLint("ValidFragment")
  public static CustomerDialogFragment newIntance() {
    // The Bundle stays empty because the URL and listener travel through the static controller
    // instead of the arguments.
    Bundle args = new Bundle();
    CustomerDialogFragment instance = new CustomerDialogFragment(mController);
    instance.setArguments(args);
    return instance;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    mDialog = new Dialog(getActivity(), R.style.myDialog);
    init();
    // The width comes from the screen size measured in init(), so init() must run before these
    // params are built.
    RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
    mDialog.setContentView(view,rl);
    return mDialog;
  }
  
  private void init(){
    view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_advertisement_dialogfragment, null);
    mWebView = (WebView)view.findViewById(R.id.home_advertisement_webview);
    mButton = (Button)view.findViewById(R.id.home_advertisement_back);
    // The WebView is sized to the whole display in pixels, for example 1080 by 1920 on such a
    // screen, while the dialog content gets the full width.
    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    w = outMetrics.widthPixels;
    h = outMetrics.heightPixels;

    RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(w,h);
    mWebView.setLayoutParams(rl);
    initData();
  }
  
  @SuppressLint("SetJavaScriptEnabled")
  private void initData(){
    mButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // dismissAllowingStateLoss lets the button close the dialog even after the host has saved
        // its state.
        dismissAllowingStateLoss();
      }
    });
    
    // With a null or empty URL nothing is configured or loaded, and the WebView stays blank.
    if(!TextUtils.isEmpty(mController.url)){
      mWebView.getSettings().setJavaScriptEnabled(true);
      mWebView.getSettings().setUseWideViewPort(true);
      mWebView.getSettings().setBuiltInZoomControls(false);//隐藏webview缩放按钮
      // Network images are blocked during the first load and re-enabled in onPageFinished, so the
      // text can appear before the images arrive.
      mWebView.getSettings().setBlockNetworkImage(true);

      mWebView.setInitialScale(100);// 按照百分比显示网页,其实就是Zoom功能
      mWebView.setWebChromeClient(new WebChromeClient());
      mWebView.setWebViewClient(webViewClient);
      mWebView.loadUrl(mController.url);
    }
  }
  
  private WebViewClient webViewClient = new WebViewClient(){

    // Returning true cancels every navigation the page starts, so links tapped inside the dialog
    // do not load.
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      
      return true;
    }
    public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
    }
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      mWebView.getSettings().setBlockNetworkImage(false);
    };
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    };
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      if(mWebView != null){
        // On a load error, the rest of the load is stopped.
        mWebView.stopLoading();
      }
    };
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
        String host, String realm) {
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
    };
    
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
      super.onScaleChanged(view, oldScale, newScale);
    };
  };
  
  
  public void show(FragmentManager fm, String tag) {
    // The listener is called without a null check, so setCallBack must be called on the Builder
    // before show(). It runs before the fragment transaction is committed.
    mController.showListener.dialogShow();
    super.show(fm, tag);
  };
  
  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  public interface ShowListener {
    public void dialogShow();
  }
}
