/*
 * Drop-down popup under an anchor view offering two loan repayment choices, taken from the first
 * two CalculatorItemModel entries. The window is inflated lazily in show(), and dismiss() discards
 * it so the next show() rebuilds it with the current names. A tap on either row hands the matching
 * model to OnSelectEditItemListener, and the popup does not close itself. gc() drops every
 * reference once the caller is done with the popup.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择还款方式Popwindow
 */
public class ChooseLoanWayPopWindow implements  View.OnClickListener{

    private TextView item1;
    private TextView item2;



    /**
     * Only the first two entries are used: index 0 backs item1 and index 1 backs item2.
     */
    private List<CalculatorItemModel> ways = new ArrayList<CalculatorItemModel>(2);
    private String text1;
    private String text2;


    private OnSelectEditItemListener listener;//条目选择监听

    public interface OnSelectEditItemListener{
        void onItemSelect(CalculatorItemModel item);

    }

    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private View mView;

    public ChooseLoanWayPopWindow(Context ctx){
        mContext = ctx;

    }

    /**
     * data must hold at least two entries, since both names are read right away; fewer throws
     * IndexOutOfBoundsException.
     */
    public ChooseLoanWayPopWindow(Context ctx, View v, List<CalculatorItemModel> data){
        mContext = ctx;
        mView = v;
        ways.addAll(data);
        text1 = ways.get(0).getName();
        text2 = ways.get(1).getName();

    }

    private void init(){
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_calculator_choose_loan_way_popwindow, null);
        item1 =(TextView) mContentView.findViewById(R.id.item1);
        item2 =(TextView) mContentView.findViewById(R.id.item2);


        // If either name is empty, the layout's own labels stay.
        if(CommonUtils.notEmpty(text1) && CommonUtils.notEmpty(text2)){
            item1.setText(text1);
            item2.setText(text2);
        }
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);

        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);

    }

    /**
     * New names only reach the labels when init() runs again, which happens on the next show()
     * after dismiss().
     */
    public void setData(List<CalculatorItemModel> data){
        ways.clear();
        ways.addAll(data);
        text1 = ways.get(0).getName();
        text2 = ways.get(1).getName();
    }

    public void setListener(OnSelectEditItemListener listener){
        this.listener = listener;
    }

    public void show(){

        if(mPopupWindow == null){
            init();
        }

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        // The anchor's screen x is passed as the horizontal offset, so the dropdown is shifted
        // right of the anchor by that amount.
        mPopupWindow.showAsDropDown(mView, location[0], 0);
        mPopupWindow.update();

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
            case R.id.item2:
                // listener must be set before any tap, because it is called without a null check.
                listener.onItemSelect(ways.get(1));
                break;
            case R.id.item1:
                listener.onItemSelect(ways.get(0));
                break;

            default:
                break;

        }

    }

    //释放
    public void gc(){
        mView = null;
        mContentView = null;
        listener = null;
        mPopupWindow = null;
        // After this call the popup must not be shown or given data again, since mView is null and
        // ways is null when it held entries.
        if(CommonUtils.notEmpty(ways)){
            ways.clear();
            ways = null;
        }


    }





}
