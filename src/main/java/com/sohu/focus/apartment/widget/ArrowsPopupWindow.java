/*
 * Wraps a PopupWindow built from arrow_popup_layout: an arrow view above a content panel holding a
 * first list, plus a second page with a progress bar, a back text and a second list. Callers set
 * the anchor (constructor or setRelativeView), an optional width, and click listeners or adapters
 * on the lists from getListView and getSecondListView, then call show. show works out the
 * horizontal offset, the arrow margin and a width clamped to the screen from the anchor's window
 * position, then drops the popup below the anchor. showProgressBar and showSecondPage switch the
 * panel to the second page, and tapping the second text returns to the first list. dismiss
 * discards the PopupWindow, so the next show inflates everything again, and the lists are then new
 * objects.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 带箭头的 popupWindow
 */
public class ArrowsPopupWindow {

    public static final int CONTENT_MODEL_LISTVIEW = 0;
    public static final int CONTENT_MODEL_EXPANDABLE_LISTVIEW = 1;

    /**
     * Minimum gap in pixels kept between the popup and the screen edge when the width is clamped
     * in setLayoutView.
     */
    public static final int POPUP_PADNING = 30;

    private PopupWindow mPopupWindow;
    private ImageView mArrowView;       //箭头View
    private ListView mListView;
    private RelativeLayout mContentView;
    private ProgressBar mProgressBar;
    private RelativeLayout mSecondPage;
    private ListView mSecondListView;
    private TextView mSecondText;
    private Context mContext;

    //弹窗相对锚点View的x偏移
    private int mViewleft = 0;

    /**
     * Popup width in pixels; initView sets it from arrow_popup_view_width, setWidth replaces it,
     * and setLayoutView may shrink it and store the result, so a clamped width carries over to
     * later shows.
     */
    private int viewWidth = 0;
    /**
     * Anchor the popup drops down from; it must be set before show, because setLayoutView reads
     * its position and width.
     */
    private View mRelativeView;


    public ArrowsPopupWindow(Context context) {
        mContext = context;
        initView();
    }

    public ArrowsPopupWindow(Context context, View anchor) {
        mContext = context;
        mRelativeView = anchor;
        initView();
    }

    public void setListViewOnItemListener(AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            return;
        }
        mListView.setOnItemClickListener(listener);
    }

    public void setSecondListViewOnItemListener(AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            return;
        }
        mSecondListView.setOnItemClickListener(listener);
    }

    @SuppressLint("NewApi")
    private void setLayoutView(){
        // Places the popup on the side of the anchor that faces the screen center. With the screen
        // 720 wide and the anchor at x=300 with width 100, the center 350 is not above 360, so the
        // left edges align and the width of 400 is clamped to 720-30-300 = 390.
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        int []location = new int[2];
        mRelativeView.getLocationInWindow(location);
        final int mViewCenterX = location[0] + mRelativeView.getWidth() / 2 ;
        final int arrowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.arrow_view_width);
        RelativeLayout.LayoutParams arrowLayoutRarams = (RelativeLayout.LayoutParams) mArrowView.getLayoutParams();
        RelativeLayout.LayoutParams contentLayoutRarams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        // Center right of the screen middle: the popup's right edge lines up with the anchor's
        // right edge, so the offset is anchor width minus popup width (200-400 = -200 for those
        // widths). A center exactly at the middle takes the left branch.
        if(mViewCenterX > screenWidth/2){
            mViewleft = mRelativeView.getWidth() - viewWidth;
            arrowLayoutRarams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Puts the arrow's center under the anchor's center, measured from the right edge of
            // the popup.
            arrowLayoutRarams.rightMargin = mRelativeView.getWidth()/2 - arrowWidth/2;
            // The popup extends left from the anchor's right edge, so it is shrunk when that would
            // leave less than POPUP_PADNING to the screen's left edge.
            if(location[0] + mRelativeView.getWidth() < viewWidth + POPUP_PADNING){
                viewWidth = location[0] + mRelativeView.getWidth() - POPUP_PADNING;
            }
        }else{
            mViewleft = 0;
            arrowLayoutRarams.leftMargin = mRelativeView.getWidth()/2 - arrowWidth/2;
            if(location[0] + viewWidth > screenWidth - POPUP_PADNING){
                viewWidth = screenWidth - POPUP_PADNING - location[0];
            }
        }
        contentLayoutRarams.width = viewWidth;
        // Both the content panel and the PopupWindow get the width, so the window is never wider
        // than its content.
        mPopupWindow.setWidth(viewWidth);
    }

    @SuppressLint("NewApi")
	private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.arrow_popup_layout,
                null );
        // The last argument makes the popup focusable. The transparent ColorDrawable with
        // setOutsideTouchable lets a touch outside close it.
        mPopupWindow = new PopupWindow(contentView,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.SearchPopAnimation);
        mPopupWindow.setBackgroundDrawable( new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mArrowView = (ImageView) contentView.findViewById(R.id.arrow_view);
        // Replaces any width given earlier through setWidth each time the view is rebuilt.
        viewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.arrow_popup_view_width);
        mContentView = (RelativeLayout) contentView.findViewById(R.id.content_view);
        mListView = (ListView) contentView.findViewById(R.id.listview_popup);

        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progressBar_popup);

        mSecondPage = (RelativeLayout) contentView.findViewById(R.id.second_page);
        mSecondText = (TextView) contentView.findViewById(R.id.second_item_name);
        // Back action on the second page: hides the progress bar, the second page and its list and
        // shows the first list again.
        mSecondText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mProgressBar.setVisibility(View.GONE);
                mSecondPage.setVisibility(View.GONE);
                mSecondListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }

        });
        mSecondListView = (ListView) contentView.findViewById(R.id.second_listview);
        mListView.setVisibility(View.VISIBLE);
        // Starts on the first list with the second page hidden.
        mSecondPage.setVisibility(View.GONE);
    }

    public ListView getSecondListView() {
        if (mSecondListView != null) {
            return mSecondListView;
        }
        return null;
    }

    public ListView getListView() {
        if (mListView != null) {
            return mListView;
        }
        return null;
    }

    /**
     * popupwiondow 宽度
     * @param width
     */
    public void setWidth(int width) {
        this.viewWidth = width;
    }

    public void setRelativeView(View view){
    	this.mRelativeView=view;
    }
    
    public void show(){
    	if(mPopupWindow==null){
    		// A dismissed popup has a null PopupWindow, so it is rebuilt here before layout.
    		initView();
    	}
    	setLayoutView();
    	// The x offset comes from setLayoutView: 0 aligns left edges, a negative value moves the
    	// popup left. update then applies the new width to the window.
    	mPopupWindow.showAsDropDown(mRelativeView, mViewleft, 0);
    	mPopupWindow.update();
    }
    /**
     * 二级列表按钮上文字
     *
     * @param text
     */
    public void setSecondText(String text) {
        // Null or empty text is ignored and the current label stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mSecondText.setText(text);
    }

    /**
     * 显示二级页面progress
     */
    public void showProgressBar() {
        // Loading state for the second page: only the progress bar shows inside it, and both lists
        // are hidden.
        mSecondPage.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mSecondListView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    public void showSecondPage() {
        mProgressBar.setVisibility(View.GONE);
        mSecondPage.setVisibility(View.VISIBLE);
        mSecondListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Cleared even when not showing, so isShowing returns false until show builds a new
        // window.
        mPopupWindow = null;
    }

    public boolean isShowing(){
       if(mPopupWindow!=null){
    	   return mPopupWindow.isShowing();
       }
       return false;
    }
    
}
