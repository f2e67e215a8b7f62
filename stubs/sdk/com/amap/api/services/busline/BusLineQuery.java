// Stand-in for AMap's search services (com.amap.api.services.busline): a bus line search by name or
// by id, in a city, one page at a time.
package com.amap.api.services.busline;

public class BusLineQuery {

    public enum SearchType {
        BY_LINE_ID, BY_LINE_NAME
    }

    private final String mQuery;
    private final SearchType mCategory;
    private final String mCity;
    private int mPageSize = 10;
    private int mPageNumber;

    public BusLineQuery(String query, SearchType category, String city) {
        mQuery = query == null ? "" : query;
        mCategory = category;
        mCity = city;
    }

    public SearchType getCategory() {
        return mCategory;
    }

    public void setPageSize(int pageSize) {
        mPageSize = Math.max(1, pageSize);
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = Math.max(0, pageNumber);
    }

    String getQueryString() {
        return mQuery;
    }

    String getCity() {
        return mCity;
    }

    int getPageSize() {
        return mPageSize;
    }

    int getPageNumber() {
        return mPageNumber;
    }
}
