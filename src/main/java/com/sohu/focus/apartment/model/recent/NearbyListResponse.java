/*
 * Maps a response whose data is a JSON array onto a list of RecentlyOpen entries; unknown keys are
 * ignored, and data stays null when the key is absent.
 */
package com.sohu.focus.apartment.model.recent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NearbyListResponse extends BaseResponse {

    private static final long serialVersionUID = -5771231154010912901L;
    private ArrayList<RecentlyOpen> data;

    public ArrayList<RecentlyOpen> getData() {
        return data;
    }

    public void setData(ArrayList<RecentlyOpen> data) {
        this.data = data;
    }
}
