/*
 * Shows the rate history as a line chart inside a FrameLayout that is built in code. The list and
 * loan type arrive either as arguments, read in onCreate, or through setData. onActivityCreated
 * builds the GraphContainer from whatever the two fields hold at that moment. A later setData goes
 * straight to the container, so the data can come before or after the view is made.
 */
package com.sohu.focus.apartment.calculator.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.calculator.model.CalculatorRates.Rate;
import com.sohu.focus.apartment.widget.publish.linegraph.GraphContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史利率折线图
 */
public class LoanHistoryGraphFragment extends BaseFragment {

    /** X轴刻度距离 */
    private static final int X_DISTANCE = 50;
    /** Y轴刻度距离 */
    private static final int Y_DISTANCE = 35;

    /**
     * Starts as an empty list, so a chart built before any data arrives gets no rows instead of
     * null.
     */
    private List<Rate> mHistoryRateList = new ArrayList<Rate>();
    /** 1 商业贷款，2 公积金贷款 */
    private int mRateType = 1;
    /**
     * Created in onCreateView and filled in onActivityCreated. The two steps rely on the view
     * being made first.
     */
    private FrameLayout mGraphLayout;
    /**
     * Null until onActivityCreated. setData uses this null to tell whether the chart is built yet.
     */
    private GraphContainer mGraphContainer;

    public static LoanHistoryGraphFragment newInstance() {
        return new LoanHistoryGraphFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity hands the list and type in as arguments when it first shows this page.
        Bundle args = getArguments();
        // The type is read only when a list was passed, so a Bundle with just a type keeps the
        // default of 1.
        if (args != null && args.getSerializable("list") != null) {
            // An unchecked cast: the argument has to be a List of Rate for the chart to read it.
            mHistoryRateList = (List<Rate>) args.getSerializable("list");
            // Falls back to the current value when "type" is missing, so a missing key keeps 1.
            mRateType = args.getInt("type", mRateType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGraphLayout = new FrameLayout(getActivity());
        mGraphLayout.setBackgroundColor(getResources().getColor(R.color.white));
        return mGraphLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after the view exists. The container gets the list as it stands now, whether
        // it came from the arguments, from an earlier setData, or is still the empty default.
        mGraphContainer = new GraphContainer(getActivity(), X_DISTANCE, Y_DISTANCE, mHistoryRateList, mRateType);
        mGraphLayout.addView(mGraphContainer);
    }

    /**
     * May come before the view exists (the page is added and filled in the same click); the data is
     * then drawn once the graph is built.
     */
    public void setData(List<Rate> dataList, int type) {
        // The list is stored by reference, not copied.
        mHistoryRateList = dataList;
        mRateType = type;
        // Before the chart is built, only the fields change. The constructor call in
        // onActivityCreated then picks them up.
        if (mGraphContainer != null) {
            mGraphContainer.setData(mHistoryRateList, mRateType);
        }
    }
}
