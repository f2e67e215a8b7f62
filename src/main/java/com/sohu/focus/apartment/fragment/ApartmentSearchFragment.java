/*
 * Builds a search screen with two lists: six filter rows whose values are picked from
 * single-choice dialogs into a SearchRecord, and the saved search history kept by the application
 * object. Both lists start folded, showing at most ListFoldCount rows. Each fold toggle flips a
 * flag, refreshes the adapter and re-measures the list height from its rows. Pressing search,
 * tapping a history row or focusing the keyword box replaces the searchcontent container with a
 * result or keyword fragment and adds the change to the back stack. The result fragment receives
 * the query URL, a summary line and a city id as arguments.
 */
package com.sohu.focus.apartment.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.SearchRecord;
import com.sohu.focus.apartment.model.SearchRecordUnit;
import com.sohu.focus.apartment.model.Searchable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ApartmentSearchFragment extends Fragment implements View.OnClickListener {
    private ApartmentKeyWordFragment keyWordFragment;
    /**
     * Current filter choices, one slot per filter row position. clearSelect replaces it with a
     * fresh instance, so the adapter reads it on each getView call rather than keeping its own
     * copy.
     */
    public SearchRecord searchRecord;
    /**
     * True while a list shows only ListFoldCount rows. initViews sets both to false and then calls
     * each fold method once, which flips them to true, so both lists open folded.
     */
    private boolean isSearchListFolding, isHistoryListFolding;
    private ImageView mIvSearchListFold;
    private TextView mTvSearchListFold;
    private ImageView mIvHisListFold;
    private TextView mTvHisListFold;
    private Button mBtnSearch;
    private LinearLayout mLlSearchListFold, mLlHisListFold;
    private ListView mLvSearchList, mLvHistory;
    /**
     * Search history held by the application object; the history list, its fold button and the
     * history group's visibility are all driven by the size of getSearchRecords().
     */
    public SearchRecordUnit history;
    /**
     * Created on first use and then reused for both the search button and history taps; its
     * arguments are replaced before each transaction.
     */
    private ApartmentSearchResultFragment searchResultFragment;
    private LinearLayout mLlHisGroup;
    /**
     * Number of rows shown while a list is folded, and the history size above which the history
     * fold button appears.
     */
    private final int ListFoldCount = 3;
    private EditText mEtDummySearchKey;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new, empty record is made on each activity creation, before initViews sets up the
        // filter adapter that reads it.
        searchRecord = new SearchRecord();
        initViews();
    }

    private void initViews() {
        mBtnSearch = (Button) getView().findViewById(R.id.start_search);
        mBtnSearch.setOnClickListener(this);
        // The history object must be fetched before the visibility checks below, which read its
        // size.
        history = ((ApartmentApplication) getActivity().getApplication()).getSearchRecord();
        // 判断是否显示历史搜索
        mLlHisGroup = (LinearLayout) getView().findViewById(R.id.history_group);
        // The history section is hidden when there are no saved searches.
        if (history.getSearchRecords().size() == 0) {
            mLlHisGroup.setVisibility(View.GONE);
        }
        else {
            mLlHisGroup.setVisibility(View.VISIBLE);
        }
        // 绑定搜索单项折叠按钮
        mLlSearchListFold = (LinearLayout) getView().findViewById(R.id.ll_search_list_fold);
        mTvSearchListFold = (TextView) getView().findViewById(R.id.tv_search_list_fold);
        mIvSearchListFold = (ImageView) getView().findViewById(R.id.iv_search_list_fold);
        mLlSearchListFold.setOnClickListener(this);

        // 绑定历史单项折叠按钮
        mLlHisListFold = (LinearLayout) getView().findViewById(R.id.ll_history_list_fold);
        mTvHisListFold = (TextView) getView().findViewById(R.id.tv_history_list_fold);
        mIvHisListFold = (ImageView) getView().findViewById(R.id.iv_history_list_fold);
        mLlHisListFold.setOnClickListener(this);
        // The history fold button appears only when there are more saved searches than a folded
        // list shows, e.g. four records with ListFoldCount 3.
        if (history.getSearchRecords().size() > ListFoldCount) {
            mLlHisListFold.setVisibility(View.VISIBLE);
        }
        else {
            mLlHisListFold.setVisibility(View.GONE);
        }

        // 设置搜索条目的单项，绑定点击选择弹窗
        mLvSearchList = (ListView) getView().findViewById(R.id.lv_search_list);
        mLvSearchList.setDivider(null);
        mLvSearchList.setAdapter(new SearchAdapter());
        mLvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position selects both the dialog's options and the slot in searchRecord
                // that the choice is written to.
                showDialog(position);
            }
        });

        mLvHistory = (ListView) getView().findViewById(R.id.lv_history);
        mLvHistory.setAdapter(new HistoryAdapter());
        mLvHistory.setDivider(null);
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                if (searchResultFragment == null) {
                    searchResultFragment = new ApartmentSearchResultFragment();
                }
                Bundle bundle = new Bundle();
                // A saved record already holds its URL and city, so they are passed straight
                // through; toString supplies the summary line.
                bundle.putString("search_param", history.getSearchRecords().get(postion).getUrl());
                bundle.putString("search_info", history.getSearchRecords().get(postion).toString());
                bundle.putInt("extra_cityid", history.getSearchRecords().get(postion)
                        .getCityid());
                // After the arguments are set, the tapped record is saved to the application's
                // history again, before the transaction runs.
                searchResultFragment.setArguments(bundle);
                ((ApartmentApplication) getActivity().getApplication())
                        .saveSearchRecord(history.getSearchRecords().get(postion));
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.searchcontent, searchResultFragment);
                // Adding to the back stack lets Back return to this search screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        mEtDummySearchKey = (EditText) getView().findViewById(R.id.et_dummy_search_key);
        mEtDummySearchKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                	// An analytics event is logged on each focus gain, then the keyword fragment
                	// replaces this one; one instance is reused across focus events.
                	MobclickAgent.onEvent(getActivity(), "搜索框");
                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    if (keyWordFragment == null) {
                        keyWordFragment = new ApartmentKeyWordFragment();
                    }
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    fragmentTransaction.replace(R.id.searchcontent, keyWordFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
        // Both flags start false so the two fold calls below toggle them to true, opening both
        // lists folded and sizing them.
        isSearchListFolding = false;
        isHistoryListFolding = false;
        foldSearchList();
        foldHisList();
    }

    /**
     * Sets the list's height to the sum of its rows' heights. Each row is built afresh through the
     * adapter with no recycled view, measured with measure(0, 0) (UNSPECIFIED in both directions),
     * and summed. The divider heights between rows and 5 extra pixels are then added. For three 40
     * px rows and a divider height of 0 this gives 120 + 0 + 5 = 125 px. A list without an adapter
     * is left unchanged.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) { // 动态设置ListVIew的高度
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {

                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            params.height += 5;
            listView.setLayoutParams(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the three click targets registered in initViews; any other id
        // is ignored.
        switch (view.getId()) {
            case R.id.ll_search_list_fold:
                foldSearchList();
                break;

            case R.id.start_search:
                showSearchResult();
                break;

            case R.id.ll_history_list_fold:
                foldHisList();
                break;

            default:
                break;
        }
    }

    /**
     * Runs the current filter search: stamps the record with the application's current city, saves
     * it to history, and opens the result fragment with its URL, a summary line and the city id.
     */
    private void showSearchResult() {
        searchRecord
                .setCityid(((ApartmentApplication) getActivity().getApplication()).getCurrentCityId());
        ((ApartmentApplication) getActivity().getApplication()).saveSearchRecord(searchRecord);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        if (searchResultFragment == null) {
            searchResultFragment = new ApartmentSearchResultFragment();
        }

        // The summary joins each non-empty filter name, each followed by four spaces, e.g. names
        // "A", "" and "B" give "A    B    ". If all names are empty, it stays the unlimit text.
        String searchInfo = getResources().getString(R.string.unlimit);
        StringBuilder builder = new StringBuilder();
        for (String str : searchRecord.getTotalName()) {
            if (!str.equals("")) {
                builder.append(str).append("    ");
            }
        }
        if (!builder.toString().equals(""))
            searchInfo = builder.toString();

        Bundle bundle = new Bundle();
        bundle.putString("search_param", searchRecord.getUrl());
        bundle.putString("search_info", searchInfo);
        bundle.putInt("extra_cityid", ((ApartmentApplication) getActivity().getApplication())
                .getCurrentCityId());
        searchResultFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.searchcontent, searchResultFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens a single-choice dialog for filter row position. Option 0 is the unlimit text, and
     * option i + 1 is the name of item i in the select list of
     * CityRelatedUnit.SELECT.values()[position]. Choosing 0 stores null for that row; choosing n
     * stores select item n - 1, so picking the third option stores item 2. The dialog always opens
     * with option 0 marked, whatever is currently chosen.
     */
    private void showDialog(final int position) {
    	// Rows 0 to 2 are logged as first-level filters, and later rows as second-level ones.
    	MobclickAgent.onEvent(getActivity(), position<3 ? "一级搜素分类": "二级搜索分类");
        final ArrayList<String> selectlist = new ArrayList<String>();
        selectlist.add(0, getString(R.string.unlimit));
        for (int i = 0; i < CityRelatedUnit.SELECT.values()[position].getSelectList().size(); i++) {
            selectlist.add(i + 1, ((Searchable) CityRelatedUnit.SELECT.values()[position].getSelectList().get(i)).getName());
        }

        final String[] dialogStrings = new String[selectlist.size()];
        selectlist.toArray(dialogStrings);
        new AlertDialog.Builder(getActivity())
                .setTitle(CityRelatedUnit.SELECT.values()[position].getName())
                .setSingleChoiceItems(dialogStrings, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        if (which != 0) {
                            searchRecord.setResult(position,
                                    (Searchable) CityRelatedUnit.SELECT.values()[position].getSelectList().get(which - 1));
                        }
                        else {
                            searchRecord.setResult(position, null);
                        }
                        ((SearchAdapter) mLvSearchList.getAdapter()).notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * Toggles the filter list between ListFoldCount rows and six, and sets the label and arrow to
     * offer the opposite action. The height is re-measured after notifyDataSetChanged because it
     * is built from the adapter's new getCount.
     */
    private void foldSearchList() {
        isSearchListFolding = !isSearchListFolding;
        if (isSearchListFolding) {
            mTvSearchListFold.setText(getString(R.string.unfold));
            mIvSearchListFold.setImageResource(R.drawable.arrow_unfold);
        }
        else {
            mTvSearchListFold.setText(getString(R.string.fold));
            mIvSearchListFold.setImageResource(R.drawable.arrow_fold);
        }
        ((SearchAdapter) mLvSearchList.getAdapter()).notifyDataSetChanged();
        setListViewHeightBasedOnChildren(mLvSearchList);
    }

    /**
     * Same toggle for the history list; when history holds ListFoldCount records or fewer, the row
     * count is the same in both states.
     */
    private void foldHisList() {
        isHistoryListFolding = !isHistoryListFolding;
        if (isHistoryListFolding) {
            mTvHisListFold.setText(getString(R.string.unfold));
            mIvHisListFold.setImageResource(R.drawable.arrow_unfold);
        }
        else {
            mTvHisListFold.setText(getString(R.string.fold));
            mIvHisListFold.setImageResource(R.drawable.arrow_fold);
        }
        ((HistoryAdapter) mLvHistory.getAdapter()).notifyDataSetChanged();
        setListViewHeightBasedOnChildren(mLvHistory);
    }

    /**
     * getCount depends only on the fold flag, and each row's label is taken by position from the
     * selector_name string array, so that array needs at least six entries.
     */
    class SearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return isSearchListFolding ? ListFoldCount : 6;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks a row background from its place in the list: a lone row, the first, the last, the
         * second to last, or a middle row. The checks run in that order, so with two rows, row 0
         * gets item_first, not item_penultimate. With three rows, the rows get first, penultimate
         * and bottom.
         */
        public int getBackGround(int position) {
            return position == 0 && getCount() == 1 ? R.drawable.item_only_one // 单项
                    : position == 0 ? R.drawable.item_first // 列表头
                            : position == getCount() - 1 ? R.drawable.item_bottom // 列表尾
                                    : position == getCount() - 2 ? R.drawable.item_penultimate
                                            : R.drawable.item_middle; // 列表中间
        }

        @Override
        public View getView(int position, View convertview, ViewGroup viewGroup) {
            // Recycled rows are reused, so the background and both texts are set again on every
            // call for the row's new position.
            if (convertview == null) {
                convertview = ((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lv_search_list_item,
                        null);
            }
            convertview.setBackgroundResource(getBackGround(position));
            TextView tv_name = (TextView) convertview.findViewById(R.id.tv_search_name);
            TextView tv_key = (TextView) convertview.findViewById(R.id.tv_search_key);
            tv_name.setText(getResources().getStringArray(R.array.selector_name)[position]);
            if (searchRecord.getName(position) == "") {
                tv_key.setText(R.string.unlimit);
            } else {
                tv_key.setText(searchRecord.getName(position));
            }
            return convertview;
        }
    }

    /**
     * While folded, at most ListFoldCount records are shown; unfolded, or with few records, every
     * record is shown. With five records the count is 3 when folded and 5 when unfolded.
     */
    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            int count = 0;
            if (history.getSearchRecords().size() <= ListFoldCount || !isHistoryListFolding) {
                count = history.getSearchRecords().size();
            }
            else {
                count = ListFoldCount;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getBackGround(int position) {
            return position == 0 && getCount() == 1 ? R.drawable.item_only_one // 单项
                    : position == 0 ? R.drawable.item_first // 列表头
                            : position == getCount() - 1 ? R.drawable.item_bottom // 列表尾
                                    : position == getCount() - 2 ? R.drawable.item_penultimate
                                            : R.drawable.item_middle; // 列表中间
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            if (convertview == null) {
                convertview = ((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lv_history_item, null);
            }
            convertview.setBackgroundResource(getBackGround(position));
            TextView tv_historty = (TextView) convertview.findViewById(R.id.tv_history);
            // Row text comes from showRecord of the record at the same index in the application's
            // history list.
            tv_historty.setText(history.getSearchRecords().get(position).showRecord());
            return convertview;
        }
    }

    /**
     * Resets every filter by swapping in a new SearchRecord and redrawing the rows. Within this
     * class, the record is first assigned in onActivityCreated just before initViews builds
     * mLvSearchList, which the adapter cast relies on.
     */
    public void clearSelect() {
        if (searchRecord != null) {
            searchRecord = new SearchRecord();
            ((SearchAdapter) mLvSearchList.getAdapter()).notifyDataSetChanged();
        }
    }
}
