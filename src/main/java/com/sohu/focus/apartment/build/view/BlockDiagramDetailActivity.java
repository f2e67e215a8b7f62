/*
 * Shows a building's block diagram: the ids from the intent build a request, and a successful
 * response sizes a drag container to the free screen height and loads the photo into it as its
 * background. It also fills a looping ViewPager with one card per mark and places the marks after
 * a short delay. The pager and the container are kept in step both ways. Selecting a page scrolls
 * the container to the matching mark, and tapping a mark moves the pager to its card. The
 * isMarkTap flag carries whether a selection started from a tap.
 */
package com.sohu.focus.apartment.build.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.adapter.BDBuildListAdapter;
import com.sohu.focus.apartment.build.model.BlockDiagramModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ImageManager;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.blockdiagram.DragContainer;
import com.sohu.focus.apartment.widget.business.blockdiagram.DragView;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 楼座图详情（楼座图标点小窗口）
 */
@BizAlias(value = "lzt")
public class BlockDiagramDetailActivity extends BaseShareActivity implements ShareDialog.OnShareTypeListener, DragView.OnMarkTapListener {

    private static final String TAG = BlockDiagramDetailActivity.class.getSimpleName();
    /**
     * Null until a response arrives with error code 0; every method reached after setData reads it
     * without a null check.
     */
    private BlockDiagramModel.BlockDiagramData mDiagramData;
    private String mCityId;
    private String mGroupId;
    private int screenWidth;
    private int screenHeight;
    private DragContainer mDragContainer;
    private String mBuildId;
    private String mBuildName;
    private ViewPager mViewPager;
    private PagerAdapter mViewPagerAdapter;
    private ArrayList<View> mViewList;
    /**
     * Set by onMarkTap and read then cleared in onPageSelected, so the container can tell a
     * tap-driven selection from a swipe.
     */
    private boolean isMarkTap;
    private Context mContext;
    private int photoWidth;
    private int photoHeight;
    /**
     * Free height for the diagram, computed in initBlockDiagramWindow from the screen height minus
     * the fixed bars.
     */
    private int windowHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_block_diaram_detail);
        mContext = this;
        // The extras are read before loadData because the request URL is built from the city,
        // group and build ids.
        mCityId = getIntent().getStringExtra("city_id");
        mGroupId = getIntent().getStringExtra("group_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mBuildName = getIntent().getStringExtra("build_name");
        // A missing or empty city extra falls back to the application's current city id.
        if (CommonUtils.isEmpty(mCityId)) {
            mCityId = String.valueOf(ApartmentApplication.getInstance().getCurrentCityId());
        }
        screenWidth = ScreenUtil.getDisplayWidth(this);
        screenHeight = ScreenUtil.getDisplayHeight(this);

        initTitle();
        initView();
        loadData();

        MobclickAgent.onEvent(this, "楼座图详情");

        // mShareDialog comes from the base class; this activity receives its share-type callbacks.
        mShareDialog.setOnShareTypeListener(this);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The right title view is hidden, and the back view finishes through
        // scrollToFinishActivity instead of a plain finish.
        mTitleHelper.setRightViewHide();
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        // The title is the build_name extra, which is null when the extra was not passed.
        mTitleHelper.setCenterView(mBuildName);
    }

    private void initView() {

    }

    private void loadData() {
        // With cache disabled, each open fetches fresh data; only loadFinish acts, so a failed
        // load leaves the screen without a diagram.
        new Request<BlockDiagramModel>(this)
                .url(UrlUtils.getBlockDiagramDetailUrl(mCityId, mGroupId, mBuildId))
                .cache(false)
                .clazz(BlockDiagramModel.class)
                .listener(new ResponseListener<BlockDiagramModel>() {
                    @Override
                    public void loadFinish(BlockDiagramModel response, long dataTime) {
                        // Data is kept only for a non-null response with error code 0, but
                        // loadFinished runs in every loadFinish case and skips setData while
                        // mDiagramData is null.
                        if (response != null && 0 == response.getErrorCode()) {
                            mDiagramData = response.getData();
                        }
                        loadFinished();
                    }

                    @Override
                    public void loadFromCache(BlockDiagramModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }

    private void loadFinished() {
        if (null != mDiagramData) {
            setData();
        }
    }

    private void setData() {
        // The server's group id replaces the intent value, and the card click intents use the
        // replaced value.
        mGroupId = mDiagramData.getGroupId();
        // Width and height arrive as strings; a null or non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        photoWidth = Integer.valueOf(mDiagramData.getPhotoWidth());
        photoHeight = Integer.valueOf(mDiagramData.getPhotoHight());

        initBlockDiagramWindow();
    }

    @SuppressWarnings("deprecation")
    private void initBlockDiagramWindow() {
        int statusBarHeight = 0;
        int actionBarHeight = 0;

        //状态栏
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        //ActionBar
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        //tabBar
        int tabBarHeight = ScreenUtil.dip2px(this, 150F);
        //设置楼座图高度
        int titleBarHeight = ScreenUtil.dip2px(this, 45F);
        // For example, a 1920 px screen at density 3 has bars of about 135 px (45 dp) and 450 px
        // (150 dp), plus a 72 px status bar, which leaves 1920 - 135 - 450 - 72 = 1263 px.
        windowHeight = screenHeight - titleBarHeight - tabBarHeight - statusBarHeight;

        double scale = ImageManager.getInstance().getScaleForAdjustment(photoWidth, photoHeight, screenWidth, windowHeight);

        LogUtils.i(TAG, ">>> windowHeight : " + windowHeight);
        mDragContainer = (DragContainer) findViewById(R.id.block_diagram_drag_layout);
        // The cast needs the container's parent to be a LinearLayout; the container then gets the
        // full screen width and the computed height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDragContainer.getLayoutParams();
        layoutParams.height = windowHeight;
        layoutParams.width = screenWidth;
        mDragContainer.setLayoutParams(layoutParams);
        mDragContainer.init(photoWidth, photoHeight, scale);
        // The failure drawable is the background until getBitmapForAsync delivers the real photo.
        mDragContainer.setBg(getResources().getDrawable(R.drawable.drag_photo_fail));
        mDragContainer.setTapListenerWithDragView(this);
        // The photo load, the pager and the marks follow in this order; the pager shows its first
        // card on the page that matches the first mark, which setMarkDataOnLayout selects.
        getBitmapForAsync();

        initViewPager();

        setMarkDataOnLayout();
    }

    private void getBitmapForAsync() {
        // The loader is initialised with the application context before loadImage uses it.
        ImageManager.getInstance().init(getApplicationContext());
        ImageManager.getInstance().loadImage(mDiagramData.getPhotoUrl(), R.drawable.drag_photo_fail, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a non-null bitmap replaces the background; the failure and cancel callbacks
                // are empty, so the fail drawable stays.
                if (null != loadedImage) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage);
                    mDragContainer.setBg(drawable);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    //结合 viewpager
    private void initViewPager() {

        mViewPager = (ViewPager) findViewById(R.id.block_diagram_drag_viewpager);

        // The list is reused and cleared, so a second call rebuilds the pages instead of appending
        // to them.
        if (null == mViewList) {
            mViewList = new ArrayList<>();
        } else {
            mViewList.clear();
        }

        LayoutInflater inflater = getLayoutInflater();

        // With N marks there are N + 2 pages, and the first and last are blank padding for
        // wraparound; with N = 3, pages 0 and 4 are blank and pages 1 to 3 show marks 0 to 2.
        for (int i = 0; i < mDiagramData.getLouzuoList().size() + 2; i++) {
            View view = inflater.inflate(R.layout.view_bd_building_pager, null);
            if (0 == i || mDiagramData.getLouzuoList().size() + 1 == i) {

            } else {
                // Page i shows mark i - 1 because of the leading padding page.
                final BlockDiagramModel.BDMarkModel locationMark = mDiagramData.getLouzuoList().get(i - 1);
                //设置第一个view白色的背景
                if (1 == i) {
                    view.setBackgroundResource(R.drawable.bg_text_white_radar_btn);
                }
                //设置viewpager每个view的点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the building detail passes that mark's building id together with
                        // the current city and group ids.
                        Intent intent = new Intent(mContext, BuildLouZuoDetailActivity.class);
                        intent.putExtra("building_id", locationMark.getBuildingId());
                        intent.putExtra("city_id", mCityId);
                        intent.putExtra("group_id", mGroupId);
                        startActivity(intent);
                        overridePendingTransitions();
                    }
                });
                setViewPagerData(view, locationMark);
            }
            mViewList.add(view);
        }

        // Keeping three pages on each side alive means neighbouring cards are not re-created while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(ScreenUtil.dip2px(this, 10F));

        mViewPagerAdapter = new BDBuildListAdapter(mViewList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Page 1 is the first real card and matches mark 0.
        mViewPager.setCurrentItem(1);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int tempPosition = position;
                if (mViewList.size() > 1) {
                    // Landing on a padding page jumps without animation to the real card at the
                    // other end; with N = 3 (size 5), page 0 jumps to 3 and page 4 jumps to 1.
                    if (position < 1) {  //首位之前，跳转到末尾（N）
                        tempPosition = mViewList.size() - 2;
                        mViewPager.setCurrentItem(tempPosition, false);
                    } else if (position > mViewList.size() - 2) { //末位之后，跳转到首位（1）
                        tempPosition = 1;
                        mViewPager.setCurrentItem(tempPosition, false);
                    }
                }
                // tempPosition - 1 gives the mark index, 0 to N - 1; the non-empty check keeps an
                // empty mark list from calling get with an index that does not exist.
                if (mDragContainer != null && CommonUtils.notEmpty(mDiagramData.getLouzuoList())) {
                    mDragContainer.onScrollToMarkTap(tempPosition - 1, mDiagramData.getLouzuoList().get(tempPosition - 1), isMarkTap);
                    //重置标点点击标记
                    isMarkTap = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setViewPagerData(View view, BlockDiagramModel.BDMarkModel locationMark) {
        TextView bdBuildingName = (TextView) view.findViewById(R.id.bd_pager_item_building_name);
        bdBuildingName.setText(locationMark.getTitle());

        // The date line joins the sale and move-in dates with a comma, e.g. "A,B", just one of
        // them alone, or a fixed "no data" text when both are empty.
        StringBuffer sb = new StringBuffer();
        if (CommonUtils.notEmpty(locationMark.getSaleDateStr())) {
            sb.append(locationMark.getSaleDateStr());
        }
        if (CommonUtils.notEmpty(locationMark.getMoveinDateStr())) {
            if (CommonUtils.notEmpty(sb.toString())) {
                sb.append(",");
            }
            sb.append(locationMark.getMoveinDateStr());
        }

        TextView bdPagerCheckDate = (TextView) view.findViewById(R.id.bd_pager_item_check_date);
        if (CommonUtils.notEmpty(sb.toString().trim())) {
            bdPagerCheckDate.setText(sb.toString());
        } else {
            bdPagerCheckDate.setText("开盘入住：暂无");
        }

        TextView bdUnitCount = (TextView) view.findViewById(R.id.bd_pager_item_unit_num);
        // An empty value and "0" both count as missing here, and the same holds for residents and
        // floors; the lift ratio only checks for empty.
        if (CommonUtils.notEmpty(locationMark.getUnitTotal()) && !"0".equals(locationMark.getUnitTotal())) {
            bdUnitCount.setText("单元数：" + locationMark.getUnitTotal());
        }else {
            bdUnitCount.setText("单元数：暂无");
        }

        TextView bdTotalHousehold = (TextView) view.findViewById(R.id.bd_pager_item_total_resident);
        if (CommonUtils.notEmpty(locationMark.getTotalResident()) && !"0".equals(locationMark.getTotalResident())) {
            bdTotalHousehold.setText("总户数：" + locationMark.getTotalResident());
        } else {
            bdTotalHousehold.setText("总户数：暂无");
        }

        TextView bdFloorCount = (TextView) view.findViewById(R.id.bd_pager_item_floor_num);
        if (CommonUtils.notEmpty(locationMark.getFloors()) && !"0".equals(locationMark.getFloors())) {
            bdFloorCount.setText("楼层数：" + locationMark.getFloors());
        } else {
            bdFloorCount.setText("楼层数：暂无");
        }

        TextView bdLadderPerDoor = (TextView) view.findViewById(R.id.bd_pager_item_ladder_door);
        if (CommonUtils.notEmpty(locationMark.getResidentAndLift())) {
            bdLadderPerDoor.setText("梯户比：" + locationMark.getResidentAndLift());
        } else {
            bdLadderPerDoor.setText("梯户比：暂无");
        }
    }

    private void setMarkDataOnLayout() {
        if (CommonUtils.notEmpty(mDiagramData.getLouzuoList())) {
            //将第一个标点设置为选中状态
            mDiagramData.getLouzuoList().get(0).setSelected(true);
            // The marks are added 300 ms later on a Handler bound to the calling thread's looper;
            // each mark is added with its list index, which is the position onMarkTap later
            // receives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mDiagramData.getLouzuoList().size(); i++) {
                        BlockDiagramModel.BDMarkModel location = mDiagramData.getLouzuoList().get(i);
                        mDragContainer.addMark(i, location);
                    }
                    // The view centres on the first mark only after every mark has been added.
                    mDragContainer.initFirstTranslateToCenter();
                }
            }, 300);
        }
    }

    @Override
    public void onMarkTap(int position, BlockDiagramModel.BDMarkModel location) {
        // The flag must be set before setCurrentItem, because the page change listener reads and
        // clears it when the selection changes.
        isMarkTap = true;
        // The tapped location object is stored back into the list at its index.
        mDiagramData.getLouzuoList().set(position, location);
        // Mark position maps to page position + 1 because of the leading padding page.
        mViewPager.setCurrentItem(position + 1, false);
    }

    @Override
    public int setShareParams() {
        return 0;
    }

    @Override
    public void onShareTypeToWeiBo() {

    }

    @Override
    public void onShareTypeToWeiChat() {

    }

    @Override
    public void onShareTypeToWeiChatCircle() {

    }

    @Override
    public void onShareTypeToQQ() {

    }
}
