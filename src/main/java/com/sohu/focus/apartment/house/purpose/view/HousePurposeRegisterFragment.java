/*
 * Collects a viewing-intent request (district, property type, an optional already-bought building
 * and a free-text comment) and submits it to the server. District and type are picked in separate
 * fragments that the host activity adds through returnMessageAndAddFragment. reInitData later
 * reads those picks back from this fragment's arguments under "district" and "type". The building
 * comes back from RelationSearchActivity through onActivityResult. Confirming needs at least one
 * condition, then opens HousePurposeLoginActivity. Only when that returns RESULT_OK are the stored
 * name and phone read and posted with the query string from getParams; a successful reply opens
 * HousePurposeResultActivity and finishes the host.
 */
package com.sohu.focus.apartment.house.purpose.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.house.purpose.listener.ReturnMessageListener;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeDistrictUnit;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeTagUnit;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.search.view.RelationSearchActivity;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.SwitchButton;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * HousePurposeRegisterFragment.java
 * <p/>
 * Function：看房意向登记
 */
@SuppressLint("ValidFragment")
public class HousePurposeRegisterFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * These two request codes tell the branches of onActivityResult apart, so they must stay
     * distinct.
     */
    private static final int REQUEST_SELECT_BUILD = 1001;
    private static final int REQUEST_LOGIN = 1002;

    /**
     * 期望区县
     */
    private TextView mDistrictSelect;

    /**
     * 楼盘类型
     */
    private TextView mTypeSelect;

    /**
     * 已购买
     */
    private LinearLayout mBuildSelectLayout;
    /**
     * 已买楼盘
     */
    private TextView mBuildSelect;

    /**
     * 已购买和未购买通知按钮
     */
    private SwitchButton mSwitchButton;

    /**
     * Used as the Intent context, the progress dialog owner, the target for fragment navigation
     * and the activity finished after success. It is set by the one-argument constructor or in
     * onActivityCreated, and cleared in gc.
     */
    private HousePurposeRegisterActivity activity;

    /**
     * Holds the building chosen in RelationSearchActivity. It is null until one is chosen and
     * again after the switch is turned off; when non-null, getParams adds groupId, projName and
     * buildId.
     */
    private KeyWordUnit.KeyWordData currentKeyWordData;

    /**
     * 期望区县
     */
    private HousePurposeDistrictUnit.HousePurposeDistrictData mHousePurposeDistrictData;

    /**
     * 楼盘类型
     */
    private HousePurposeTagUnit.HousePurposeTagData mHousePurposeTagData;

    /**
     * 补充说明
     */
    private EditText mCommentEdit;

    /**
     * 等待加载框
     */
    private ProgressDialog mProgressDialog;

    /**
     * The system recreates fragments through this constructor, so in that case activity is only
     * filled in by onActivityCreated.
     */
    public HousePurposeRegisterFragment() {
    }

    public HousePurposeRegisterFragment(HousePurposeRegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the root inflated in onCreateView. Every findViewById in init goes through it, so
     * init can only run after onCreateView, which onActivityCreated guarantees.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_house_purpose_register, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the host is some other activity, the field keeps whatever the constructor gave it, or
        // null.
        if (getActivity() instanceof HousePurposeRegisterActivity) {
            activity = (HousePurposeRegisterActivity)getActivity();
        }
        init();
    }

    private void init() {
        // The dialog is built from activity, so init has to follow the assignment above.
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));

        mDistrictSelect = (TextView)view.findViewById(R.id.district_select);
        view.findViewById(R.id.district_select_layout).setOnClickListener(this);

        mTypeSelect = (TextView)view.findViewById(R.id.type_select);
        view.findViewById(R.id.type_select_layout).setOnClickListener(this);

        mBuildSelectLayout = (LinearLayout)view.findViewById(R.id.build_select_layout);

        view.findViewById(R.id.build_select_switcher);

        mBuildSelect = (TextView)view.findViewById(R.id.build_select);
        view.findViewById(R.id.build_click_select_layout).setOnClickListener(this);

        mSwitchButton = (SwitchButton)view.findViewById(R.id.build_select_switcher);
        mSwitchButton.setOnCheckedChangeListener(this);

        mCommentEdit = (EditText)view.findViewById(R.id.comment_edit);

        view.findViewById(R.id.confirm).setOnClickListener(this);

        // Both each text view and its surrounding layout listen, which is why onClick lists both
        // ids per case.
        mDistrictSelect.setOnClickListener(this);
        mTypeSelect.setOnClickListener(this);
    }

    /**
     * The isShowing checks make repeated show or dismiss calls harmless, and the null check covers
     * the state after gc.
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
     * 重构数据
     */
    public void reInitData() {
        // Reads the picks stored under "district" and "type". A missing key sets the field to
        // null, while the label keeps its earlier text, because labels are only updated for a
        // non-null pick with a non-empty name.
        Bundle b = getArguments();
        mHousePurposeDistrictData = (HousePurposeDistrictUnit.HousePurposeDistrictData)b
                .getSerializable("district");
        mHousePurposeTagData = (HousePurposeTagUnit.HousePurposeTagData)b.getSerializable("type");
        if (mHousePurposeDistrictData != null
                && CommonUtils.notEmpty(mHousePurposeDistrictData.getDistrict_name())) {
            mDistrictSelect.setText(mHousePurposeDistrictData.getDistrict_name());
        }
        if (mHousePurposeTagData != null && CommonUtils.notEmpty(mHousePurposeTagData.getName())) {
            mTypeSelect.setText(mHousePurposeTagData.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that SingleTapUtil reports as too fast are dropped entirely, with no referral sent
        // and no navigation.
        if (!SingleTapUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.district_select_layout:
                case R.id.district_select:
                    ApartmentApplication.getInstance().startReferService("kfyxdj-xzyxqyy");
                    // 0 selects the district list fragment in jumpTargetFragment, and 1 selects
                    // the type list.
                    jumpTargetFragment(0);
                    break;
                case R.id.type_select_layout:
                case R.id.type_select:
                    ApartmentApplication.getInstance().startReferService("kfyxdj-xzyxlxy");
                    jumpTargetFragment(1);
                    break;
                case R.id.build_click_select_layout:
                case R.id.build_select:
                    ApartmentApplication.getInstance().startReferService("kfyxdj-qgly");
                    startActivityForResult(new Intent(activity, RelationSearchActivity.class),
                            REQUEST_SELECT_BUILD);
                    break;
                case R.id.confirm:
                    executeCommit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交请求前判断是否填写标签或登录状态
     */
    private void executeCommit() {
        // Validation passes if any one of district, type or building is set. A comment alone does
        // not count.
        if (mHousePurposeDistrictData == null && mHousePurposeTagData == null
                && currentKeyWordData == null) {
            showToast("请您至少选择一个意向条件");
        } else {
            ApartmentApplication.getInstance().startReferService("kfyxdj-yxqry");
            // Submission is deferred until this login activity returns RESULT_OK in
            // onActivityResult.
            startActivityForResult(new Intent(activity, HousePurposeLoginActivity.class),
                    REQUEST_LOGIN);
        }
    }

    /**
     * Builds the query-string tail that UrlUtils.commitHousePurpose appends, each pair starting
     * with '&'. For example, district "A" with id 5 plus comment " hi " gives
     * "&district=A&districtId=5&comment=" followed by the encoded " hi ". With nothing set, the
     * result is the empty string.
     */
    private String getParams() {
        String params = "";
        if (mHousePurposeDistrictData != null) {
            params = "&district=" + CommonUtils.toURLEncoded(mHousePurposeDistrictData
                    .getDistrict_name()) + "&districtId="
                    + mHousePurposeDistrictData.getDistrict_id();
        }
        if (mHousePurposeTagData != null) {
            params = params + "&tag=" + CommonUtils.toURLEncoded(mHousePurposeTagData.getName())
                    + "&tagId=" + mHousePurposeTagData.getLabel_id();
        }
        if (currentKeyWordData != null) {
            params = params + "&groupId=" + currentKeyWordData.getGroupId() + "&projName="
                    + CommonUtils.toURLEncoded(currentKeyWordData.getName()) + "&buildId="
                    + currentKeyWordData.getBuildId();
        }
        // Trimming only decides emptiness, so a whitespace-only comment is skipped but a real
        // comment is sent untrimmed.
        if (mCommentEdit.getText().toString().trim().length() > 0) {
            params = params + "&comment="
                    + CommonUtils.toURLEncoded(mCommentEdit.getText() + "");
        }
        return params;
    }

    /**
     * 提交已登录信息
     *
     * @param cityId
     * @param realName
     * @param mobile
     */
    private void loadCommit(String cityId, String realName, String mobile, String params) {
        // The dialog shown here is dismissed in both loadFinish and loadError.
        proDialogShow();
        Request<HousePurposeUnit> request = new Request<>(ApartmentApplication.getInstance());
        // Caching is off, so every submit goes to the network. realName is encoded here, while
        // params arrive already encoded from getParams.
        request
                .url(
                        UrlUtils.commitHousePurpose(cityId,
                                CommonUtils.toURLEncoded(realName), mobile, params)).cache(false)
                .method(1).clazz(HousePurposeUnit.class)
                .listener(new ResponseListener<HousePurposeUnit>() {

                    @Override
                    public void loadFromCache(HousePurposeUnit cacheResponse,
                            long dataTime) {
                    }

                    @Override
                    public void loadFinish(HousePurposeUnit response,
                            long dataTime) {
                        // Success needs both errorCode 0 and non-null data. Anything else shows
                        // the server's error message and stays on this screen.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            loadFinishAndSetData(response.getData());
                        } else {
                            showToast(response.getErrorMessage());
                        }
                        proDialogDismiss();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        proDialogDismiss();
                        CommonUtils
                                .makeToast(getString(R.string.network_problem_txt));
                    }
                }).exec();
    }

    /**
     * 跳转到意向结果页
     */
    private void loadFinishAndSetData(HousePurposeUnit.HousePurposeJsonModel housePurposeJsonModel) {
        // The extra key must match the one HousePurposeResultActivity.initData reads.
        ApartmentApplication.getInstance().startReferService("yxqry-yxlpjgy");
        Intent intent = new Intent(activity, HousePurposeResultActivity.class);
        intent.putExtra("house_purpose_json_model", housePurposeJsonModel);
        startActivity(intent);
        // Finishing the host removes the registration screen from the back stack once the result
        // page opens.
        activity.finish();
    }

    /**
     * Each list fragment is created once and reused on later taps, so it keeps its own state
     * between visits.
     */
    private HousePurposeDistrictFragment housePurposeDistrictFragment;//区县列表
    private HousePurposeTypeFragment housePurposeTypeFragment;//类型列表

    /**
     * A sign other than 0 or 1 leaves fragment null. Nothing is added unless the host implements
     * ReturnMessageListener.
     */
    private void jumpTargetFragment(int sign) {
        Fragment fragment = null;
        if (sign == 0) {
            if (housePurposeDistrictFragment == null) {
                housePurposeDistrictFragment = new HousePurposeDistrictFragment(activity);
            }
            fragment = housePurposeDistrictFragment;
        } else if (sign == 1) {
            if (housePurposeTypeFragment == null) {
                housePurposeTypeFragment = new HousePurposeTypeFragment(activity);
            }
            fragment = housePurposeTypeFragment;
        }
        if (activity instanceof ReturnMessageListener) {
            activity.returnMessageAndAddFragment(null, null, fragment);
        }
    }


    /**
     * The switch shows or hides the building picker. Turning it off also clears
     * currentKeyWordData and its name, so a building picked earlier is not sent.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mBuildSelectLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            mBuildSelectLayout.setVisibility(LinearLayout.GONE);
            currentKeyWordData = null;
            mBuildSelect.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves any earlier building selection in place.
        if (requestCode == REQUEST_SELECT_BUILD && resultCode == Activity.RESULT_OK && data != null) {
            currentKeyWordData = (KeyWordUnit.KeyWordData)data.getSerializableExtra("keyWordData");
            mBuildSelect.setText(currentKeyWordData.getName());
        }
        // Name and phone come from preferences, defaulting to empty strings. getParams runs at
        // this moment, so the current comment text is what gets sent.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            String name = PreferenceManger.getInstance().getDefaultStringData(
                    "signin_name", "");
            String phone = PreferenceManger.getInstance().getDefaultStringData(
                    "signin_phone", "");
            loadCommit(ApartmentApplication.getInstance().getCurrentCityId(), name, phone,
                    getParams());
        }
    }

    /**
     * Releases held views, data and the host reference. The dialog is dismissed before it is
     * released so no window stays attached.
     */
    @Override
    protected void gc() {
        super.gc();
        view = null;
        mDistrictSelect = null;
        mTypeSelect = null;
        mBuildSelectLayout = null;
        mSwitchButton = null;
        activity = null;
        housePurposeTypeFragment = null;
        currentKeyWordData = null;
        mHousePurposeDistrictData = null;
        mHousePurposeTagData = null;
        mCommentEdit = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog.gc();
            mProgressDialog = null;
        }

    }

}
