/*
 * Shows a popup anchored to the bottom of the parent view, with a wheel picker over a list of
 * CalculatorItemModel items, and reports the choice through OnCustomSelectListener. show builds
 * the popup, the layout and the adapter only when no popup exists, then positions the wheel at the
 * given item. The left button reports the item the selection started with, the right button
 * reports a copy of the item under the wheel, and both then dismiss. dismiss drops the popup, so
 * the next show rebuilds it and binds the adapter to the list passed at that time, while gc
 * releases every reference.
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
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.wheelview.AbstractWheelTextAdapter;
import com.sohu.focus.apartment.widget.publish.wheelview.WheelView;

import java.util.List;

public class CustomWheelViewPopWindow implements View.OnClickListener {
    private Context mContext;

    private View mContentView;

    private View parent;

    private PopupWindow mPopupWindow;

    private WheelView wheelView;

    private MyWheelAdapter adapter;

    private TextView leftView;

    private TextView rightView;

    private List<CalculatorItemModel> data;

    private OnCustomSelectListener listener;

    /**
     * Item passed to initSelection; the left button hands this back unchanged, so cancelling
     * reports the starting choice, or null if none was given.
     */
    private CalculatorItemModel oldSelectedItem;

    public CustomWheelViewPopWindow(Context context, View parent) {
        super();
        this.mContext = context;
        this.parent = parent;
    }

    /**
     * 初始化布局
     */
    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(
                mContext.getResources().getLayout(R.layout.layout_custom_wheel_pop_window), null);

        wheelView = (WheelView) mContentView.findViewById(R.id.wheel_view);
        leftView = (TextView) mContentView.findViewById(R.id.guide_topview_left);
        rightView = (TextView) mContentView.findViewById(R.id.guide_topview_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        // These two calls override the focusable flag passed to the PopupWindow constructor just
        // above.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    private void initData() {
        adapter = new MyWheelAdapter(mContext);
        // The adapter keeps the same list object rather than a copy, so changes made to the
        // caller's list appear in the wheel.
        adapter.setData(data);
        wheelView.setViewAdapter(adapter);
        wheelView.setShadowColor(0xffFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
    }
    
    /**
     * indexOf relies on CalculatorItemModel.equals to find the position; when select is null,
     * neither the wheel position nor oldSelectedItem changes.
     */
    public void initSelection(CalculatorItemModel select) {
        if (select != null) {
            oldSelectedItem = select;
            wheelView.setCurrentItem(data.indexOf(select));
        }
    }

    public void setListner(OnCustomSelectListener ls) {
        this.listener = ls;
    }

    /**
     * data is stored on every call, but the adapter only picks it up when init and initData run:
     * on the first call, or on the first call after dismiss().
     */
    public void show(List<CalculatorItemModel> data, CalculatorItemModel select) {
        this.data = data;

        if (mPopupWindow == null) {
            init();
            initData();
        }
        
        initSelection(select);

        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The reference is cleared even when the popup was not showing, which forces the next show
        // to inflate a fresh layout and adapter.
        mPopupWindow = null;
    }

    public boolean isShowing() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    public interface OnCustomSelectListener {

        public void onSelectFinish(CalculatorItemModel select);

    }

    private class MyWheelAdapter extends AbstractWheelTextAdapter {

        List<CalculatorItemModel> items;

        protected MyWheelAdapter(Context context) {
            super(context, R.layout.item_intent_house_wheel, 0);
            setItemTextResource(R.id.item);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index).getName();
        }

        public void setData(List<CalculatorItemModel> data) {
            items = data;
        }

    }

    /**
     * Both buttons call the listener, so setListner has to be called before either button is
     * tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                listener.onSelectFinish(oldSelectedItem);
                dismiss();
                break;
            case R.id.guide_topview_right:
                if (CommonUtils.isEmpty(data)) {
                    // With an empty or missing list, the right button reports a fixed default item
                    // named 三成 with the value 0.30.
                    listener.onSelectFinish(new CalculatorItemModel("三成", 0.30));
                    dismiss();
                } else {
                    // getCurrentItem indexes data directly. The reported model is a new object
                    // built from the item's fields, and the three-argument constructor is used
                    // only when getItem() is non-null.
                    CalculatorItemModel model = data.get(wheelView.getCurrentItem());
                    if (model.getItem() == null) {
                        listener.onSelectFinish(new CalculatorItemModel(model.getName(), model.getValue()));
                    } else {
                        listener.onSelectFinish(new CalculatorItemModel(model.getName(), model.getItem(), model
                                .getValue()));
                    }
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * data is the very list passed to show, so clear() also empties the caller's list. This method
     * only drops references; a popup that is still on screen is not dismissed here.
     */
    public void gc() {
        mContentView = null;
        parent = null;
        mPopupWindow = null;
        wheelView = null;
        leftView = null;
        rightView = null;
        adapter = null;
        if (CommonUtils.notEmpty(data)) {
            data.clear();
            data = null;
        }
        listener = null;
        oldSelectedItem = null;
    }
}
