/*
 * Builds the city picker: a ListView whose first three rows are fixed headers (a label, the
 * located city, another label), followed by one row per city from the application's CitiesUnit and
 * a gray footer. The list is built in onActivityCreated only when the application already holds a
 * city list. Tapping a city row stores its id in the application, then asks ApartmentMainActivity
 * to show the main fragment, relabel the city button and reload city data. The top button returns
 * to the main fragment without changing the city.
 */
package com.sohu.focus.apartment.fragment;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentMainActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.CitiesUnit;
import com.sohu.focus.apartment.model.City;

/**
 * 选择城市界面
 * 
 */
public class ChooseCityFragment extends Fragment {

    // 城市列表
    private CitiesUnit cities = null;
    // 城市列表的listview
    private ListView mListView = null;
    private CityListAdapter mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_city, null);
        view.findViewById(R.id.button_city).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((ApartmentMainActivity) getActivity())
                                .showApartmentMainFragment();
                    }
                });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cities = ((ApartmentApplication) getActivity().getApplication())
                .getCitiesUnit();

        // With no city list, the ListView gets no adapter and mListView stays null, which
        // refreshList checks for.
        if (cities != null) {
            mListView = (ListView) getView().findViewById(R.id.listview_city);
            mAdapter = new CityListAdapter();
            TextView footerTextView = new TextView(getActivity());
            // -1, -1 is MATCH_PARENT in both directions.
            footerTextView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
            footerTextView.setTextSize(14);
            footerTextView.setGravity(Gravity.CENTER);
            footerTextView.setTextColor(Color.GRAY);
            footerTextView.setText(getString(R.string.more_city_later));
            footerTextView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.list_item_selector));
            // The footer is added before setAdapter, the order older ListView versions require.
            mListView.addFooterView(footerTextView);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Requests a redraw of the list if it was built; it does nothing before onActivityCreated or
     * when no city list existed.
     */
    public void refreshList() {
        if (mListView != null) {
            mListView.invalidate();
        }
    }

    /**
     * Maps list positions to rows: positions 0 to 2 are headers, and position p of 3 or more shows
     * city p - 3. With 5 cities getCount is 8, and position 7 shows city index 4. Observer
     * registration is empty, so the adapter itself never notifies the ListView.
     */
    private class CityListAdapter implements ListAdapter {
        @Override
        public boolean areAllItemsEnabled() {
            return cities != null;
        }

        @Override
        public boolean isEnabled(int position) {
            return cities != null && position <= 2 ? true : false;
        }

        /**
         * Shared by every row view; it reads the position stored in the view's tag and ignores
         * header positions below 3.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                // 跳转至楼盘列表
                if (position >= 3) {
                    // The city id is stored as a string and parsed here; a non-numeric id throws
                    // NumberFormatException.
                    int cityId = Integer.parseInt(((City) mAdapter
                            .getItem(position)).getCityid());

                    ((ApartmentApplication) getActivity().getApplication())
                            .setCurrentCityId(cityId);

                    ((ApartmentMainActivity) getActivity())
                            .showApartmentMainFragment();
                    ((ApartmentMainActivity) getActivity())
                            .updateCityButtonText(((City) mAdapter
                                    .getItem(position)).getCityname());
                    ((ApartmentMainActivity) getActivity())
                            .updateCityRelatedData(cityId, true);
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.city_item,
                        null);
                // The listener is attached only to newly inflated views; recycled views keep the
                // one already set.
                convertView.setOnClickListener(listener);
            }

            // Set on every call, since a recycled view's tag would otherwise hold the position it
            // showed before.
            convertView.setTag(position);

            // Type 1 rows are cities, offset by the three header rows.
            if (getItemViewType(position) == 1) {
                ((TextView) convertView).setText(((City) cities.getCitis()
                        .get(position - 3)).getCityname());
                ((TextView) convertView).setTextSize(14);
                ((TextView) convertView).setTextColor(Color.GRAY);
            } else {
                ((TextView) convertView).setTextSize(16);
                if (position == 0) {
                    ((TextView) convertView).setText("当前定位城市");
                }
                if (position == 1) {
                    ((TextView) convertView).setTextSize(14);
                    // Read when the row is drawn, so row 1 shows the placeholder text until the
                    // application has a located city.
                    City city = ((ApartmentApplication) getActivity()
                            .getApplication()).getLocatedCity();
                    if (city == null) {
                        ((TextView) convertView).setText("正在定位当前城市...");
                    } else {
                        ((TextView) convertView).setText(city.getCityname());
                    }
                }
                if (position == 2) {
                    ((TextView) convertView).setText("全部城市列表");
                }
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep recycled header and city rows apart; getViewTypeCount must match
            // this split.
            return position <= 2 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;// 有两种形式
        }

        @Override
        public boolean isEmpty() {
            return cities == null || cities.getCitis().size() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public int getCount() {
            return cities != null ? cities.getCitis().size() + 3 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Header positions return null, which getItemId maps to -1.
            if (position > 2 && cities != null) {
                return cities.getCitis().get(position - 3);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            City city = (City) getItem(position);
            // Long.valueOf parses the string id.
            return city != null ? Long.valueOf(city.getCityid()) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
