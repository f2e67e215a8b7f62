/*
 * Shows a full-width popup at the bottom of the parent with two linked wheels. The first wheel
 * lists the conditions passed in. The second lists the children of the centred condition:
 * sub-conditions when selectType is 0, stations when it is 4. show() builds the popup, views and
 * adapters on first use, and dismiss() discards the PopupWindow, so the next show() builds them
 * again. initSelection must follow show(), because it scrolls the wheels. It must also precede a
 * tap on the right button, which writes the wheel positions into the model it stored and passes
 * that model to the listener.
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
import com.sohu.focus.apartment.model.SearchSelectContent;
import com.sohu.focus.apartment.model.SearchSelectModel;
import com.sohu.focus.apartment.model.search.SearchCondition;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.wheelview.AbstractWheelTextAdapter;
import com.sohu.focus.apartment.widget.wheelview.OnWheelChangedListener;
import com.sohu.focus.apartment.widget.wheelview.WheelView;

import java.util.ArrayList;

public class MapWheelViewPopWindow implements View.OnClickListener {
	private PopupWindow mPopupWindow;
	private View mContentView;
	private Context mContext;
	private WheelView firstView, secondView;
	private TextView leftView,rightView;
	private WheelAdapter fWheelAdapter, sWheelAdapter;
	/**
	 * Reused for every confirmation: the right button overwrites their fields in place instead of
	 * creating new objects per tap.
	 */
	private SearchSelectContent fSelection = new SearchSelectContent();
	private SearchSelectContent sSelection = new SearchSelectContent();
	/**
	 * Holds its own element references. Removing entries here leaves the caller's list unchanged,
	 * and fWheelAdapter reads this same list object.
	 */
	private ArrayList<SearchCondition> condition = new ArrayList<SearchCondition>();
	private SearchSelectModel mSearchSelect;
	private SearchPopWindowHelper.OnConditionChangeListener onConditionChangeListener;
	private View parent;
	private int selectType;

	public MapWheelViewPopWindow(Context context, View parent,
			SearchPopWindowHelper.OnConditionChangeListener ls, ArrayList<SearchCondition> data, int selectType) {
		mContext = context;
		this.parent = parent;
		onConditionChangeListener = ls;
		// A null list leaves condition empty.
		if(data != null){
			condition.addAll(data);
		}
		this.selectType = selectType;
	}

	/**
	 * Must run before initData, which needs both WheelView fields.
	 */
	private void init() {
		mContentView = LayoutInflater.from(mContext).inflate(mContext.getResources().getLayout(R.layout.layout_map_wheel_pop_window), null);
		firstView = (WheelView) mContentView.findViewById(R.id.first);
		secondView = (WheelView) mContentView.findViewById(R.id.second);
		leftView = (TextView) mContentView
				.findViewById(R.id.guide_topview_left);
		rightView = (TextView) mContentView
				.findViewById(R.id.guide_topview_right);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
		// The window is constructed focusable and then switched off, and outside touches are
		// disabled. So a tap outside does not close it; the two title buttons call dismiss().
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(false);
		
	}

	/**
	 * The second wheel starts on the children of the first condition, so the list must hold at
	 * least one entry after the removal.
	 */
	private void initData() {
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setName("附近");
		// Removes the first element that SearchCondition.equals matches against a blank condition
		// carrying only the literal name.
		condition.remove(searchCondition);
		sWheelAdapter = new WheelAdapter(mContext);
		fWheelAdapter = new WheelAdapter(mContext);
		fWheelAdapter.setData(condition);
		firstView.setViewAdapter(fWheelAdapter);
		secondView.setViewAdapter(sWheelAdapter);
		firstView.setShadowColor(0xffffffff, 0x88ffffff, 0x00ffffff);
		secondView.setShadowColor(0xffffffff, 0x88ffffff, 0x00ffffff);
		switch (selectType) {
		case 0:
			ArrayList<SearchCondition> dSearchConditions = condition.get(0)
					.getSubConditions();
			if (dSearchConditions == null) {
				dSearchConditions = new ArrayList<SearchCondition>();
			} else {
				// Copies the model's list before appending, so the blank row never enters the
				// shared SearchCondition data. For example, children [A, B] show as A, B and a
				// blank row, and the blank row at index 2 means no sub-choice.
				dSearchConditions = new ArrayList<SearchCondition>(dSearchConditions);
			}
			dSearchConditions
					.add(new SearchCondition());
			sWheelAdapter.setData(dSearchConditions);
			break;
		case 4:
			ArrayList<SearchCondition> station = condition.get(0)
					.getStation();
			if (station == null) {
				station = new ArrayList<SearchCondition>();
			} else {
				station = new ArrayList<SearchCondition>(station);
			}
			station.add(new SearchCondition());
			sWheelAdapter.setData(station);
			break;
		}
		// When the first wheel moves, the second wheel gets the children list of the new item as
		// it stands and scrolls back to its top row.
		firstView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int index = firstView.getCurrentItem();
				switch (selectType) {
				case 0:
					sWheelAdapter.setData(condition.get(index)
							.getSubConditions());
					sWheelAdapter.notifyDataInvalidatedEvent();
					secondView.setCurrentItem(0);
					break;
				case 4:
					sWheelAdapter.setData(condition.get(index)
							.getStation());
					sWheelAdapter.notifyDataInvalidatedEvent();
					secondView.setCurrentItem(0);
					break;
				}
			}
		});

	}

	/**
	 * Looks each level up by name. The second wheel is positioned only when the parent name is
	 * found (index not -1) and that parent has a non-empty child list.
	 */
	public void initSelection(SearchSelectModel searchSelect) {
		mSearchSelect = searchSelect;
		switch (selectType) {
		case 0:
			if (searchSelect != null && searchSelect.getArea() != null) {
				int first = getIndex(condition, searchSelect.getArea()
						.getName());
				firstView.setCurrentItem(first);
				if (first != -1 && CommonUtils.notEmpty(condition.get(first).getSubConditions())) {
					secondView.setCurrentItem(getIndex(condition.get(first).getSubConditions(),
							searchSelect.getArea().getSubContent().getName()));
				}
			}
			break;
		case 4:
			if (searchSelect != null && searchSelect.getLoopLines() != null) {
				int first = getIndex(condition, searchSelect.getLoopLines()
						.getName());
				firstView.setCurrentItem(first);
				if (first != -1 && CommonUtils.notEmpty(condition.get(first).getStation())) {
					secondView.setCurrentItem(getIndex(condition.get(first)
							.getStation(), searchSelect.getLoopLines()
							.getSubContent().getName()));
				}
			}
			break;
		}

	}

	/**
	 * Linear scan that returns the first index whose name equals the given one, or -1. For
	 * example, names [X, Y, Y] with "Y" give 1.
	 */
	private int getIndex(ArrayList<SearchCondition> condition, String name) {
		int index = -1;
		for (int i = 0; i < condition.size(); i++) {
			if (condition.get(i).getName().equals(name)) {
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
	 * Clears and refills the same list object rather than replacing it, then drops the
	 * literal-named entry as initData does. The argument must be non-null for addAll.
	 */
	public void setSearchParam(ArrayList<SearchCondition> con) {
		condition.clear();
		condition.addAll(con);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setName("附近");
		condition.remove(searchCondition);
	}

	public void setConditionChangeListener(SearchPopWindowHelper.OnConditionChangeListener conditionChangeListener) {
		this.onConditionChangeListener = conditionChangeListener;
	}

	/**
	 * The parent view passed to the constructor must be attached to a window for showAtLocation to
	 * succeed.
	 */
	public void show() {
		if (mPopupWindow == null) {
			init();
			initData();
		}
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.update();
	}
	
	/**
	 * Nulling the window forces show() to inflate fresh views, so wheel positions are not kept
	 * across dismissals.
	 */
	public void dismiss() {
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		mPopupWindow = null;
	}

	public boolean isShowing() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * Text adapter over a list of SearchCondition whose rows display each condition's name.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		ArrayList<SearchCondition> items;

		/**
		 * Constructor
		 */
		protected WheelAdapter(Context context) {
			super(context, R.layout.item_intent_house_wheel, 0);
			setItemTextResource(R.id.item);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			final View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// A null list counts as zero rows, so a wheel can be given an adapter before its data
			// is set.
			return items == null ? 0 : items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index).getName();
		}

		/**
		 * Keeps the reference as given, without copying.
		 */
		public void setData(ArrayList<SearchCondition> data) {
			items = data;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_topview_left:
			// The cancel path reports a null model with false and leaves mSearchSelect unchanged.
			onConditionChangeListener.setSearchKey(
					selectType, null, false);
			dismiss();
			break;
		case R.id.guide_topview_right:
			switch (selectType) {
			case 0:
				// The centred first-wheel item's id, param and name are copied into fSelection and
				// set as the area, before the child row is examined.
				if(condition.get(firstView.getCurrentItem()) != null){
					fSelection.setId(condition.get(firstView.getCurrentItem())
							.getId());
					fSelection.setParam(condition
							.get(firstView.getCurrentItem()).getParam());
					fSelection.setName(condition.get(firstView.getCurrentItem())
							.getName());
					mSearchSelect.setArea(fSelection);
					// The child is copied only when its index lies inside the child list and the
					// entry is non-null. For example, with two children, wheel index 1 copies the
					// second child, while index 2 (the blank row) falls to the branch below.
					if (CommonUtils.notEmpty(condition.get(
							firstView.getCurrentItem()).getSubConditions()) && secondView.getCurrentItem() < condition.get(
									firstView.getCurrentItem()).getSubConditions().size() && condition.get(
									firstView.getCurrentItem()).getSubConditions().get(secondView.getCurrentItem()) != null) {
						sSelection
								.setId(condition
										.get(firstView.getCurrentItem())
										.getSubConditions()
										.get(secondView.getCurrentItem())
										.getId());
						sSelection
								.setParam(condition
										.get(firstView.getCurrentItem())
										.getSubConditions()
										.get(secondView.getCurrentItem())
										.getParam());
						sSelection.setName(condition
								.get(firstView.getCurrentItem())
								.getSubConditions()
								.get(secondView.getCurrentItem()).getName());
						mSearchSelect.setAreaSubContent(sSelection);
					} else if (condition.get(firstView.getCurrentItem()).getSubConditions() != null
							&& secondView.getCurrentItem() >= condition.get(firstView.getCurrentItem()).getSubConditions().size()) {
						// the blank row appended below the sub-conditions picks none
						mSearchSelect.setAreaSubContent(new SearchSelectContent());
					}
					// The static field on the helper records which selection type was confirmed
					// last.
					SearchPopWindowHelper.mlastSelectCondition = 0;
				}
				break;
			case 4:
				if(condition.get(firstView.getCurrentItem()) != null){
					fSelection.setId(condition.get(firstView.getCurrentItem())
							.getId());
					fSelection.setParam(condition
							.get(firstView.getCurrentItem()).getParam());
					fSelection.setName(condition.get(firstView.getCurrentItem())
							.getName());
					mSearchSelect.setLoopLines(fSelection);
					if (CommonUtils.notEmpty(condition.get(
							firstView.getCurrentItem()).getStation()) && secondView.getCurrentItem() < condition.get(
									firstView.getCurrentItem()).getStation().size() && condition.get(
									firstView.getCurrentItem()).getStation().get(secondView.getCurrentItem()) != null) {
						sSelection.setId(condition.get(
								firstView.getCurrentItem()).getStation()
								.get(secondView.getCurrentItem()).getId());
						sSelection
								.setParam(condition
										.get(firstView.getCurrentItem())
										.getStation()
										.get(secondView.getCurrentItem())
										.getParam());
						sSelection.setName(condition
								.get(firstView.getCurrentItem()).getStation()
								.get(secondView.getCurrentItem()).getName());
						// The stations path also carries the station's latitude and longitude into
						// the sub-content.
						sSelection.setStationLat(condition
								.get(firstView.getCurrentItem()).getStation()
								.get(secondView.getCurrentItem()).getLat());
						sSelection.setStationLon(condition
								.get(firstView.getCurrentItem()).getStation()
								.get(secondView.getCurrentItem()).getLon());
						mSearchSelect.setLoopLinesSubContent(sSelection);
					} else if (condition.get(firstView.getCurrentItem()).getStation() != null
							&& secondView.getCurrentItem() >= condition.get(firstView.getCurrentItem()).getStation().size()) {
						mSearchSelect.setLoopLinesSubContent(new SearchSelectContent());
					}
					
					SearchPopWindowHelper.mlastSelectCondition = 4;

				}
				break;
			}
			// Both types report the same mSearchSelect object with true, then close the popup.
			onConditionChangeListener.setSearchKey(
					selectType, mSearchSelect, true);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drops the references this object holds. Afterward condition is null, so initData and the
	 * right-button path can no longer run on this instance.
	 */
	public void gc(){
		mPopupWindow = null;
		firstView = null;
		secondView = null;
		fSelection = null;
		sSelection = null;
		if (condition != null) {
			condition.clear();
			condition = null;
		}
		mSearchSelect = null;
		
	}
}
