/*
 * A bottom popup with three wheels, whose items come from the shi, ting and wei label arrays,
 * picks a combination and reports it as a comma-separated string of 1-based positions. The popup
 * and wheels are built lazily by the first show() after construction or after dismiss(), because
 * dismiss drops the window. initSelection stores a previous answer and turns its numbers into
 * wheel positions. The right header button reports the current wheel positions to the listener and
 * the left one reports the stored previous answer unchanged; both then dismiss.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.wheelview.AbstractWheelTextAdapter;
import com.sohu.focus.apartment.widget.wheelview.WheelView;
import com.sohu.focus.framework.util.LogUtils;

/**
 * wheelView户型选择弹出框
 */
public class WheelViewPopWindow implements View.OnClickListener {
    
    private WheelView shiView;
    private WheelView tingView;
    private WheelView weiView;
    private String[] shi = {"1室", "2室", "3室", "4室" , "5室"};
    private String[] ting = {"1厅", "2厅", "3厅"};
    private String[] wei = {"1卫", "2卫", "3卫"};
    private WheelAdapter wWheelAdapter;
    private WheelAdapter tWheelAdapter;
    private WheelAdapter sWheelAdapter;
    private Context mContext;
    private View parent;
    private PopupWindow mPopupWindow;
    /**
     * Values last parsed by initSelection or reported on confirm; the 0-based values initData
     * writes here are replaced before anything is reported.
     */
    private String shiStr = "";
    private String tingStr = "";
    private String weiStr = "";
    private TextView leftView;
    private TextView rightView;
    /**
     * Called with the result from either button; it is used without a null check.
     */
    private SelectorPopWindowBuilder.OnSelectListener listener;
    private View mContentView;
    /**
     * The previous answer passed to initSelection, handed back as-is on cancel; empty if none was
     * given.
     */
    private String old = "";
    
    public WheelViewPopWindow(Context context, View parent, SelectorPopWindowBuilder.OnSelectListener listener){
        mContext = context;
        this.parent = parent;
        this.listener = listener;
    }
    
    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(mContext.getResources().getLayout(R.layout.layout_wheel_pop_window), null);
        shiView = (WheelView) mContentView.findViewById(R.id.shi);
        tingView = (WheelView) mContentView.findViewById(R.id.ting);
        weiView = (WheelView) mContentView.findViewById(R.id.wei);
        leftView = (TextView) mContentView.findViewById(R.id.guide_topview_left);
        rightView = (TextView) mContentView.findViewById(R.id.guide_topview_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
        mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        
        
        // The later setFocusable call overrides the focusable flag passed to the constructor, so
        // the window ends up not focusable.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }
    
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
        shiView.setShadowColor(0xFFFFFFFF, 0x88ffffff, 0x00ffffff);
        tingView.setShadowColor(0xFFFFFFFF, 0x88ffffff, 0x00ffffff);
        weiView.setShadowColor(0xFFFFFFFF, 0x88ffffff, 0x00ffffff);
        
        shiStr = String.valueOf(shiView.getCurrentItem());
        tingStr = String.valueOf(tingView.getCurrentItem());
        weiStr = String.valueOf(weiView.getCurrentItem());
        // Each fresh build starts the first wheel at index 2, its third label, replacing any
        // earlier position.
        shiView.setCurrentItem(2);
    }
    
    /**
     * Expects three comma-separated 1-based numbers: "2,1,1" puts the wheels at indices 1, 0 and
     * 0. The wheels exist only after show() has built the popup. Any failure, such as too few
     * parts, a non-number or no wheels yet, is caught and logged, and the remaining wheels are
     * left as they were.
     */
    public void initSelection(String select) {
        if(CommonUtils.notEmpty(select)){
            old = select;
            String[] split = select.split(",");
            try {
                shiStr = split[0];
                tingStr = split[1];
                weiStr = split[2];
                // 将选择状态显示出来
                shiView.setCurrentItem(Integer.parseInt(shiStr)-1);
                tingView.setCurrentItem(Integer.parseInt(tingStr)-1);
                weiView.setCurrentItem(Integer.parseInt(weiStr)-1);
            } catch (Exception e) {
                LogUtils.e("WheelPopWindow", "初始化选择状态时，int转换失败！！");
            }
        }
        
    }
    
    public void show(){
        // A null window means first use or a dismiss since, so the views are inflated and the
        // wheel data loaded again.
        if(mPopupWindow == null){
            init();
            initData();
        }
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
    }
    
    public void dismiss(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        // Cleared even when the window is not showing, which forces the next show() to rebuild and
        // reset the wheels.
        mPopupWindow = null;
    }
    
    public boolean isShowing(){
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }
    
    /**
     * 滚轮适配器
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {
        
        /**
         * Must be set through setData before the wheel asks for the count or the text.
         */
        String[] items;
        
        protected WheelAdapter(Context context) {
            // Each item uses the item_intent_house_wheel layout, with its label in R.id.item.
            super(context, R.layout.item_intent_house_wheel, 0);
            setItemTextResource(R.id.item);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
             return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }
        
        
        public void setData(String[] data) {
            items = data;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.guide_topview_left:
            // Cancel hands back the previous answer, so the caller keeps its old value.
            listener.onSelectFinish(old);
            dismiss();
            break;
        case R.id.guide_topview_right:
            // Wheel indices are 0-based, so 1 is added to each. Example: indices 2, 0 and 1 are
            // reported as "3,1,2".
            shiStr = String.valueOf(shiView.getCurrentItem()+1);
            tingStr = String.valueOf(tingView.getCurrentItem()+1);
            weiStr = String.valueOf(weiView.getCurrentItem()+1);
            listener.onSelectFinish(shiStr + "," + tingStr + "," + weiStr);
            dismiss();
            break;
        default:
            break;
        }
        
    }

}
