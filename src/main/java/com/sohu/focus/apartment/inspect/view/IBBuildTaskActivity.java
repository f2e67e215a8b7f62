/*
 * Shows the building task for one group: it loads verified and unverified buildings, a price and a
 * cap on new buildings from the server, and reads locally found new buildings from the database.
 * Three grids share the lists behind their adapters, so each load changes those lists in place and
 * then notifies the adapter. Tapping an unverified building, a new building or the add tile opens
 * IBBuildTaskSubmitActivity with a status code ("0" unverified, "2" new) and the names already
 * taken. When a new building is saved there, RESULT_OK comes back and the local list is read
 * again; deleting a new building removes it from the database and from the grid.
 */
package com.sohu.focus.apartment.inspect.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.adapter.FindNewAdapter;
import com.sohu.focus.apartment.inspect.adapter.IBBuildAdapter;
import com.sohu.focus.apartment.inspect.model.IBBuildTaskModel;
import com.sohu.focus.apartment.inspect.model.IBBuildTaskModel.IBBuildTaskData;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.NoShareWebActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias(value = "ldrwldlbym")
public class IBBuildTaskActivity extends BaseFragmentActivity implements View.OnClickListener,
        FindNewAdapter.OnDeleteListner {
    private TextView priceDesc, price;
    private AutoHeightGridView certBuildGrid, unCertBuildGrid, findNewGrid;
    /**
     * These lists back the verified and unverified grids. The adapters hold these same instances,
     * so the lists are filled in place and never reassigned.
     */
    private List<IBBuildTaskModel.IBBuildTaskData> certBuildData = new ArrayList<IBBuildTaskData>(10),
            unCertBuildData = new ArrayList<IBBuildTaskData>(10);
    /**
     * newDatas holds the buildings read from the database and is replaced on each reload. allDatas
     * backs the new-building grid and is rebuilt as newDatas, followed by the add tile when there
     * is room.
     */
    private List<IBBuildTaskData> newDatas = new ArrayList<IBBuildTaskData>(), 
            allDatas = new ArrayList<IBBuildTaskData>();
    private IBBuildAdapter certAdapter, unCertAdapter;
    private FindNewAdapter newAdapter;
    private String groupId, mLongitude, mLatitude, mBuildsName, mCityId;
    /**
     * Placeholder item with status "-1" that the new-building grid shows as its add tile; the
     * click handler recognises it by that status.
     */
    private IBBuildTaskData holder = new IBBuildTaskData();
    private IBDataBaseController ibDataBase;
    /**
     * Cap on new buildings, parsed from the server's max count. It stays 0 until a successful
     * response supplies one, and while it is 0 the check "size < cap" is false, so no add tile is
     * shown.
     */
    private int maxLoudongNum = 0;
    private LinearLayout divider;
    private RelativeLayout verifyLayout, unVerifyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buildtask);
        setCustomFailedView(R.id.failed_view);
        setRefreshView(R.id.refresh_view);
        setSucceedView(R.id.succeed_layout);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        initTitle();
        // initView must run before initData, because initData attaches adapters and listeners to
        // the grids found here.
        initView();
        initData();
        getNetData();
        // This may run while maxLoudongNum is still 0, in which case no add tile is added here and
        // loadFinish adds it once the cap is known.
        getNewBuildsData();
        // Records an analytics event for opening this screen.
        MobclickAgent.onEvent(this,"踩盘楼栋任务");
    }

    @Override
    protected void initTitleView() {
        // The right view opens the review standard page and the left view closes the screen; both
        // go through onClick.
        mTitleHelper.setRightView("审核标准", this);
        mTitleHelper.setLeftViewVisable(View.VISIBLE);
        mTitleHelper.mRightTextView.setTextColor(getResources().getColor(R.color.new_text_light_black));
        mTitleHelper.setLeftViewOnClickListener(this);
        mTitleHelper.setCenterViewText("楼栋信息");
    }

    private void initView() {
        certBuildGrid = (AutoHeightGridView) findViewById(R.id.cert_build_grid);
        unCertBuildGrid = (AutoHeightGridView) findViewById(R.id.uncert_build_grid);
        findNewGrid = (AutoHeightGridView) findViewById(R.id.find_new_grid);
        priceDesc = (TextView) findViewById(R.id.price_desc);
        price = (TextView) findViewById(R.id.build_price);
        verifyLayout = (RelativeLayout) findViewById(R.id.grid_layout);
        unVerifyLayout = (RelativeLayout) findViewById(R.id.grid_layout2);
        divider = (LinearLayout) findViewById(R.id.small_divider1);
    }

    private void initData() {
        ibDataBase = IBDataBaseController.getInstance(this);
        groupId = getIntent().getStringExtra("group_id");
        // 定位
        mLongitude = getIntent().getStringExtra("longitude");
        mLatitude = getIntent().getStringExtra("latitude");
        mBuildsName = getIntent().getStringExtra("buildName");
        mCityId = getIntent().getStringExtra("city_id");
        // When the intent has no city id, the app's current city is used for the request URL.
        if (CommonUtils.isEmpty(mCityId)) {
            mCityId = ApartmentApplication.getInstance().getCurrentCityId();
        }
        // The status "-1" is what the new-grid click handler checks to tell the add tile from a
        // real building.
        holder.setStatus("-1");
        certAdapter = new IBBuildAdapter(this, true);
        certAdapter.setData(certBuildData);
        certBuildGrid.setAdapter(certAdapter);

        unCertAdapter = new IBBuildAdapter(this, false);
        unCertAdapter.setData(unCertBuildData);
        unCertBuildGrid.setAdapter(unCertAdapter);
        unCertBuildGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                // location indexes unCertBuildData directly, matching the data given to
                // unCertAdapter. Status "0" makes the submit screen lock the name field.
                jumpToSubmitUnitActivity(unCertBuildData.get(location), "0");
            }
        });
        newAdapter = new FindNewAdapter(this, this);
        newAdapter.setData(allDatas);
        findNewGrid.setAdapter(newAdapter);
        findNewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                // When the add tile is tapped, a fresh building is created. Its id is the current
                // time in milliseconds as a string, its name is empty and its photo limit is 3.
                if (allDatas.get(location).getStatus().equals("-1")) {
                    IBBuildTaskData data = new IBBuildTaskData();
                    data.setLoudongId("" + System.currentTimeMillis());
                    data.setLoudongName("");
                    data.setMaxPicCount("3");
                    jumpToSubmitUnitActivity(data, "2");
                } else {
                    jumpToSubmitUnitActivity(allDatas.get(location), "2");
                }
            }
        });
    }

    private void getNetData() {
        // Switches to the refresh view before the request starts.
        onRefresh();
        new Request<IBBuildTaskModel>(this).url(UrlUtils.getInspectBuildBuildTaskInfo(groupId, mCityId))
                .clazz(IBBuildTaskModel.class).method(0).cache(false)
                .listener(new ResponseListener<IBBuildTaskModel>() {

                    @Override
                    public void loadFromCache(IBBuildTaskModel cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(IBBuildTaskModel response, long curTime) {
                        // Success means error code 0 with non-null data. Anything else shows the
                        // common failure view, and its reload runs this request again.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            if(CommonUtils.notEmpty(response.getData().getVerifiedList())){
                                certBuildData.addAll(response.getData().getVerifiedList());
                                verifyLayout.setVisibility(View.VISIBLE);
                                // The divider only appears when both the verified and the
                                // unverified lists are non-empty.
                                if(CommonUtils.notEmpty(response.getData().getUnVerifiedList())){
                                    divider.setVisibility(View.VISIBLE);
                                }
                            }
                            if(CommonUtils.notEmpty(response.getData().getUnVerifiedList())){
                                unCertBuildData.addAll(response.getData().getUnVerifiedList());
                                unVerifyLayout.setVisibility(View.VISIBLE);
                            }
                            // If parsing fails, the previous cap is kept (0 at first). For
                            // example, "5" allows up to five new buildings before the add tile
                            // stops appearing.
                            String num = response.getData().getMaxCount();
                            if (CommonUtils.notEmpty(num)) {
                                try {
                                    maxLoudongNum = Integer.parseInt(num);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (newDatas.size() < maxLoudongNum) {
                                // This appends the add tile after whatever local buildings
                                // getNewBuildsData already loaded, while they are below the cap.
                                allDatas.add(holder);
                                newAdapter.notifyDataSetChanged();
                            }
                            // The price text shown here is later read back from the view and sent
                            // as the "price" extra.
                            priceDesc.setText(response.getData().getPriceDesc());
                            price.setText(response.getData().getPrice());
                            certAdapter.notifyDataSetChanged();
                            unCertAdapter.notifyDataSetChanged();
                            onSucceed();
                        } else {
                            onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    getNetData();
                                }
                            });
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE error) {
                        // On a network error, the net error view is shown and its reload runs
                        // getNetData again.
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                getNetData();
                            }
                        });
                    }
                }).exec();
    }

    private void getNewBuildsData() {
        // Reloads newDatas from the database for this group and rebuilds allDatas. For example,
        // with a cap of 3 and two stored buildings the grid shows two items plus the add tile;
        // with three stored buildings it shows only those three.
        newDatas = ibDataBase.queryNewBuilds(groupId);
        allDatas.clear();
        allDatas.addAll(newDatas);
        if (newDatas.size() < maxLoudongNum) {
            allDatas.add(holder);
        }
        newAdapter.notifyDataSetChanged();
    }

    private void jumpToSubmitUnitActivity(IBBuildTaskData build, String status) {
        // The request code 1 passed below is the one onActivityResult checks before reloading.
        BizIntent intent = new BizIntent(IBBuildTaskActivity.this, IBBuildTaskSubmitActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("build", build);
        intent.putExtra("build_status", status);
        // The price is taken from the TextView, so it is empty until loadFinish has filled it.
        intent.putExtra("price", price.getText().toString());
        // The names already in use go along so the submit screen can reject a duplicate building
        // name.
        intent.putStringArrayListExtra("existedBuilds", getVerifiedBuildsName());
        intent.putExtra("longitude", mLongitude);
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("buildName", mBuildsName);
        startActivityForResult(intent, 1);
        overridePendingTransitions();
    }

    /**
     * Collects names from the verified, unverified and local new lists, in that order, keeping
     * duplicates. For a new building, the submit screen removes that building's own name from this
     * list.
     */
    private ArrayList<String> getVerifiedBuildsName() {
        ArrayList<String> verifiedBuildsName = new ArrayList<String>();
        for (IBBuildTaskData data : certBuildData) {
            verifiedBuildsName.add(data.getLoudongName());
        }
        for (IBBuildTaskData data : unCertBuildData) {
            verifiedBuildsName.add(data.getLoudongName());
        }
        for (IBBuildTaskData data : newDatas) {
            verifiedBuildsName.add(data.getLoudongName());
        }
        return verifiedBuildsName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only for request 1 with RESULT_OK, which the submit screen sets after
        // saving a building with status "2".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getNewBuildsData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After scrollToFinishActivity runs, the key event is still passed on to super.
            scrollToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                scrollToFinishActivity();
                break;
            case R.id.right_view:
                // Opens the help page in a web activity with a fixed title.
                Intent intent = new Intent(IBBuildTaskActivity.this, NoShareWebActivity.class);
                intent.putExtra("url", "https://static.example/public_photo/appPage/help/building.html");
                intent.putExtra("title", "楼栋信息审核标准");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDelete(final IBBuildTaskData data) {
        // Asks for confirmation first. The positive button is the cancel action and has no
        // listener; the negative button carries the delete.
        new FocusAlertDialog.Builder(IBBuildTaskActivity.this).setMessage("确定要删除所选楼栋吗？").setPositiveButton("取消", null)
                .setNegativeButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Deletes the row keyed by group, building id and current user id. The
                        // grid is then rebuilt from newDatas without the removed item, and the add
                        // tile is appended.
                        ibDataBase.deleteBuildTaskByLoudongId(groupId, data.getLoudongId(),
                                AccountManger.getInstance().getUid());
                        allDatas.clear();
                        newDatas.remove(data);
                        allDatas.addAll(newDatas);
                        allDatas.add(holder);
                        newAdapter.notifyDataSetChanged();
                    }
                }).setCancelable(true).create().show();

    }
}
