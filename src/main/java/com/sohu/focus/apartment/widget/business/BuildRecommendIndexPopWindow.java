/*
 * Shows a centered popup with a title, a description and a close icon over a host view. The window
 * is built lazily: show() inflates it on first use, show(title, describe) fills in the text after
 * that, and dismiss() discards the window so the next show() inflates a fresh one. Tapping the
 * close icon only notifies the OnClosePopwindowListener. The popup stays up until the caller
 * invokes dismiss().
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 楼盘推荐分值Popwindow
 */
public class BuildRecommendIndexPopWindow implements  View.OnClickListener{

    private ImageView img;
    private TextView mTitle;
    private TextView mDescribe;




    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private View mView;

    private OnClosePopwindowListener mListener;
    public interface OnClosePopwindowListener{
        void onClose();

    }

    public BuildRecommendIndexPopWindow(Context ctx, View v, OnClosePopwindowListener closelistener){
        mContext = ctx;
        mView = v;
        mListener = closelistener;

    }

    /**
     * Inflates the layout and wires the close icon. show() calls this only while mPopupWindow is
     * null, so it has run before mTitle or mDescribe are used.
     */
    private void init(){
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_rec_index_popwindow, null);
        img =(ImageView) mContentView.findViewById(R.id.close);
        mTitle =(TextView) mContentView.findViewById(R.id.title);
        mDescribe =(TextView) mContentView.findViewById(R.id.describe);

        img.setOnClickListener(this);


        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setAnimationStyle(R.style.SearchPopAnimation);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);

    }

    public void show(){

        if(mPopupWindow == null){
            init();
        }

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        // Centered on the screen of mView's window. mView only supplies the window token, so its
        // own position does not move the popup.
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0,0);
        mPopupWindow.update();

    }

    /**
     * Calls show() first so the text views exist before their text is set.
     */
    public void show(String title, String describe){
        show();
        mTitle.setText(title);
        mDescribe.setText(describe);

    }

    public void dismiss(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    public boolean isShowing(){
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                mListener.onClose();
                break;

            default:
                break;

        }

    }

}
