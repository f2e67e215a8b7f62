/*
 * Holds the feedback list shared by the feedback fragments. setFeedbackData only replaces the
 * reference, and subclasses override it to store the list first and then redraw from dataList.
 */
package com.sohu.focus.apartment.view.fragment;

import com.sohu.focus.apartment.model.inspectbuilds.IBMeFeedbackUnit;
import com.sohu.focus.apartment.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class IBFeedbackBaseFragment extends BaseFragment {
    protected List<IBMeFeedbackUnit.IBMeFeedbackData> dataList = new ArrayList<>();

    public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> list) {
        this.dataList = list;
    }
}
