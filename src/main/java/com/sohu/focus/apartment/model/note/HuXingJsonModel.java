/*
 * Wraps a list of HuXingData entries under a data property; the list stays null until setData is
 * called or the mapper fills it.
 */
package com.sohu.focus.apartment.model.note;

import java.util.ArrayList;

public class HuXingJsonModel {
    private ArrayList<HuXingData> data;

    public ArrayList<HuXingData> getData() {
        return data;
    }

    public void setData(ArrayList<HuXingData> data) {
        this.data = data;
    }
}
