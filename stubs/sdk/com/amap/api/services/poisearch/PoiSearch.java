// Stand-in for AMap's POI search (com.amap.api.services.poisearch), whose service cannot be reached:
// it answers from the local data (LocalMapData). A place matches when the keyword (and the type,
// when one is given) is in its name or type, it lies in the query's city and, with a bound, within
// the bound's radius of its centre (nearest first when the bound sorts by distance). The answer is
// the page asked for, given to the listener on the main thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalMapData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String mKeyword;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;
        private boolean mLimitDiscount;
        private boolean mLimitGroupbuy;

        public Query(String keyword, String category, String city) {
            mKeyword = keyword == null ? "" : keyword;
            mCategory = category == null ? "" : category;
            mCity = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            mPageNum = Math.max(0, pageNum);
        }

        /** Places here carry no discount or group-buy offers; both limits are kept. */
        public void setLimitDiscount(boolean limit) {
            mLimitDiscount = limit;
        }

        public void setLimitGroupbuy(boolean limit) {
            mLimitGroupbuy = limit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;
        private final boolean mDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadius = radiusInMeters;
            mDistanceSort = isDistanceSort;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        // The search itself runs on the main thread in this stub, unlike AMap, which searches on a
        // worker thread and only hands the answer to the listener on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search();
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    PoiResult search() {
        LocalMapData data = LocalMapData.get();
        List<LocalMapData.Place> found = new ArrayList<LocalMapData.Place>();
        final Map<LocalMapData.Place, Double> distance = new HashMap<LocalMapData.Place, Double>();
        for (LocalMapData.Place place : data.places) {
            if (!matches(place.name, place.type, mQuery.mKeyword) || !matches(place.name, place.type, mQuery.mCategory)) {
                continue;
            }
            if (!mQuery.mCity.isEmpty()) {
                LocalMapData.City city = data.cityAt(place.lat, place.lng);
                if (city == null || !(city.name.contains(mQuery.mCity) || mQuery.mCity.contains(city.name))) {
                    continue;
                }
            }
            if (mBound != null) {
                double d = LocalMapData.distance(mBound.mCenter.getLatitude(), mBound.mCenter.getLongitude(), place.lat, place.lng);
                if (d > mBound.mRadius) {
                    continue;
                }
                distance.put(place, d);
            }
            found.add(place);
        }
        if (mBound != null && mBound.mDistanceSort) {
            Collections.sort(found, new Comparator<LocalMapData.Place>() {
                @Override
                public int compare(LocalMapData.Place a, LocalMapData.Place b) {
                    return Double.compare(distance.get(a), distance.get(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int from = mQuery.mPageNum * mQuery.mPageSize;
        for (int i = from; i < found.size() && i < from + mQuery.mPageSize; i++) {
            LocalMapData.Place place = found.get(i);
            page.add(new PoiItem(place.id, new LatLonPoint(place.lat, place.lng), place.name, place.address));
        }
        return new PoiResult(mQuery, page);
    }

    private static boolean matches(String name, String type, String word) {
        return word.isEmpty() || name.contains(word) || type.contains(word);
    }
}
