// Stand-in for AMap's bus line search (com.amap.api.services.busline), whose service cannot be
// reached: it answers from the local data (LocalMapData). By name, the lines of the query's city
// whose name holds the text match; by id, the line with that id. The answer is the page asked for,
// given to the listener on the main thread with code 0.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalMapData;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {

    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BusLineQuery mQuery;
    private OnBusLineSearchListener mListener;

    public BusLineSearch(Context context, BusLineQuery query) {
        mQuery = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        mListener = listener;
    }

    public void searchBusLineAsyn() {
        final OnBusLineSearchListener listener = mListener;
        // The search itself runs on the main thread in this stub, unlike AMap, which searches on a
        // worker thread and only hands the answer to the listener on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BusLineResult result = search();
                if (listener != null) {
                    listener.onBusLineSearched(result, 0);
                }
            }
        });
    }

    BusLineResult search() {
        String text = mQuery.getQueryString().trim().toLowerCase();
        List<BusLineItem> found = new ArrayList<BusLineItem>();
        for (LocalMapData.Line line : LocalMapData.get().lines) {
            boolean match = mQuery.getCategory() == BusLineQuery.SearchType.BY_LINE_ID
                    ? line.id.equals(text)
                    : !text.isEmpty() && line.inCity(mQuery.getCity()) && line.name.toLowerCase().contains(text);
            if (match) {
                found.add(toItem(line));
            }
        }
        int size = mQuery.getPageSize();
        int from = Math.min(found.size(), mQuery.getPageNumber() * size);
        int to = Math.min(found.size(), from + size);
        return new BusLineResult(mQuery, (found.size() + size - 1) / size, new ArrayList<BusLineItem>(found.subList(from, to)));
    }

    static BusLineItem toItem(LocalMapData.Line line) {
        List<BusStationItem> stations = new ArrayList<BusStationItem>();
        for (LocalMapData.Place s : line.stations) {
            stations.add(new BusStationItem(s.name, new LatLonPoint(s.lat, s.lng)));
        }
        return new BusLineItem(line.id, line.name, stations);
    }
}
