/*
 * Runs the second step of the evaluation. It reads the step-one choices and the years list from
 * its arguments, shows the years in a single-choice grid, and takes funds and monthly spending
 * from two text fields. When finish is tapped, it checks the funds, the years and the monthly
 * amount, builds a query string from all choices and sends it for the current city while a
 * progress dialog shows. On a good reply it stores the same query string in preferences and swaps
 * in the finish fragment with the result.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ability.HouseAbilityResultUnit;
import com.sohu.focus.apartment.model.ability.HouseAbilityUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.view.adapter.HouseBuyAbilityStepAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class HouseBuyAbilityStrepTwoFragment extends BaseFragment implements
        View.OnClickListener {

    private GridView mGridView;
    private HouseBuyAbilityStepAdapter mAdapter;
    private EditText mBuyHouseMoney, mEveryMonthMoney;
    private List<HouseAbilityUnit.HouseAbilityYears> yearsList;
    private HouseAbilityUnit.HouseAbilityPurposes currentAbilityPurposes;
    /**
     * Holds the districts chosen in step one, keyed by id. It is read only when building the
     * parameters.
     */
    private HashMap<String, HouseAbilityUnit.HouseAbilityDistricts> map;
    private HouseAbilityUnit.HouseAbilityMianJi currentAbilityMianJi;
    private View view;
    private HouseBuyAbilityEvaluationActivity activity;
    /**
     * Holds the chosen years item and the one to clear when another is tapped. currentAbilityYears
     * stays set after a deselect, so onClick also checks isSelected.
     */
    private HouseAbilityUnit.HouseAbilityYears currentAbilityYears, lastAbilityYears;
    private ProgressDialog mProgressDialog;
    private HouseAbilityUnit.HouseAbilityDistricts currentAbilityDistricts;

    public HouseBuyAbilityStrepTwoFragment() {
    }

    /**
     * Stores the activity directly. If the fragment is created through the no-argument
     * constructor, onActivityCreated falls back to getActivity().
     */
    public HouseBuyAbilityStrepTwoFragment(HouseBuyAbilityEvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.layout_buy_house_ability_evaluation2, container, false);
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
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("正在评估...");
        // The arguments are expected to be the bundle built by step one's getFragment, and the
        // keys below must match it.
        Bundle bundle = getArguments();
        yearsList = (List<HouseAbilityUnit.HouseAbilityYears>) bundle.getSerializable("yearsList");
        currentAbilityPurposes = (HouseAbilityUnit.HouseAbilityPurposes) bundle.getSerializable("HouseAbilityPurposes");
        currentAbilityMianJi = (HouseAbilityUnit.HouseAbilityMianJi) bundle.getSerializable("HouseAbilityMianJi");
        map = (HashMap<String, HouseAbilityUnit.HouseAbilityDistricts>) bundle.getSerializable("HouseAbilityDistrictsMap");
        mGridView = (GridView) view.findViewById(R.id.grid_buy_house_year);
        TextView finish = (TextView) this.view.findViewById(R.id.buy_house_step_finish);
        mBuyHouseMoney = (EditText) this.view.findViewById(R.id.buy_house_money);
        mEveryMonthMoney = (EditText) this.view.findViewById(R.id.every_month_money);
        TextView step2 = (TextView) this.view.findViewById(R.id.step_2);
        // Highlights the step indicator for step two.
        step2.setBackgroundResource(R.drawable.house_ability_selected_step2);
        finish.setOnClickListener(this);
        mAdapter = new HouseBuyAbilityStepAdapter(ApartmentApplication
                .getInstance(), 4);
        mAdapter.setData(yearsList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new GridViewClickListener());
        mAdapter.notifyDataSetChanged();
        // Tells the activity that step two is showing.
        activity.setCurrentFragmentType(2);
    }

    /**
     * Builds a query fragment in which every pair begins with "&": one pair for each chosen value,
     * then the two amounts.
     */
    private String getParams() {
        String params = "";
        if (currentAbilityPurposes != null) {
            params += "&" + currentAbilityPurposes.getParam() + "=" + currentAbilityPurposes.getId();
        }
        // Joins all district ids with commas in HashMap iteration order and takes the parameter
        // name from the last entry visited. For example, ids 12 and 15 whose param is district
        // give &district=12,15, though the order may vary. An empty map leaves the name empty, so
        // nothing is added.
        if (map != null) {
            String valueID = "";
            String paramTitle = "";
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                if ("".equals(valueID)) {
                    valueID = id;
                } else {
                    valueID += "," + id;
                }
                paramTitle = map.get(id).getParam();
            }
            if (paramTitle != null && !"".equals(paramTitle)) {
                params += "&" + paramTitle + "=" + valueID;
            }
        }
        if (currentAbilityMianJi != null) {
            // The area id is the only value that is UTF-8 encoded here.
            params += "&" + currentAbilityMianJi.getParam() + "=" + UrlUtils.getUTF8String(currentAbilityMianJi.getId());
        }
        if (currentAbilityYears != null) {
            params += "&" + currentAbilityYears.getParam() + "=" + currentAbilityYears.getId();
        }
        // An empty field sends 0; otherwise the text is appended as typed.
        if (TextUtils.isEmpty(mBuyHouseMoney.getText())) {
            params += "&funds=0";
        } else {
            params += "&funds=" + mBuyHouseMoney.getText();
        }
        if (TextUtils.isEmpty(mEveryMonthMoney.getText())) {
            params += "&disposablePerMonth=0";
        } else {
            params += "&disposablePerMonth=" + mEveryMonthMoney.getText();
        }
        return params;
    }

    /**
     * The isShowing guard avoids showing the dialog twice on repeated taps.
     */
    private void proDialogShow() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void proDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Calls getParams when the request is built, so the years and amounts are those present at the
     * tap. The dialog is dismissed on both success and error, and an error shows nothing further.
     */
    private void loadCommitAbilitySearch() {
        proDialogShow();
        new Request<HouseAbilityResultUnit>(ApartmentApplication.getInstance())
                .url(UrlUtils.commitHouseAbilityParam(ApartmentApplication.getInstance().getCurrentCityId(), getParams()))
                .cache(false).clazz(HouseAbilityResultUnit.class)
                .listener(new ResponseListener<HouseAbilityResultUnit>() {
                    @Override
                    public void loadFromCache(HouseAbilityResultUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HouseAbilityResultUnit response, long dataTime) {
                        proDialogDismiss();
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
        // Calls getParams again, so the saved string reflects the fields at response time.
        PreferenceManger.getInstance().saveUserData("ability_url_params", getParams());
        activity.replaceFragment(getFragment(houseAbilityResultJsonMode));
    }

    /**
     * The finish fragment reads the result from its arguments under this key.
     */
    private HouseBuyAbilityStrepFinishFragment getFragment(HouseAbilityResultUnit.HouseAbilityResultJsonMode houseAbilityResultJsonMode) {
        HouseBuyAbilityStrepFinishFragment fragment = new HouseBuyAbilityStrepFinishFragment(activity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseAbilityResultJsonMode", houseAbilityResultJsonMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    class GridViewClickListener implements AdapterView.OnItemClickListener {

        public GridViewClickListener() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Single choice: tapping the selected year deselects it, and tapping another year
            // first clears lastAbilityYears.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_house_step_finish:
                // The checks run in the order funds, years, monthly amount, and only the first
                // failing one shows its toast.
                if (CommonUtils.isEmpty(mBuyHouseMoney.getText().toString().trim())) {
                    showToast("请输入您当前的购房资金");
                } else if (currentAbilityYears == null || !currentAbilityYears.isSelected()) {
                    showToast("请选择您期望的贷款年限");
                } else if (CommonUtils.isEmpty(mEveryMonthMoney.getText().toString().trim())) {
                    showToast("请输入您每月可用于购房的支出");
                } else {
                    loadCommitAbilitySearch();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets both amount fields to "0" as the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBuyHouseMoney.setText("0");
        mEveryMonthMoney.setText("0");
    }
}
