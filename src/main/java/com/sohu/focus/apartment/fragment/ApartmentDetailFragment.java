/*
 * Shows the detail of one building as a list. It reads the building and city ids from the fragment
 * arguments and loads a BuildDetailUnit through a cached JsonLoader. It then renders a header
 * summary row, a caption row, and one row per available layout type. Tapping the header opens a
 * detail-content screen, and tapping a layout row opens a layout-content screen with that layout's
 * type code. onLoadFinished stores the building's 400 number in ApartmentDetailActivity, and a
 * touch scroll shows a telephone widget filled from it. The loader is started in onActivityCreated
 * and destroyed in onStop under the same id, this.hashCode().
 */
package com.sohu.focus.apartment.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentDetailActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.model.BuildDetailUnit;
import com.sohu.focus.apartment.model.BuildLayout;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.TelephoneWidget;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApartmentDetailFragment extends Fragment implements LoaderCallbacks<BuildDetailUnit>,
        OnItemClickListener, OnScrollListener {

    private String cityId = null;

    private String buildId = null;

    private ListStateSwitcher switcher = null;

    private PullToRefreshListView pullToRefreshListView = null;

    private ApartmentDetailMainAdapter apartmentDetailMainAdapter = null;
    
    /**
     * Looked up lazily on the first touch scroll, then reused.
     */
    private TelephoneWidget widget = null;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, both ids become "". The null check below then only fires when
        // arguments exist but lack the city key.
        buildId = getArguments() != null ? getArguments().getString(Constants.EXTRAS_FRAGMENT_BUILDID) : "";
        cityId = getArguments() != null ? getArguments().getString(Constants.EXTRAS_FRAGMENT_CITYID) : "";
        // 无城市数据时，使用当前城市
        if (cityId == null) {
            // Concatenating with "" turns the numeric city id into the string form used in the
            // request URL.
            cityId = "" + ((ApartmentApplication) getActivity().getApplication()).getCurrentCityId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager_list, container, false);
        switcher = (ListStateSwitcher) v.findViewById(R.id.switcher);
        // The switcher owns the list, so success, loading and failure states are switched through
        // it rather than the list.
        pullToRefreshListView = switcher.getSuccessView();
        // Pull-to-refresh is disabled, so the list only scrolls and never triggers a reload.
        pullToRefreshListView.setMode(Mode.DISABLED);
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.setOnScrollListener(this);
        pullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
        pullToRefreshListView.getRefreshableView().setDividerHeight(2);
        pullToRefreshListView.getRefreshableView().setSelector(R.drawable.grid_view_item_selector);
        // The adapter starts without data and is attached to the list only in onLoadFinished.
        apartmentDetailMainAdapter = new ApartmentDetailMainAdapter();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader discards any loader already registered under this id, so each call starts
        // a fresh load, which may be served from cache.
        getLoaderManager().restartLoader(this.hashCode(), null, this);// 启动loader
    }

    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onEvent(getActivity(), "楼盘详情");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same hashCode() id as onActivityCreated, so this removes exactly the loader
        // started there.
        getLoaderManager().destroyLoader(this.hashCode());
    }

    @Override
    public Loader<BuildDetailUnit> onCreateLoader(int id, Bundle args) {
        // Builds, for buildId "123" and cityId "1", base +
        // "&func=getbuildingdetail&buildid=123&cityid=1".
        String param = ApartmentApplication.getBaseUrl() + Constants.URL_KEY_FUNC + Constants.FUNC_GET_BUILD_DETAIL
                + Constants.URL_KEY_BUILDID + buildId + Constants.URL_KEY_CITYID + cityId;
        LoadContext<BuildDetailUnit> loadContext = new LoadContext<BuildDetailUnit>();
        loadContext.setFlag(16);
        loadContext.setClazz(BuildDetailUnit.class);
        loadContext.setParam(param);

        // Responses are cached in the app's cache directory and reused for EXPIRATION_TIME, 30
        // minutes.
        return new JsonLoader<BuildDetailUnit>(getActivity(), loadContext,
                new Configuration.CREATOR()
                .setExpiration(Constants.EXPIRATION_TIME)
                .setCacheDir(getActivity().getCacheDir().toString()).create());
    }

    @Override
    public void onLoadFinished(Loader<BuildDetailUnit> loader, BuildDetailUnit buildDetailUnit) {
        // A null result means the load failed. The exception recorded in the loader's LoadContext
        // is shown instead.
        if (buildDetailUnit != null) {
            switcher.onSuccess();
            apartmentDetailMainAdapter.setData(buildDetailUnit);
            // The adapter ignores DataSetObserver registration, so calling setAdapter again is
            // what makes the list pick up new data.
            pullToRefreshListView.setAdapter(apartmentDetailMainAdapter);
            // 将请求下来的400电话号存入detailActivity中，其他fragment要使用
            if (!TextUtils.isEmpty(buildDetailUnit.getBuilddetail().getPhone400()))
                ((ApartmentDetailActivity)getActivity()).setPhone400(buildDetailUnit.getBuilddetail().getPhone400());
        } else {
            // The cast relies on onCreateLoader always returning a JsonLoader.
            AlertUtil.alertException(getActivity(), ((JsonLoader<BuildDetailUnit>) loader).getLoadContext()
                    .getException());
        }
    }

    @Override
    public void onLoaderReset(Loader<BuildDetailUnit> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position here runs one ahead of the adapter position, and position - 1 converts
        // it. So position > 2 means adapter row 2 or later, the layout rows. With layout size 0
        // the only such row is the "no info" placeholder, and taps on it are ignored.
        if (position > 2 && apartmentDetailMainAdapter.getBuildDetailUnit().getBuilddetail()
                .getBuildlayout().getSize() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("户型类型", String.valueOf(apartmentDetailMainAdapter.getTextByPosition(position - 1)));
            MobclickAgent.onEvent(getActivity(), "户型");
            Bundle b = new Bundle();
            b.putString(Constants.EXTRAS_FRAGMENT_BUILDID, buildId);
            b.putString(Constants.EXTRAS_FRAGMENT_CITYID, cityId);
            // Passes the layout type code, such as "4" or "1", rather than its display label.
            b.putString(Constants.EXTRA_LAYOUT_CONTENT, apartmentDetailMainAdapter
                    .getTypeByPosition(position - 1));
            Intent intent = new Intent(getResources().getString(R.string.action_apartmentlayoutcontentactivity));
            intent.putExtra(Constants.EXTRA_PIC_CONTENT, b);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动时显示
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            showApartmentContactNo();
        }
    }

    /**
     * The 400 number is copied into the widget only on the first call. A number stored in the
     * activity afterwards does not reach the widget.
     */
    private void showApartmentContactNo() {
        if (widget == null) {
            widget = (TelephoneWidget) getView().findViewById(R.id.apartment_phone_no);
            widget.setPhoneExtNo(((ApartmentDetailActivity)getActivity()).getPhone400());
        }
        widget.show();
    }

    /**
     * Implements ListAdapter directly and does nothing in observer registration, so the list is
     * never notified of data changes.
     */
    private class ApartmentDetailMainAdapter implements ListAdapter {

        /**
         * View types are 0 for the header, 1 for the caption, and 2 for every layout row.
         */
        private static final int TOTAL_TYPE = 3;

        private BuildDetailUnit buildDetailUnit = null;

        public void setData(BuildDetailUnit buildDetailUnit) {
            this.buildDetailUnit = buildDetailUnit;
        }

        public BuildDetailUnit getBuildDetailUnit() {
            return this.buildDetailUnit;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Once data is set, every row counts as clickable, including the caption. onItemClick
            // does its own position filtering.
            return buildDetailUnit != null;
        }

        @Override
        public boolean isEnabled(int position) {
            return buildDetailUnit != null;
        }

        @Override
        public int getViewTypeCount() {
            return TOTAL_TYPE;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return buildDetailUnit == null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver arg0) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver arg0) {
        }

        @Override
        public int getCount() {
            // Row count, traced: no data gives 0. Layout size 0 gives 3 rows: header, caption and
            // one "no info" row. Layout size n gives n + 2, so size 3 gives 5 rows.
            return buildDetailUnit == null ? 0 : buildDetailUnit.getBuilddetail()
                    .getBuildlayout().getSize() == 0 ? TOTAL_TYPE : buildDetailUnit.getBuilddetail()
                    .getBuildlayout().getSize() + 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 keep their own types, and every position from 2 upward maps to
            // type 2.
            return (position >= 2 ? 2 : position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call inflates or creates a fresh view.
            int type = getItemViewType(position);
            View v;
            if (type == 0) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.apartment_detail_main_info_header, null);
                ((TextView) v.findViewById(R.id.apartment_detail_main_title)).setText(buildDetailUnit
                        .getBuilddetail().getBuildname());
                ((TextView) v.findViewById(R.id.apartment_detail_main_price)).setText(buildDetailUnit
                        .getBuilddetail().getBuildpricedesc());
                ((TextView) v.findViewById(R.id.apartment_detail_main_price_desc)).setText(buildDetailUnit
                        .getBuilddetail().getBuildpricedescription());
                ((TextView) v.findViewById(R.id.apartment_detail_main_address)).setText(buildDetailUnit
                        .getBuilddetail().getBuildaddress());
                ((TextView) v.findViewById(R.id.apartment_detail_main_open_date)).setText(buildDetailUnit
                        .getBuilddetail().getBuildopendate());
                ((TextView) v.findViewById(R.id.apartment_detail_main_decoration)).setText(buildDetailUnit
                        .getBuilddetail().getBuildrenovationtype());
                ((TextView) v.findViewById(R.id.apartment_detail_main_apartment_type)).setText(buildDetailUnit
                        .getBuilddetail().getConstructtype());
                ((TextView) v.findViewById(R.id.apartment_detail_main_build_type)).setText(buildDetailUnit
                        .getBuilddetail().getBuildtype());
                v.setOnClickListener(headerOnClickListener);
            } else if (type == 1) {
                TextView tv = new TextView(getActivity());
                tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                tv.setPadding(20, 10, 0, 10);
                tv.setText(getString(R.string.item_type_show));
                tv.setTextColor(Color.parseColor("#343433"));
                v = (View) tv;
            } else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.apartment_detail_item, null);
                TextView layoutTextView = (TextView) v.findViewById(R.id.apartment_detail_item_text);
                layoutTextView.setText(getTextByPosition(position));
                // With no layouts, the single row shows the "no info" text and hides the arrow,
                // matching onItemClick ignoring it.
                if (buildDetailUnit.getBuilddetail().getBuildlayout().getSize() == 0)
                    (v.findViewById(R.id.arrow)).setVisibility(View.INVISIBLE);
            }
            return v;
        }

        /**
         * The whole BuildDetailUnit goes into the intent together with both ids and the activity's
         * current 400 number.
         */
        private OnClickListener headerOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getResources().getString(R.string.action_apartmentdetailcontentactivity));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.EXTRA_BUILD_DETAIL, buildDetailUnit);
                intent.putExtra(Constants.EXTRAS_FRAGMENT_BUILDID, buildId);
                intent.putExtra(Constants.EXTRAS_FRAGMENT_CITYID, cityId);
                intent.putExtra(Constants.EXTRA_BUILD_PHONE400,
                        ((ApartmentDetailActivity) getActivity()).getPhone400());
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        };

        /**
         * Builds the labels of layout types whose count is non-empty and non-zero, in the fixed
         * order 4, 1, 2, 3, 0. Row position p maps to index p - 2. For example, layout_4 = "0",
         * layout_1 = "5" and layout_2 = "3" give [one-room, two-room], so position 2 shows
         * one-room and position 3 shows two-room. Integer.parseInt throws on a non-numeric count.
         * Unlike getTypeByPosition there is no fallback, so an index past the list throws
         * IndexOutOfBoundsException.
         */
        public CharSequence getTextByPosition(int position) {
            CharSequence string;
            BuildLayout layout = buildDetailUnit.getBuilddetail().getBuildlayout();
            if (layout.getSize() == 0)
                string = getString(R.string.alert_no_info);
            else {
                List<String> availableLayout = new ArrayList<String>();
                // This check order must stay the same as in getTypeByPosition so that a row's
                // label and the type code sent on click refer to the same layout.
                if (!TextUtils.isEmpty(layout.getLayout_4()) && Integer.parseInt(layout.getLayout_4()) != 0)
                    availableLayout.add(getString(R.string.apartment_type_main));
                if (!TextUtils.isEmpty(layout.getLayout_1()) && Integer.parseInt(layout.getLayout_1()) != 0)
                    availableLayout.add(getString(R.string.apartment_type_oneroom));
                if (!TextUtils.isEmpty(layout.getLayout_2()) && Integer.parseInt(layout.getLayout_2()) != 0)
                    availableLayout.add(getString(R.string.apartment_type_tworooms));
                if (!TextUtils.isEmpty(layout.getLayout_3()) && Integer.parseInt(layout.getLayout_3()) != 0)
                    availableLayout.add(getString(R.string.apartment_type_threerooms));
                if (!TextUtils.isEmpty(layout.getLayout_0()) && Integer.parseInt(layout.getLayout_0()) != 0)
                    availableLayout.add(getString(R.string.apartment_type_others));
                string = availableLayout.get(position - 2);
            }
            return string;
        }

        /**
         * Mirrors getTextByPosition but returns the type code ("4", "1", "2", "3", "0") instead of
         * the label. onItemClick calls it with position - 1 to get the adapter row.
         */
        public String getTypeByPosition(int position) {
            String string;
            BuildLayout layout = buildDetailUnit.getBuilddetail().getBuildlayout();
            if (layout.getSize() == 0)
                string = getString(R.string.alert_no_info);
            else {
                List<String> availableLayout = new ArrayList<String>();
                if (!TextUtils.isEmpty(layout.getLayout_4()) && Integer.parseInt(layout.getLayout_4()) != 0)
                    availableLayout.add("4");
                if (!TextUtils.isEmpty(layout.getLayout_1()) && Integer.parseInt(layout.getLayout_1()) != 0)
                    availableLayout.add("1");
                if (!TextUtils.isEmpty(layout.getLayout_2()) && Integer.parseInt(layout.getLayout_2()) != 0)
                    availableLayout.add("2");
                if (!TextUtils.isEmpty(layout.getLayout_3()) && Integer.parseInt(layout.getLayout_3()) != 0)
                    availableLayout.add("3");
                if (!TextUtils.isEmpty(layout.getLayout_0()) && Integer.parseInt(layout.getLayout_0()) != 0)
                    availableLayout.add("0");
                // When the row index exceeds the available types, the first available code is used
                // instead.
                if (availableLayout.size() > position - 2)
                    string = availableLayout.get(position - 2);
                else
                    string = availableLayout.get(0);
            }
            return string;
        }
    }
}
