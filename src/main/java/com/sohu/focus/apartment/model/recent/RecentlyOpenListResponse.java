/*
 * Maps a response whose data object is read into a RecentlyOpenList; unknown keys are ignored, and
 * data stays null when the key is absent.
 */
package com.sohu.focus.apartment.model.recent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecentlyOpenListResponse extends BaseResponse {

    private static final long serialVersionUID = -746010708785705801L;
    private RecentlyOpenList data;

    public RecentlyOpenList getData() {
        return data;
    }

    public void setData(RecentlyOpenList data) {
        this.data = data;
    }

}
