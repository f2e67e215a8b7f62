/*
 * Shows a bottom-anchored popup with one scrolling wheel of strings and reports the chosen row
 * index, as a decimal string, to an OnSelectListener. The constructor builds the view and adapter
 * at once. initSelection can then preset both the wheel position and the value returned on cancel.
 * The right button reports the wheel's current index and the left button reports that preset
 * value; both then dismiss. dismiss() drops the PopupWindow, so the next show() rebuilds it and
 * restores the last selection and the dismiss listener.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.SelectorPopWindowBuilder;
import com.sohu.focus.apartment.widget.publish.wheelview.AbstractWheelTextAdapter;
import com.sohu.focus.apartment.widget.publish.wheelview.WheelView;
import com.sohu.focus.framework.util.LogUtils;

/**
 * 单数据列表选择窗口
 */
public class SingleWheelPopWindow implements View.OnClickListener {

    private static final String TAG = "SingleWheelPopWindow";

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    String[] data;
    private WheelAdapter wheelAdapter;
    private WheelView wheelView;
    /**
     * Wheel position as decimal text; show() uses it to put the wheel back where it was after a
     * rebuild.
     */
    private String selectItem = "";
    /**
     * Value passed to initSelection and reported unchanged on cancel; stays "" if initSelection
     * was never called with a non-empty value.
     */
    private String old = "";
    private SelectorPopWindowBuilder.OnSelectListener listener;
    private PopupWindow.OnDismissListener dismissListener;
    private TextView leftView, rightView;

    private View parent;

    public SingleWheelPopWindow(Context context, View parent, SelectorPopWindowBuilder.OnSelectListener ls, String[] items){
        this.mContext = context;
        this.parent = parent;
        this.listener = ls;
        this.data = items;
        init();
        initData();
    }

    private void init(){
        // Inflated with a null root, so the width and height come from the PopupWindow parameters
        // below.
        mContentView = LayoutInflater.from(mContext).inflate(mContext.getResources().getLayout(R.layout.layout_single_wheel), null);
        wheelView = (WheelView) mContentView.findViewById(R.id.wheel);
        leftView = (TextView) mContentView.findViewById(R.id.guide_topview_left);
        rightView = (TextView) mContentView.findViewById(R.id.guide_topview_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        // Overrides the focusable flag passed to the constructor, so the final state is not
        // focusable.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    private void initData(){

        wheelAdapter = new WheelAdapter(mContext);
        wheelAdapter.setData(data);

        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setShadowColor(0xffffffff, 0x88ffffff, 0x00ffffff);
        // Records the starting index as text, so confirming without scrolling, or a rebuild, still
        // has a value.
        selectItem = String.valueOf(wheelView.getCurrentItem());
    }

    /**
     * Kept in a field as well, because show() attaches it again to each rebuilt PopupWindow.
     */
    public void setListner(PopupWindow.OnDismissListener listner){
        this.dismissListener = listner;
        mPopupWindow.setOnDismissListener(listner);
    }

    /**
     * Expects an index as text: "3" moves the wheel to row 3 and becomes the cancel value. For
     * "abc", old and selectItem still take the text, but the wheel does not move and only a log
     * entry is written.
     */
    public void initSelection(String select){
        if(CommonUtils.notEmpty(select)){
            this.old = select;
            try{
                selectItem = select;
                wheelView.setCurrentItem(Integer.parseInt(selectItem));
            }catch (Exception e) {
                LogUtils.e(TAG, "初始化选择状态时，int转换失败！！");
            }
        }
    }
    /**
     * After dismiss() the popup is null, so this rebuilds the view and adapter; the wheel position
     * from selectItem and the dismiss listener are restored, and old is kept.
     */
    public  void  show(){
        if (mPopupWindow == null){
            // Captured before initData() replaces selectItem with the new wheel's starting index.
            String preset = selectItem;
            init();
            initData();
            mPopupWindow.setOnDismissListener(dismissListener);
            try{
                wheelView.setCurrentItem(Integer.parseInt(preset));
                selectItem = preset;
            }catch (Exception e) {
                LogUtils.e(TAG, "初始化选择状态时，int转换失败！！");
            }
        }

        // Anchored to the parent's window at bottom centre with no offset.
        mPopupWindow.showAtLocation( parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
    }
    public void dismiss(){
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        // Nulled even when the popup was not showing, so the next show() always rebuilds.
        mPopupWindow = null;
    }

    public boolean isShowing(){
        // Returns false after dismiss(), because the popup reference is then null.
        return mPopupWindow!=null?mPopupWindow.isShowing():false;
    }

    /**
     * Text adapter over the array given by setData; getItemsCount and getItemText read that array
     * directly, so setData must run before the wheel uses the adapter.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {

        String[] items;

        protected WheelAdapter( Context context) {
            super(context,R.layout.item_intent_house_wheel,0);
            setItemTextResource(R.id.item);
        }

        @Override
        public View getItem( int index,View cachedView,ViewGroup parent) {
            return super.getItem(index,cachedView,parent);
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {

            return items[index];
        }

        public void setData(String[] data){
            this.items = data;
        }
    }


    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.guide_topview_right:
                // Confirm reads the live wheel position; for example, the third row gives "2".
                selectItem = String.valueOf(wheelView.getCurrentItem());
                listener.onSelectFinish(selectItem);
                dismiss();
                break;

            case R.id.guide_topview_left:
                // Cancel reports the initSelection value, not the row the wheel was scrolled to.
                listener.onSelectFinish(old);
                dismiss();
                break;

            default:
                break;
        }
    }

}
