/*
 * Edits one building for an inspection task. It reads the building, its status code, the price and
 * the names already taken from the intent, and fills the form from a locally saved row when one
 * exists. A photo upload fragment is attached for this building, with its photo limit taken from
 * the building data. The name is checked against taken names when the field loses focus and again
 * in isDataValid. saveInfo writes the form to the local database, updating a stored row or
 * inserting a new one, and for a new building ("2") sets RESULT_OK so the list screen reloads.
 */
package com.sohu.focus.apartment.inspect.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.inspect.model.IBBuildTaskModel.IBBuildTaskData;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.lib.upload.PhotoShowInspectFragment;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;

import java.util.ArrayList;

/***
 * 添加楼栋信息
 */
@BizAlias(value = "ldrwxqym")
public class IBBuildTaskSubmitActivity extends AbsInspenctBuildsActivity {
    private TextView buildPrice, imgDesc;
    private EditText buildName, unitNum;
    private Button saveBtn;
    /**
     * build is the building passed in the intent. tempData is a snapshot of the form at load time,
     * used to detect changes.
     */
    private IBBuildTaskData build, tempData;
    private String buildStatus, price, mBuildsName;
    private ArrayList<String> existedBuildsName;
    private IBDataBaseController ibDataBase;
    /**
     * data is the stored row found at load, or null if none exists; it decides between update and
     * insert in saveInfo.
     */
    private IBBuildTaskData data;
    private PhotoShowInspectFragment mUploadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buildtask_submit);
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        initTitle();
        initView();
        getData();
        // This must come after getData, because setReceiveTaskStatus reads buildStatus, which is
        // only set there.
        setReceiveTaskStatus(isReceivedTask);
        setUploadFragmentClickable();
    }

    private void initView() {
        buildPrice = (TextView) findViewById(R.id.build_price);
        buildName = (EditText) findViewById(R.id.build_name_edittext);
        unitNum = (EditText) findViewById(R.id.unit_num_edittext);
        saveBtn = (Button) findViewById(R.id.save);
        imgDesc=(TextView) findViewById(R.id.desc);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 软键盘
        imm.hideSoftInputFromWindow(buildName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(unitNum.getWindowToken(), 0);
        setEdittextNoSpeChar(buildName, nameFilter);
        buildName.setOnClickListener(new EditTextClickListner());
        unitNum.setOnClickListener(new EditTextClickListner());
        saveBtn.setOnClickListener(this);
    }

    private void getData() {
        // MISSION_TYPE is set before imgData below copies it.
        MISSION_TYPE = "3";
        ibDataBase = IBDataBaseController.getInstance(this);
        mBuildsName = getIntent().getStringExtra("buildName");
        build = (IBBuildTaskData) getIntent().getSerializableExtra("build");
        buildStatus = getIntent().getStringExtra("build_status");
        price = getIntent().getStringExtra("price");
        existedBuildsName = getIntent().getStringArrayListExtra("existedBuilds");
        // For a new building, its own name is removed from the taken list, so saving it again
        // under the same name passes isNameValid. remove drops only the first match.
        if (buildStatus.equals("2") && CommonUtils.notEmpty(existedBuildsName)) {
            existedBuildsName.remove(build.getLoudongName());
        }
        if(CommonUtils.notEmpty(build.getPicDesc())){
            imgDesc.setText(build.getPicDesc());
        }
        if (CommonUtils.notEmpty(price)) {
            buildPrice.setText(price);
        }

        UploadImgData imgData = new UploadImgData();
        imgData.setUserId(AccountManger.getInstance().getUid());
        imgData.setGroupId(groupId);
        imgData.setLoudongId(build.getLoudongId());
        imgData.setIbMission(MISSION_TYPE);
        imgData.setIbMissionSubType("1");
        mUploadFragment = PhotoShowInspectFragment.getInstance(imgData);
        getSupportFragmentManager().beginTransaction().replace(R.id.build_upload, mUploadFragment).commit();
        // The upload fragment is built with the user, group and building ids and this task's
        // mission type and subtype.
        mUploadFragment.setLocationLegal(new MyLocationLegal());

        int maxPhoto;
        // Parses the photo limit. For example, "5" gives 5, while a null, empty or non-numeric
        // value falls back to 3.
        try {
            maxPhoto = Integer.parseInt(build.getMaxPicCount());
        } catch (Exception e) {
            e.printStackTrace();
            maxPhoto = 3;
        }
        mUploadFragment.setMaxPhoto(maxPhoto);
        mUploadFragment.setBuildsName(mBuildsName);
        mFragmentList.add(mUploadFragment);

        if (buildStatus.equals("0")) {
            buildName.setEnabled(false);
        }

        // Looks up the stored row by group, building id and user id. If one exists, the form shows
        // its saved name and unit count and the row becomes the snapshot. Otherwise the name comes
        // from the intent and the snapshot is built from the form, so an untouched form compares
        // equal.
        data = ibDataBase.queryBuildInfo(groupId, build.getLoudongId(), AccountManger.getInstance().getUid());
        if (data != null) {
            buildName.setText(data.getLoudongName());
            unitNum.setText(data.getUnitNum());
            tempData = data;
        } else {
            buildName.setText(build.getLoudongName());
            tempData = getBuildData();
        }

        buildName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the field, a name that is already taken is cleared and a toast
                // is shown.
                if (hasFocus == false
                        && !isNameValid(buildName.getText().toString())) {
                    buildName.setText("");
                    CommonUtils.makeToast("该楼栋名已存在");
                }
            }
        });
    }

    /**
     * The match is exact and case-sensitive. An empty or null list, or status "0", always counts
     * as valid.
     */
    private boolean isNameValid(String str) {
        boolean valid = true;
        if (!CommonUtils.isEmpty(existedBuildsName) && !buildStatus.equals("0")) {
            for (String name : existedBuildsName) {
                if (str.equals(name)) {
                    valid = false;
                    break;
                }
            }
        }

        return valid;
    }

    @Override
    protected void initTitleView() {
        mTitleHelper.setRightView("审核标准", this);
        mTitleHelper.setLeftViewVisable(View.VISIBLE);
        mTitleHelper.mRightTextView.setTextColor(getResources().getColor(R.color.new_text_light_black));
        mTitleHelper.setLeftViewOnClickListener(this);
        mTitleHelper.setCenterViewText("楼栋信息");
    }

    @Override
    protected UploadImgData updateNecessaryId(UploadImgData necessaryData) {
        necessaryData.setLoudongId(build.getLoudongId());
        return necessaryData;
    }

    @Override
    protected void saveInfo() {
        // Updates when a stored row was found at load, otherwise inserts.
        if (data != null) {
            ibDataBase.updateBuildInfo(getBuildData());
        } else {
            ibDataBase.saveBuildInfo(getBuildData());
        }
        if (buildStatus.equals("2")) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected boolean isDataChanged() {
        // The comparison uses IBBuildTaskData.equals on the form data and also counts image
        // changes.
        return !tempData.equals(getBuildData()) || isUpladImgChanged();
    }

    private IBBuildTaskData getBuildData() {
        IBBuildTaskData newData = new IBBuildTaskData();
        newData.setGroupId(groupId);
        newData.setLoudongId(build.getLoudongId());
        newData.setUid(AccountManger.getInstance().getUid());
        // The mission id is always "2", the status is the code from the intent and the uid is the
        // current account.
        newData.setIbMissionId("2");
        newData.setLoudongName(buildName.getText().toString());
        newData.setUnitNum(unitNum.getText().toString());
        newData.setStatus(buildStatus);
        return newData;
    }

    @Override
    protected void setReceiveTaskStatus(boolean status) {
        // The name's input type is toggled only for new buildings; for status "0" the field was
        // already disabled in getData.
        if (buildStatus.equals("2")) {
            if (status) {
                buildName.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                buildName.setInputType(InputType.TYPE_NULL);
            }
        }
        if (status) {
            saveBtn.setText("保存");
            unitNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            saveBtn.setText("抢任务");
            unitNum.setInputType(InputType.TYPE_NULL);
        }
    }

    @Override
    protected boolean isDataValid() {
        // Name, unit count and photos must all be valid before the duplicate check. A taken name
        // is cleared, showText is set and false is returned.
        if (CommonUtils.notEmpty(buildName.getText().toString())
                && CommonUtils.notEmpty(unitNum.getText().toString()) && isUploadImgValid()) {
            if (!isNameValid(buildName.getText().toString())) {
                buildName.setText("");
                showText = "该楼栋名已存在";
            } else {
                return true;
            }
        } else {
            showText = "请完善信息并提供相应照片";
        }
        return false;
    }

}
