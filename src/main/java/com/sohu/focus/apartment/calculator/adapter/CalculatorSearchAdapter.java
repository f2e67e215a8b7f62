/*
 * The suggestion list of the calculator's building search. It passes the context to
 * RelationSearchAdapter and adds nothing of its own.
 */
package com.sohu.focus.apartment.calculator.adapter;

import android.content.Context;

import com.sohu.focus.apartment.search.adapter.RelationSearchAdapter;

/**
 * 计算器楼盘搜索的联想列表，与关联搜索的列表相同
 */
public class CalculatorSearchAdapter extends RelationSearchAdapter {

    public CalculatorSearchAdapter(Context context) {
        super(context);
    }
}
