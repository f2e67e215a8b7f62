/*
 * Shows a table of historical loan rates, one row per Rate, with a date column and up to three
 * rate columns. newInstance stores the list as a serializable argument, onCreate reads it back,
 * and onActivityCreated looks up the views and binds the list to the inner adapter. setData later
 * swaps in a new list and a mode flag. When the flag is off, the first rate column and its header
 * are hidden and the remaining header is relabelled. The adapter reads the same flag for each row,
 * so the header and the rows stay in step.
 */
package com.sohu.focus.apartment.calculator.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.calculator.model.CalculatorRates.Rate;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史表格List
 */
public class LoanHistoryListFragment extends BaseFragment {

    /**
     * Starts empty and is replaced in onCreate by the list passed to newInstance.
     */
    private List<Rate> mHistoryRateList = new ArrayList<Rate>();
    private ListView mList;
    private HistoryRateAdapter mAdapter;
    /**
     * True shows the 1–3 year column. It is set to true in initData and recomputed by setData, and
     * the adapter reads it each time a row is drawn.
     */
    private boolean isShowThree;
    private View mLine;
    private TextView mThreeText;
    private TextView mFiveText;

    /**
     * The key "list" must match the one onCreate reads.
     */
    public static LoanHistoryListFragment newInstance(ArrayList<Rate> list) {
        LoanHistoryListFragment loanHistoryListFragment = new LoanHistoryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("list" , list);
        loanHistoryListFragment.setArguments(args);
        return loanHistoryListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the list back under the same "list" key, so the fragment must be created through
        // newInstance or this throws.
        mHistoryRateList = (ArrayList<Rate>)getArguments().getSerializable("list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loan_history_graph_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData attaches the adapter to mList.
        initView();
        initData();
    }

    private void initView() {
        mList = (ListView) getView().findViewById(R.id.history_rate_list);
        mThreeText = (TextView) getView().findViewById(R.id.three_text);
        mFiveText = (TextView) getView().findViewById(R.id.five_text);
        mLine = getView().findViewById(R.id.three_line);
    }

    private void initData() {
        // Each time the activity is created, the table returns to three-column mode whatever
        // setData chose earlier.
        isShowThree = true;
        mAdapter = new HistoryRateAdapter(getContext());
        mAdapter.setData(mHistoryRateList);
        mList.setAdapter(mAdapter);
    }

    /**
     * Must be called only after onActivityCreated, since it touches the header views and the
     * adapter directly.
     */
    public void setData(List<Rate> dataList , int type) {
        mHistoryRateList = dataList;
        // Type 1 selects three-column mode, and any other value selects two columns.
        isShowThree = type == 1 ? true : false;
        if(isShowThree) {
            mThreeText.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mFiveText.setText("3-5年");
        } else {
            mThreeText.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mFiveText.setText("1-5年");
        }
        // Hands the new list to the adapter, whose rows read isShowThree as they are drawn.
        mAdapter.setData(mHistoryRateList);
    }

    private class HistoryRateAdapter extends CommonListBaseAdapter<Rate> {

        public HistoryRateAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(LoanHistoryListFragment.this.getContext()).inflate(R.layout.loan_history_rate_item, null);
            }

            TextView time = (TextView) get(convertView, R.id.time);
            TextView oneToThree = (TextView) get(convertView, R.id.one_three);
            TextView threeToFive = (TextView) get(convertView, R.id.three_five);
            TextView fiveMore = (TextView) get(convertView, R.id.five_more);

            // getSendTime is a string of seconds; it is parsed and multiplied by 1000 into
            // milliseconds before formatting, so "1400000000" becomes 1400000000000.
            time.setText(DateUtil.msStampToCustomDate(LoanUtil.getInstance().stringToLong(listData.get(position).getSendTime()) * 1000, "yyyy/MM/dd"));
            // Rows are recycled, so both branches set the visibility explicitly; otherwise a
            // hidden cell could reappear in the other mode.
            if(isShowThree) {
                oneToThree.setVisibility(View.VISIBLE);
                oneToThree.setText(listData.get(position).getThreeYearRate() + "%");
            } else {
                oneToThree.setVisibility(View.GONE);
            }
            threeToFive.setText(listData.get(position).getFiveYearRate() + "%");
            fiveMore.setText(listData.get(position).getMoreYearRate() + "%");

            return convertView;
        }
    }
}
