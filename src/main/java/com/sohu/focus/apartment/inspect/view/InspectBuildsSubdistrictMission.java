/*
 * Shows the photo task for one building group. It reads the group id, city id and building name
 * from the launching intent and fetches that group's photo categories from the server. It then
 * fills up to three fixed on-screen slots, giving each category its name, price, description and a
 * PhotoShowInspectFragment for taking photos. onCreate must run init before loadData, because the
 * response handler writes into the TextViews and the button that init looks up. Every fragment
 * built is kept in the inherited mFragmentList, which the task-status, validity and change checks
 * walk over.
 */
package com.sohu.focus.apartment.inspect.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.IBSubdistrictUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoShowInspectFragment;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AbsInspenctBuildsActivity and uses the inherited fields MISSION_TYPE, isReceivedTask,
 * mFragmentList, mTitleHelper and showText, none of which are declared here.
 */
@BizAlias("sjrwym")
/**
 * 实看任务
 */
public class InspectBuildsSubdistrictMission extends AbsInspenctBuildsActivity{

    /**
     * The One, Two and Three views belong to the first, second and third category in server order,
     * which is the index i handed to setDataAndReplace.
     */
    private TextView mNameOne,
            mNameTwo,
            mNameThree;
    private TextView mPriceOne,
            mPriceTwo,
            mPriceThree;
    private TextView mDescriptionOne,
            mDescriptionTwo,
            mDescriptionThree;
    /**
     * Each residue view shows how many more photos its category accepts, computed as the category
     * maximum minus the photos taken so far.
     */
    private TextView mResidueOne,
            mResidueTwo,
            mResidueThree;

    /**
     * Its label switches between the save text and the grab-task text in setReceiveTaskStatus, and
     * this activity handles its clicks.
     */
    private TextView mReceiveSaveBtn;

    /**
     * Overwritten in init by the "buildName" intent extra, then passed to every photo fragment in
     * setDataAndReplace.
     */
    private String mBuildsName = "www";

    /**
     * Replaced as a whole by the server list after a successful load; it is not appended to.
     */
    private ArrayList<IBSubdistrictUnit.IBSubdistrictData> mDataList
                                                            = new ArrayList<IBSubdistrictUnit.IBSubdistrictData>();

    /**
     * Both ids come from intent extras in init and are used to build the request URL and the
     * upload descriptors.
     */
    private String mGroupId = "";
    private String mCityId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_builds_subdistrict_mission);

        setCustomFailedView(R.id.failed_view);
        setRefreshView(R.id.refresh_view);
        setSucceedView(R.id.succeed_layout);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);

        initTitle();


        init();

        loadData();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The left and right title views register this activity as their click listener.
        mTitleHelper.setLeftViewVisable(View.VISIBLE);
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("实景图片");
        mTitleHelper.setRightView("审核标准", this);
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_light_black));
    }

    private void init(){
        // Must be set before any fragment is built, because loadDataFinish copies it into each
        // upload descriptor's mission field.
        MISSION_TYPE = "1";       //实看任务
        mGroupId = getIntent().getStringExtra("group_id");
        mCityId = getIntent().getStringExtra("city_id");
        // If the intent carries no usable city id, the application's current city is used instead.
        if (CommonUtils.isEmpty(mCityId)){
            mCityId = ApartmentApplication.getInstance().getCurrentCityId();
        }
        mBuildsName = getIntent().getStringExtra("buildName");

        mNameOne = (TextView)findViewById(R.id.type_name_one);
        mPriceOne = (TextView)findViewById(R.id.price_one);
        mDescriptionOne = (TextView)findViewById(R.id.description_one);
        mResidueOne = (TextView)findViewById(R.id.residue_subdistrict_photo_one);
        mNameTwo = (TextView)findViewById(R.id.type_name_two);
        mPriceTwo = (TextView)findViewById(R.id.price_two);
        mDescriptionTwo = (TextView)findViewById(R.id.description_two);
        mResidueTwo = (TextView)findViewById(R.id.residue_subdistrict_photo_two);
        mNameThree = (TextView)findViewById(R.id.type_name_three);
        mPriceThree = (TextView)findViewById(R.id.price_three);
        mDescriptionThree = (TextView)findViewById(R.id.description_three);
        mResidueThree = (TextView)findViewById(R.id.residue_subdistrict_photo_three);

        mReceiveSaveBtn = (TextView)findViewById(R.id.save);

        // No fragments from this load exist yet at this point, so this call only sets the button
        // label; the fragments receive the flag in loadDataFinish.
        setReceiveTaskStatus(isReceivedTask);
        mReceiveSaveBtn.setOnClickListener(this);

        showText = "请先拍照";
    }

    /**
     * 加载网络数据
     */
    private void loadData(){
        // Switches to the refresh view, and every retry from a failure view passes back through
        // here.
        onRefresh();
        Request<IBSubdistrictUnit> r = new Request<>(this);
        // cache(false) together with the empty loadFromCache means only a fresh network response
        // can reach the screen.
        r.url(UrlUtils.getSubdistrictUrl(mGroupId,mCityId)).cache(false).clazz(IBSubdistrictUnit.class)
                .listener(new ResponseListener<IBSubdistrictUnit>() {
                    @Override
                    public void loadFromCache(IBSubdistrictUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(IBSubdistrictUnit response, long dataTime) {
                        // Success needs a non-null response, error code 0 and non-null data;
                        // anything else shows the common failed view, whose reload runs the whole
                        // load again.
                        if (response != null && response.getErrorCode() == 0 && response.getData() != null) {
                            mDataList = response.getData().getList();
                            loadDataFinish(mDataList);
                            onSucceed();
                        } else {
                            onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    loadData();
                                }
                            });
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A transport error shows the network-error view instead, also with a
                        // reload that calls loadData again.
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadData();
                            }
                        });
                    }
                }).exec();
    }

    /**
     * Builds one upload descriptor and one fragment per category in list order; the loop index
     * picks the slot, and the category type becomes the subtype string, so type 3 gives "3".
     */
    private void loadDataFinish(List<IBSubdistrictUnit.IBSubdistrictData> dataList){
        // 添加Fragment
        for(int i = 0; i < dataList.size(); i ++){
            final UploadImgModel.UploadImgData data = new UploadImgModel.UploadImgData();
            data.setUserId(AccountManger.getInstance().getUid());
            data.setGroupId(mGroupId);
            data.setIbMission(MISSION_TYPE);
            data.setIbMissionSubType("" + dataList.get(i).getType());
            final PhotoShowInspectFragment fragment = PhotoShowInspectFragment.getInstance(data);
            // Only indexes 0, 1 and 2 have a slot, so for a fourth or later category no views are
            // filled and no fragment is placed, yet the fragment still gets its setters and joins
            // mFragmentList.
            setDataAndReplace(dataList.get(i),fragment,i);
            // Uses the task state at load time; later changes reach the fragments through
            // setReceiveTaskStatus.
            fragment.setCanClickTakePhoto(isReceivedTask);
            mFragmentList.add(fragment);
        }
    }

    /**
     * The three branches differ only in which views and container they use; each callback captures
     * its own category so it can read that category's maximum.
     */
    private void setDataAndReplace(final IBSubdistrictUnit.IBSubdistrictData data, final PhotoShowInspectFragment fragment, int i){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if(i == 0){
            findViewById(R.id.layout_one).setVisibility(View.VISIBLE);
            mNameOne.setText(data.getTypeName());
            mPriceOne.setText(data.getPrice());
            mDescriptionOne.setText(data.getDescription());
            fragment.setResidueCallback(new PhotoShowInspectFragment.PhotoResidueCount() {
                @Override
                public void resetCount(int photoSize) {
                    // The count is recomputed whenever the fragment reports its photo total; with
                    // a maximum of 10 and 3 photos taken, the view shows "7".
                    mResidueOne.setText("" + (data.getMax() - photoSize));
                }
            });
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, at the cost of the change possibly being lost on restore.
            transaction.replace(R.id.groups_photo_one,fragment).commitAllowingStateLoss();
        }else if(i == 1){
            findViewById(R.id.layout_two).setVisibility(View.VISIBLE);
            mNameTwo.setText(data.getTypeName());
            mPriceTwo.setText(data.getPrice());
            mDescriptionTwo.setText(data.getDescription());
            fragment.setResidueCallback(new PhotoShowInspectFragment.PhotoResidueCount() {
                @Override
                public void resetCount(int photoSize) {
                    mResidueTwo.setText("" + (data.getMax() - photoSize));
                }
            });
            transaction.replace(R.id.groups_photo_two,fragment).commitAllowingStateLoss();
        }else if(i == 2){
            findViewById(R.id.layout_three).setVisibility(View.VISIBLE);
            mNameThree.setText(data.getTypeName());
            mPriceThree.setText(data.getPrice());
            mDescriptionThree.setText(data.getDescription());
            fragment.setResidueCallback(new PhotoShowInspectFragment.PhotoResidueCount() {
                @Override
                public void resetCount(int photoSize) {
                    mResidueThree.setText("" + (data.getMax() - photoSize));
                }
            });
            transaction.replace(R.id.groups_photo_three,fragment).commitAllowingStateLoss();
        }

        // commitAllowingStateLoss() only schedules the transaction, so these setters still run before it executes
        // on the main thread.
        fragment.setMaxPhoto(data.getMax());
        fragment.setBuildsName(mBuildsName);
        fragment.setLocationLegal(new MyLocationLegal());
    }

    @Override
    protected void setReceiveTaskStatus(boolean isReceived){
        // Only the received case pushes the flag into the fragments; the not-received case changes
        // the label alone and leaves each fragment's photo button as it was.
        if (isReceived){
            mReceiveSaveBtn.setText("保存");
            for(PhotoShowInspectFragment fragment : mFragmentList){
                fragment.setCanClickTakePhoto(isReceived);
            }
        }else {
            mReceiveSaveBtn.setText("抢任务");
        }
    }

    @Override
    protected boolean isDataValid(){
        // Returns true as soon as any fragment holds an image; with no fragments it returns false.
        for(PhotoShowInspectFragment fragment : mFragmentList){
            if (fragment.isHaveImg()){
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isDataChanged(){
        // Same early-exit scan as isDataValid, but over each fragment's own change flag.
        for(PhotoShowInspectFragment fragment : mFragmentList){
            if (fragment.isDataChange()){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void saveInfo() {
    }

}
