/*
 * Shows a bottom popup with two linked wheels: the first lists parent conditions, and the second
 * lists the children of the highlighted parent, either sub areas or stations depending on
 * selectType. show() builds the popup and fills both wheels from this class's own copy of the
 * condition list. initSelection() then moves the wheels to match a SearchSelectModel and keeps
 * that model. The confirm button writes the highlighted parent and child into that same model and
 * passes it to the listener, while the cancel button reports null. dismiss() drops the popup, so
 * the next show() rebuilds it from the current list.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.search.model.SearchCondition;
import com.sohu.focus.apartment.search.model.SearchSelectContent;
import com.sohu.focus.apartment.search.model.SearchSelectModel;
import com.sohu.focus.apartment.search.widget.SearchPopWindowHelper;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.wheelview.AbstractWheelTextAdapter;
import com.sohu.focus.apartment.widget.publish.wheelview.OnWheelChangedListener;
import com.sohu.focus.apartment.widget.publish.wheelview.WheelView;

import java.util.ArrayList;

public class MapWheelViewPopWindow implements View.OnClickListener{

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView, parent;
    private WheelView firstView, secondView;
    private TextView leftView, rightView;
    private WheelAdapter fWheelAdapter, sWheelAdapter;
    private SearchPopWindowHelper.OnConditionChangeListener onConditionChangeListener;
    private int selectType;
    /**
     * These two instances are reused: each confirm overwrites the same objects and hands them to
     * the model again.
     */
    private SearchSelectContent fSelection = new SearchSelectContent();
    private SearchSelectContent sSelection = new SearchSelectContent();
    /**
     * This is a copy of the caller's list, so the removals made here never change the caller's
     * list.
     */
    private ArrayList<SearchCondition> condition = new ArrayList<SearchCondition>();
    /**
     * Set by initSelection; the confirm button writes into it, so it must be set before confirm is
     * pressed.
     */
    private SearchSelectModel mSearchSelect;

    /**
     * A null list leaves the copy empty. No views are built here; they are built on the first
     * show().
     */
    public MapWheelViewPopWindow(Context mContext, View parent,
                                 SearchPopWindowHelper.OnConditionChangeListener
                                         onConditionChangeListener, ArrayList<SearchCondition> condition, int selectType) {
        this.mContext = mContext;
        this.parent = parent;
        this.onConditionChangeListener = onConditionChangeListener;
        if (condition != null) {
            this.condition.addAll(condition);
        }
        this.selectType = selectType;
    }

    /**
     * Called only from show(), and only when no popup exists yet.
     */
    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(mContext.getResources()
                .getLayout(R.layout.layout_map_wheel_pop_window), null);
        firstView = (WheelView) mContentView.findViewById(R.id.first);
        secondView = (WheelView) mContentView.findViewById(R.id.second);
        leftView = (TextView) mContentView.findViewById(R.id.guide_topview_left);
        rightView = (TextView) mContentView.findViewById(R.id.guide_topview_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        // This call overrides the true passed to the PopupWindow constructor, so the popup does
        // not take focus, and touches outside it do not close it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Runs right after init() on every fresh build. It removes any entry equal to a new
     * SearchCondition that carries the fixed label, as judged by SearchCondition.equals, so that
     * entry never reaches the first wheel.
     */
    private void initData() {
        SearchCondition searchCondition = new SearchCondition();
        searchCondition.setName("附近");
        condition.remove(searchCondition);
        sWheelAdapter = new WheelAdapter(mContext);
        fWheelAdapter = new WheelAdapter(mContext);
        fWheelAdapter.setData(condition);
        firstView.setViewAdapter(fWheelAdapter);
        secondView.setViewAdapter(sWheelAdapter);
        firstView.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);
        secondView.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);

        // 0: area with sub areas, 4: loop lines with stations
        switch (selectType) {
            // Both cases read condition.get(0), so the list must be non-empty when the popup is
            // first built.
            case 0:
                // The child list is copied, or a null one becomes an empty one, and one blank entry
                // is appended to that copy, so the second wheel always has at least one row.
                ArrayList<SearchCondition> near = condition.get(0).getSubConditions();
                if(near == null){
                    near = new ArrayList<>();
                } else {
                    near = new ArrayList<>(near);
                }
                near.add(new SearchCondition());
                sWheelAdapter.setData(near);
                break;
            // Same as case 0, but uses the first parent's station list: a copy of it, or an empty
            // list for null, plus one blank row.
            case 4:
                ArrayList<SearchCondition> subway = condition.get(0).getStation();
                if(subway == null){
                    subway = new ArrayList<>();
                } else {
                    subway = new ArrayList<>(subway);
                }
                subway.add(new SearchCondition());
                sWheelAdapter.setData(subway);
                break;
        }


        // On each scroll, the second wheel gets the new parent's own child list directly, with no
        // copy and no blank row, and moves back to row 0. A parent whose list is null leaves the
        // second wheel empty, because the adapter counts null as zero rows.
        firstView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int position = firstView.getCurrentItem();
                switch (selectType) {
                    case 0:
                        sWheelAdapter.setData(condition.get(position).getSubConditions());
                        sWheelAdapter.notifyDataInvalidatedEvent();
                        secondView.setCurrentItem(0);
                        break;
                    case 4:
                        sWheelAdapter.setData(condition.get(position).getStation());
                        sWheelAdapter.notifyDataInvalidatedEvent();
                        secondView.setCurrentItem(0);
                        break;
                }
            }
        });
    }

    /**
     * Must run after show(), because the wheels are created there. A parent name that is not found
     * gives -1, and that value still goes to the first wheel. The second wheel moves only for a
     * found parent with a non-empty child list, and the model's sub content must then be non-null.
     * Example: area B at index 1 with children [X, Y] and sub name Y moves the wheels to 1 and 1.
     */
    public void initSelection(SearchSelectModel selection) {
        this.mSearchSelect = selection;
        switch (selectType) {
            case 0:
                if (selection != null && selection.getArea() != null) {
                    int position = getIndex(condition, selection.getArea().getName());
                    firstView.setCurrentItem(position);
                    if(position != -1 && CommonUtils.notEmpty(condition.get(position).getSubConditions()))
                    secondView.setCurrentItem(getIndex(condition.get(position).getSubConditions(), selection
                            .getArea().getSubContent().getName()));
                }
                break;
            case 4:
                if (selection != null && selection.getLoopLines() != null) {
                    int position = getIndex(condition, selection.getLoopLines().getName());
                    firstView.setCurrentItem(position);
                    if(position != -1 && CommonUtils.notEmpty(condition.get(position).getStation()))
                    secondView.setCurrentItem(getIndex(condition.get(position).getStation(), selection
                            .getLoopLines().getSubContent().getName()));
                }
                break;
        }
    }

    /**
     * Linear search by name where the first match wins and -1 means absent. For example, names [A,
     * B, B] with key B give 1. Names and key are compared null-safely.
     */
    private int getIndex(ArrayList<SearchCondition> array, String key) {
        int index = -1;
        for (int i = 0; i < array.size(); i++) {
            if (TextUtils.equals(array.get(i).getName(), key)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public SearchSelectModel getSelectModel() {
        return mSearchSelect;
    }

    /**
     * Replaces the list and removes the labelled entry, as initData does. The wheels read the new
     * list only on the next fresh build, that is, a show() after dismiss(). The argument must be
     * non-null, because ArrayList.addAll throws on null.
     */
    public void setSearchParam(ArrayList<SearchCondition> condition) {
        this.condition.clear();
        this.condition.addAll(condition);
        SearchCondition searchCondition = new SearchCondition();
        searchCondition.setName("附近");
        this.condition.remove(searchCondition);
    }
    
    public void setConditionChangeListener(SearchPopWindowHelper.OnConditionChangeListener
                                                   onConditionChangeListener) {
        this.onConditionChangeListener = onConditionChangeListener;
    }

    /**
     * Builds the popup only when none exists; otherwise it shows the existing popup again, with
     * the wheels where they were left.
     */
    public void show() {
        if (this.mPopupWindow == null) {
            init();
            initData();
        }
        this.mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.mPopupWindow.update();
    }

    public void dismiss() {
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
        // The reference is cleared even when the popup was not showing, which makes the next
        // show() inflate it again and reload both wheels.
        this.mPopupWindow = null;
    }

    public boolean isShowing() {
        if (this.mPopupWindow != null) {
            return this.mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * Cancel reports the type with a null model and false. Confirm fills the kept model and
     * reports it with true. Both then dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                onConditionChangeListener.setSearchKey(selectType,null,false);
                dismiss();
                break;
            case R.id.guide_topview_right:
                switch (selectType) {
                    case 0:
                        // The first wheel's row is used as an index into condition, which works
                        // because the first adapter displays this same list.
                        if (condition.get(firstView.getCurrentItem()) != null) {
                            fSelection.setId(condition.get(firstView.getCurrentItem()).getId());
                            fSelection.setParam(condition.get(firstView.getCurrentItem())
                                    .getParam());
                            fSelection.setName(condition.get(firstView.getCurrentItem()).getName
                                    ());
                            mSearchSelect.setArea(fSelection);
                            // The child is copied only when the child list is non-empty and the
                            // highlighted row is a non-null entry of it; the blank row below them
                            // picks no child. Otherwise the model keeps whatever child it already had.
                            if (CommonUtils.notEmpty(condition.get(firstView.getCurrentItem()).getSubConditions())
                                    && secondView.getCurrentItem() < condition.get(firstView.getCurrentItem()).getSubConditions().size()
                                    &&condition.get(firstView.getCurrentItem()).getSubConditions().get(secondView.getCurrentItem
                                    ()) != null) {
                                sSelection.setId(condition.get(firstView.getCurrentItem())
                                        .getSubConditions().get(secondView.getCurrentItem()).getId
                                                ());
                                sSelection.setParam(condition.get(firstView.getCurrentItem())
                                        .getSubConditions().get(secondView.getCurrentItem()).getParam
                                                ());
                                sSelection.setName(condition.get(firstView.getCurrentItem())
                                        .getSubConditions().get(secondView.getCurrentItem()).getName
                                                ());
                                mSearchSelect.setAreaSubContent(sSelection);
                            } else if (condition.get(firstView.getCurrentItem()).getSubConditions() != null
                                    && secondView.getCurrentItem() >= condition.get(firstView.getCurrentItem()).getSubConditions().size()) {
                                mSearchSelect.setAreaSubContent(new SearchSelectContent());
                            }
							// Stores the type on SearchPopWindowHelper's static field, but only
							// when a parent entry was found.
							SearchPopWindowHelper.mlastSelectCondition = 0;
                        }
                        break;
                    case 4:
                        if (condition.get(firstView.getCurrentItem()) != null) {
                            fSelection.setId(condition.get(firstView.getCurrentItem()).getId());
                            fSelection.setParam(condition.get(firstView.getCurrentItem())
                                    .getParam());
                            fSelection.setName(condition.get(firstView.getCurrentItem()).getName
                                    ());
                            mSearchSelect.setLoopLines(fSelection);
                            // Same three-way rule as case 0, except the station's latitude and
                            // longitude are also copied into the child.
                            if (CommonUtils.notEmpty(condition.get(firstView.getCurrentItem()).getStation())&&
                                    secondView.getCurrentItem() < condition.get(firstView.getCurrentItem()).getStation().size() &&
                            		condition.get(firstView.getCurrentItem()).getStation().get(secondView
                                    .getCurrentItem()) != null) {
                                sSelection.setId(condition.get(firstView.getCurrentItem())
                                        .getStation().get(secondView.getCurrentItem()).getId());
                                sSelection.setParam(condition.get(firstView.getCurrentItem())
                                        .getStation().get(secondView.getCurrentItem()).getParam());
                                sSelection.setName(condition.get(firstView.getCurrentItem())
                                        .getStation().get(secondView.getCurrentItem()).getName());
                                sSelection.setStationLat(condition.get(firstView.getCurrentItem()).getStation().get
                                        (secondView.getCurrentItem()).getLat());
                                sSelection.setStationLon(condition.get(firstView.getCurrentItem()).getStation().get
                                        (secondView.getCurrentItem()).getLon());
                                mSearchSelect.setLoopLinesSubContent(sSelection);
                            } else if (condition.get(firstView.getCurrentItem()).getStation() != null
                                    && secondView.getCurrentItem() >= condition.get(firstView.getCurrentItem()).getStation().size()) {
                                mSearchSelect.setLoopLinesSubContent(new SearchSelectContent());
                            }
							SearchPopWindowHelper.mlastSelectCondition = 4;
                        }
                        break;
                }
                // Runs for both types even when the first entry was null, so the listener gets the
                // model in whatever state it is then in.
                onConditionChangeListener.setSearchKey(selectType, mSearchSelect, true);
                dismiss();
                break;
        }
    }
    
    /**
     * Clears the list and drops the references to the popup, wheels, selections and model. Unlike
     * dismiss(), it does not close a popup that is showing.
     */
    public void gc() {
        mPopupWindow = null;
        firstView = null;
        secondView = null;
        fSelection = null;
        sSelection = null;
        if(condition!=null) {
        	condition.clear();
        	condition = null;
        }
        mSearchSelect = null;
    }

    /**
     * Shows each condition's name as a row. A null list, including before setData runs, counts
     * as empty.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Holds the list by reference: initData passes copies, while the scroll listener passes
         * the parent's own list.
         */
        ArrayList<SearchCondition> items;

        /**
         * Constructor
         *
         * @param context the current context
         */
        protected WheelAdapter(Context context) {
            // Each row inflates the wheel item layout and puts its text into the view whose id is
            // item.
            super(context, R.layout.item_intent_house_wheel, 0);
            setItemTextResource(R.id.item);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index must be within the list and the entry at it must be non-null, because its
            // name is read directly.
            return items.get(index).getName();
        }

        public void setData(ArrayList<SearchCondition> array) {
            this.items = array;
        }
    }
}
