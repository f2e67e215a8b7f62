/*
 * Shows a bottom popup with three wheels for picking the number of rooms, halls and bathrooms, and
 * reports the choice to an OnSelectListener as a string such as "3,2,1". The first call to show()
 * builds the popup, its views and its adapters. dismiss() drops the popup, so the next show()
 * builds everything again with fresh wheel positions. initSelection() reads the same comma format
 * and turns its 1-based counts into 0-based wheel indices, so it can only move wheels that show()
 * has already created. The confirm button sends the current wheel positions, and the cancel button
 * sends back the last string given to initSelection().
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.wheelview.AbstractWheelTextAdapter;
import com.sohu.focus.apartment.widget.publish.wheelview.WheelView;
import com.sohu.focus.framework.util.LogUtils;

/**
 * 想买的房子Y轴滑动选择控件
 */
public class WheelViewPopWindow implements View.OnClickListener {

    private  Context mContext;
    private View parent;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private WheelAdapter sWheelAdapter;
    private WheelAdapter tWheelAdapter;
    private WheelAdapter wWheelAdapter;
    private String[] shi = {"1室","2室","3室","4室","5室"};
    private String[] ting = {"1厅","2厅","3厅"};
    private String[] wei = {"1卫","2卫","3卫"};
    private WheelView shiView,tingView,weiView;
    private String shiStr = "";
    private String tingStr = "";
    private String weiStr = "";

    /** 左右两侧的按钮 */
    private TextView leftView;
    private TextView rightView;
    private SelectorPopWindowBuilder.OnSelectListener listener;
    /**
     * Last selection given to initSelection(). Cancel reports it unchanged, and it stays empty
     * until a non-empty selection arrives.
     */
    private String old = "";

    /**
     *
     * @param context 上下文
     * @param parent popWindow的父布局
     * @param listener 回调
     */
    public WheelViewPopWindow(Context context,View parent,SelectorPopWindowBuilder.OnSelectListener listener){
        this.mContext = context;
        this.parent = parent;
        this.listener = listener;
    }


    private void init(){
        mContentView = LayoutInflater.from(mContext).inflate(mContext.getResources().getLayout(R.layout.layout_wheel_pop_window), null);

        shiView = (WheelView) mContentView.findViewById(R.id.shi);
        tingView = (WheelView) mContentView.findViewById(R.id.ting);
        weiView = (WheelView) mContentView.findViewById(R.id.wei);

        leftView = (TextView)mContentView.findViewById(R.id.guide_topview_left);
        rightView = (TextView)mContentView.findViewById(R.id.guide_topview_right);


        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);


        // The true focus flag passed here is overridden by the setFocusable(false) call that
        // follows.
        mPopupWindow = new PopupWindow(mContentView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        
        mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);

        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }


    /**
     * Each adapter gets its data before it is set on a wheel, because WheelAdapter.getItemsCount()
     * reads items directly and would fail while items is null.
     */
    private void initData() {
        sWheelAdapter = new WheelAdapter(mContext);
        sWheelAdapter.setData(shi);
        tWheelAdapter = new WheelAdapter(mContext);
        tWheelAdapter.setData(ting);
        wWheelAdapter = new WheelAdapter(mContext);
        wWheelAdapter.setData(wei);

        shiView.setViewAdapter(sWheelAdapter);
        tingView.setViewAdapter(tWheelAdapter);
        weiView.setViewAdapter(wWheelAdapter);
        shiView.setShadowColor( 0xFFFFFFFF,0x88FFFFFF,0x00FFFFFF);
        tingView.setShadowColor( 0xFFFFFFFF,0x88FFFFFF,0x00FFFFFF);
        weiView.setShadowColor( 0xFFFFFFFF,0x88FFFFFF,0x00FFFFFF);
        shiStr = shiView.getCurrentItem() + "";
        tingStr = tingView.getCurrentItem() + "";
        weiStr = weiView.getCurrentItem() + "";

        // The room wheel starts on index 2, which is "3室" in shi. The other two wheels keep
        // whatever item WheelView starts on.
        shiView.setCurrentItem(2);
    }

    /**
     * Expects "rooms,halls,baths" with 1-based counts, so "3,2,1" moves the wheels to indices 2, 1
     * and 0. A string with fewer than three parts or a non-number is caught and only logged. By
     * then old has already been replaced, and any wheel moved before the failing part stays moved.
     */
    public void initSelection(String select){
        if(CommonUtils.notEmpty(select)){
            old = select;
            String[] s = select.split(",");
            try{
                shiStr = s[0];
                tingStr = s[1];
                weiStr = s[2];
                shiView.setCurrentItem(Integer.parseInt(shiStr)-1);
                tingView.setCurrentItem(Integer.parseInt(tingStr)-1);
                weiView.setCurrentItem(Integer.parseInt(weiStr)-1);
            }catch (Exception e){
                LogUtils.e("WheelPopWindow","初始化选择状态时，int转换失败！！");
            }
        }
    }

    public void show() {
        if(mPopupWindow == null){
            init();
            initData();
        }
        // Anchored to the bottom of parent's window and spanning its width, as set up in init().
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
    }

    public void dismiss(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        // Clearing the reference makes the next show() rebuild the popup, so wheel positions from
        // this session are not kept.
        mPopupWindow = null;
    }

    public boolean isShowing(){
        // Returns false before the first show() and after dismiss(), when no popup exists.
        return mPopupWindow != null?mPopupWindow.isShowing():false;
    }


    /**
     * Text adapter over a plain String array. setData() must be called before the adapter is used,
     * since the count and the item text both read items directly.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter{
        String[] items;
        protected WheelAdapter(Context context) {
            super(context, R.layout.item_intent_house_wheel, 0);
            setItemTextResource(R.id.item);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }

        public void setData(String[] item){
            items = item;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel hands back old, so the caller sees its previous selection.
            case R.id.guide_topview_left:
            //取消
                listener.onSelectFinish(old);
                dismiss();
                break;
            case R.id.guide_topview_right:
                // Wheel indices are 0-based, so adding 1 gives the count. Index 2 on the room
                // wheel yields "3", giving for example "3,1,1".
                shiStr = String.valueOf(shiView.getCurrentItem()+1);
                tingStr = String.valueOf(tingView.getCurrentItem()+1);
                weiStr = String.valueOf(weiView.getCurrentItem()+1);
                listener.onSelectFinish(shiStr+","+tingStr+","+weiStr);
                dismiss();
                break;
            default:
                break;
        }
    }
}
