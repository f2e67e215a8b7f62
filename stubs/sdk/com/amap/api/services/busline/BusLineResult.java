// Stand-in for AMap's search services (com.amap.api.services.busline): one page of a bus line
// search's answer, with the query it answers.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final BusLineQuery mQuery;
    private final int mPageCount;
    private final List<BusLineItem> mBusLines;

    BusLineResult(BusLineQuery query, int pageCount, List<BusLineItem> busLines) {
        mQuery = query;
        mPageCount = pageCount;
        mBusLines = busLines;
    }

    public BusLineQuery getQuery() {
        return mQuery;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public List<BusLineItem> getBusLines() {
        return mBusLines;
    }
}
