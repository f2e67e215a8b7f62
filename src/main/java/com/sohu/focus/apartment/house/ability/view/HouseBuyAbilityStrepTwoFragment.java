/*
 * Step two of the evaluation: it reads the step-one choices from its arguments and shows a
 * loan-year grid plus inputs for funds and monthly spending. Finish checks the inputs, shows a
 * progress dialog and sends every choice as a query string for the current city. On success it
 * saves that string in preferences and swaps in the result fragment, which carries the response
 * data. getParams reads the fields and the live text of both inputs, so it gives the current state
 * each time it is called: once for the request and again on success.
 */
package com.sohu.focus.apartment.house.ability.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.house.ability.adapter.HouseBuyAbilityStepAdapter;
import com.sohu.focus.apartment.house.ability.model.HouseAbilityResultUnit;
import com.sohu.focus.apartment.house.ability.model.HouseAbilityUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 购房能力评估Step2
 *
 */
@SuppressLint("ValidFragment")
public class HouseBuyAbilityStrepTwoFragment extends BaseFragment implements View.OnClickListener {

	private GridView mGridView;
	private HouseBuyAbilityStepAdapter mAdapter;
	private View view;

	private EditText mBuyHouseMoney;
	private EditText mEveryMonthMoney;
	/**
	 * Single choice like step one. currentAbilityYears survives being tapped off, so onClick also
	 * checks isSelected(); lastAbilityYears is cleared when another year is picked.
	 */
	private HouseAbilityUnit.HouseAbilityYears lastAbilityYears;
	private HouseAbilityUnit.HouseAbilityPurposes currentAbilityPurposes; //当前选中的购房目的
	private HouseAbilityUnit.HouseAbilityDistricts currentAbilityDistricts; //当前选中的购房区域
	/**
	 * Districts chosen in step one keyed by id. Its keys become the comma-joined value in
	 * getParams.
	 */
	private HashMap<String, HouseAbilityUnit.HouseAbilityDistricts> map;
	private HouseAbilityUnit.HouseAbilityMianJi currentAbilityMianJi; //当前选中的面积
	private HouseAbilityUnit.HouseAbilityYears currentAbilityYears; //当前选中的贷款年限
	private List<HouseAbilityUnit.HouseAbilityYears> yearsList;

	/**
	 * Null after re-creation through the no-argument constructor, in which case onActivityCreated
	 * uses getActivity().
	 */
	private HouseBuyAbilityEvaluationActivity activity;
	
	private ProgressDialog mProgressDialog;

	public HouseBuyAbilityStrepTwoFragment() {
	}

	public HouseBuyAbilityStrepTwoFragment(HouseBuyAbilityEvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_buy_house_ability_evaluation2,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null) {
			activity = (HouseBuyAbilityEvaluationActivity) getActivity();
		}
		init();
	}

	private void init() {
		// The dialog uses the activity as context. proDialogShow and proDialogDismiss check for
		// null and for the current state, so calling either twice does nothing extra.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage("正在评估...");

		// getSerializable is called directly on this Bundle, so the fragment must be built with
		// arguments, under the keys that step one's getFragment writes.
		Bundle bundle = this.getArguments();

		yearsList = (List<HouseAbilityUnit.HouseAbilityYears>)bundle.getSerializable("yearsList");
		currentAbilityPurposes = (HouseAbilityUnit.HouseAbilityPurposes) bundle.getSerializable("HouseAbilityPurposes");
		currentAbilityMianJi = (HouseAbilityUnit.HouseAbilityMianJi) bundle.getSerializable("HouseAbilityMianJi");
		map = (HashMap<String, HouseAbilityUnit.HouseAbilityDistricts>) bundle.getSerializable("HouseAbilityDistrictsMap");

		mGridView = (GridView) view.findViewById(R.id.grid_buy_house_year);
		TextView finish = (TextView) view.findViewById(R.id.buy_house_step_finish);
		mBuyHouseMoney = (EditText) view.findViewById(R.id.buy_house_money);
		mEveryMonthMoney = (EditText) view.findViewById(R.id.every_month_money);

		TextView setp2 = (TextView) view.findViewById(R.id.step_2);
		setp2.setBackgroundResource(R.drawable.house_ability_selected_step2);

		finish.setOnClickListener(this);
		// 贷款年限
		mAdapter = new HouseBuyAbilityStepAdapter(ApartmentApplication.getInstance(), 4);
		mAdapter.setData(yearsList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new GridViewClickListener());
		mAdapter.notifyDataSetChanged();
		
		activity.setCurrentFragmentType(2);
	}

	/**
	 * Builds "&name=value" pairs, with each name taken from the item's getParam(). Example:
	 * purpose param p/id 1, districts d with ids 3 and 5, and empty inputs give
	 * "&p=1&d=3,5...&funds=0&disposablePerMonth=0".
	 */
	private String getParams() {
		String setParms = "";
		if (currentAbilityPurposes != null) {
			setParms = "&" + currentAbilityPurposes.getParam() + "=" + currentAbilityPurposes.getId(); 
		}
		if (map != null) {
			String distArray = "";
			String distArrParam = "";
			// Key order follows HashMap iteration, and the parameter name comes from whichever
			// entry is visited last.
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if ("".equals(distArray)) {
					distArray = key;
				} else {
					distArray = distArray + "," + key;
				}
				HouseAbilityUnit.HouseAbilityDistricts districts = map.get(key);
				distArrParam = districts.getParam();
			}
			// The district pair is added only when that name is non-empty. An empty map adds
			// nothing.
			if (distArrParam != null && !"".equals(distArrParam)) {
				setParms = setParms + "&" + distArrParam + "=" + distArray; 
			}
		}
		if (currentAbilityMianJi != null) {
			setParms = setParms + "&" + currentAbilityMianJi.getParam() + "=" + CommonUtils.getUTF8String(currentAbilityMianJi.getId()); 
		}
		if (currentAbilityYears != null) {
			setParms = setParms + "&" + currentAbilityYears.getParam() + "=" + currentAbilityYears.getId(); 
		}
		
		// Empty inputs send 0. Otherwise the raw, untrimmed text is appended.
		if (TextUtils.isEmpty(mBuyHouseMoney.getText())) {
			setParms = setParms + "&funds=0";
		} else {
			setParms = setParms + "&funds=" + mBuyHouseMoney.getText(); 
		}
		if (TextUtils.isEmpty(mEveryMonthMoney.getText())) {
			setParms = setParms + "&disposablePerMonth=0";
		} else {
			setParms = setParms + "&disposablePerMonth=" + mEveryMonthMoney.getText(); 
		}

		return setParms;
	}
	
	private void proDialogShow() {
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	private void proDialogDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	/**
	 * The dialog is shown before the request and dismissed on both success and error. On error
	 * nothing else happens, and the user stays on this step.
	 */
	private void loadCommitAbilitySearch() {
		proDialogShow();
		new Request<HouseAbilityResultUnit>(ApartmentApplication.getInstance())
		.url(UrlUtils.commitHouseAbilityParam(ApartmentApplication.getInstance().getCurrentCityId(), getParams())).cache(false)
		.clazz(HouseAbilityResultUnit.class).listener(new ResponseListener<HouseAbilityResultUnit>() {
			@Override
			public void loadFromCache(HouseAbilityResultUnit cacheResponse, long dataTime) {
				
			}
			
			@Override
			public void loadFinish(HouseAbilityResultUnit response, long dataTime) {
				proDialogDismiss();
				// A non-zero errorCode or null data only closes the dialog, with no navigation.
				if (response.getErrorCode() == 0 && response.getData() != null) {
					loadFinishAndSetData(response.getData());
				}
			}
			
			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				proDialogDismiss();
			}
		}).exec();
	}
	
	private void loadFinishAndSetData(HouseAbilityResultUnit.HouseAbilityResultJsonMode houseAbilityResultJsonMode) {
		// getParams is rebuilt here, so the saved string reflects the selections and inputs at the
		// time the response arrives.
		PreferenceManger.getInstance().saveUserData("ability_url_params", getParams());
		activity.replaceFragment(getFragment(houseAbilityResultJsonMode));
	}

	class GridViewClickListener implements AdapterView.OnItemClickListener {

		public GridViewClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: tap 20 years, then 30 years. The first is cleared and current=last=30.
			// Tapping 30 again clears it, which makes onClick refuse.
			HouseAbilityUnit.HouseAbilityYears houseAbilityYears = yearsList.get(position);
			if (houseAbilityYears.isSelected()) {
				houseAbilityYears.setSelected(false);
			} else {
				if (lastAbilityYears != null) {
					lastAbilityYears.setSelected(false);
				}
				houseAbilityYears.setSelected(true);
				currentAbilityYears = houseAbilityYears;
				lastAbilityYears = houseAbilityYears;
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buy_house_step_finish:
			// Checks run in this order (funds, loan years, monthly spending) on trimmed text, so
			// input that is only whitespace counts as empty.
			if (CommonUtils.isEmpty(mBuyHouseMoney.getText().toString().trim())) {
				showToast("请输入您当前的购房资金");
				return;
			}
			if (currentAbilityYears == null || !currentAbilityYears.isSelected()) {
				showToast("请选择您期望的贷款年限");
				return;
			}
			if (CommonUtils.isEmpty(mEveryMonthMoney.getText().toString().trim())) {
				showToast("请输入您每月可用于购房的支出");
				return;
			}
			loadCommitAbilitySearch();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both inputs are reset to "0" whenever the view is torn down.
		mBuyHouseMoney.setText("0");
		mEveryMonthMoney.setText("0");
	}

	/**
	 * The result fragment receives the response data under the key "HouseAbilityResultJsonMode".
	 */
	private HouseBuyAbilityStrepFinishFragment getFragment(HouseAbilityResultUnit.HouseAbilityResultJsonMode houseAbilityResultJsonMode) {
		HouseBuyAbilityStrepFinishFragment mIndexFragment = new HouseBuyAbilityStrepFinishFragment(activity);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseAbilityResultJsonMode", houseAbilityResultJsonMode);
		mIndexFragment.setArguments(bundle);
		return mIndexFragment;
	}

}
