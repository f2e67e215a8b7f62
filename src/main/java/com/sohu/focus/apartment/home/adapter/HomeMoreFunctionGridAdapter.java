/*
 * Reuses HomeFunctionGridAdapter for a second grid. It passes the list through with both of that
 * adapter's boolean options set to false and adds no behaviour of its own.
 */
package com.sohu.focus.apartment.home.adapter;

import android.content.Context;

import com.sohu.focus.apartment.home.model.HomeFunctionModel;

import java.util.List;

/**
 * Grid of the function entries past the eighth, shown when "更多" is opened: the cells of the main
 * grid, without its "更多" cell, each with its entry's own picture.
 */
public class HomeMoreFunctionGridAdapter extends HomeFunctionGridAdapter {

    public HomeMoreFunctionGridAdapter(Context context, List<HomeFunctionModel.HomeFunctionData> dataList) {
        super(context, dataList, false, false);
    }
}
