/*
 * Base fragment holding feedback entries; setFeedbackData replaces the list reference with the
 * caller's list rather than copying its items.
 */
package com.sohu.focus.apartment.inspect.view;

import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.inspect.model.IBMeFeedbackUnit.IBMeFeedbackData;

import java.util.ArrayList;
import java.util.List;

public class IBFeedbackBaseFragment extends BaseFragment {
	protected List<IBMeFeedbackData> dataList = new ArrayList<IBMeFeedbackData>();

	public void setFeedbackData(List<IBMeFeedbackData> data) {
		dataList = data;
	}

}
