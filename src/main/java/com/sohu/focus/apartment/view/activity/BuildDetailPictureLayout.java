/*
 * Shows the floor-plan pictures of one layout type in a zoomable pager, with a type and area
 * caption. onCreate reads the city, building and type ids from the intent, logs an analytics event
 * and starts loadData. loadData shows a cancelable progress dialog and requests the pictures with
 * a twelve-hour cache. Each response replaces mSingleLayoutPicList and calls refreshView, which
 * attaches the adapter and fills the captions for the first page; onPageSelected refreshes them as
 * the user swipes.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.build.BuildDetailLayout;
import com.sohu.focus.apartment.model.build.BuildDetailLayoutDetail;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class BuildDetailPictureLayout extends BaseActivity {

    private ArrayList<BuildDetailLayout.BuildLayoutTypePicInfo> mSingleLayoutPicList = new ArrayList<BuildDetailLayout.BuildLayoutTypePicInfo>();
    private ViewPager mViewPager;

    private TextView layoutType = null;
    private TextView layoutSize = null;

    private BuildDetailLayoutDetail data;
    private String cityId;
    private String buildId;
    private String typeId;
    private int mCurrstatus;
    private int mLaststatus;
    private ProgressDialog progressDialog = null;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            setValues(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

            mLaststatus = mCurrstatus;

            mCurrstatus = arg0;

        }
    };

    /**
     * Fills the caption for one page. The layout description becomes the heading. The label
     * follows the type prefix, or placeholder text when it is empty. The build area follows the
     * area prefix, or the placeholder when it is exactly "0㎡". The counter reads
     * "position+1/total", e.g. "1/4" for the first of four.
     */
    private void setValues(int position){
        ((TextView)findViewById(R.id.layout_title)).setText(mSingleLayoutPicList.get(position).getLayoutDesc());
        String layouttype;
        if(mSingleLayoutPicList.get(position).getLayoutLable().equals("")){
            layouttype = "暂无";
        }else{
            layouttype = mSingleLayoutPicList.get(position).getLayoutLable();
        }
        layoutType.setText(getString(R.string.house_huxing_txt)+layouttype);
        String s = mSingleLayoutPicList.get(position).getBuildArea().equals("0㎡") ? "暂无" : mSingleLayoutPicList.get(position).getBuildArea();
        layoutSize.setText(getString(R.string.house_jianzhumianji_txt)+s);
        ((TextView)findViewById(R.id.title)).setText((position+1)+"/"+ mAdapter.getCount());
    }

    /**
     * Each page is a PhotoView, so pictures can be zoomed; a null list counts as zero pages.
     */
    private PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mSingleLayoutPicList == null ? 0 : mSingleLayoutPicList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == (View) obj;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PhotoView imageView = new PhotoView(BuildDetailPictureLayout.this);
            imageView.setZoomTimer(1);
            imageView.setBackgroundColor(getResources().getColor(R.color.black));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // Empty URLs show the default drawable at once. Otherwise RequestLoader loads the
            // image, with that drawable passed as its fallback images.
            if(CommonUtils.notEmpty(mSingleLayoutPicList.get(position).getPicUrl())){
                RequestLoader.getInstance().displayImage(mSingleLayoutPicList.get(position).getPicUrl(), imageView,
                        ImageView.ScaleType.FIT_CENTER, R.drawable.logo_image_browser_default, R.drawable.logo_image_browser_default, "", null);
            }else{
                imageView.setImageResource(R.drawable.logo_image_browser_default);
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * The ids must be read before loadData, which builds the request URL from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.builddetail_layout_picture);

        cityId = getIntent().getStringExtra("city_id");
        buildId = getIntent().getStringExtra("build_id");
        typeId = getIntent().getStringExtra("type_id");

        MobclickAgent.onEvent(this, "户型图页面");
        initView();
        loadData();
    }

    /**
     * Gives the captions half the screen width left after four small margins, e.g. (1080 - 4 x 10)
     * / 2 = 520 px. The left button closes the activity.
     */
    private void initView() {

        layoutType = (TextView) findViewById(R.id.layout_type);
        layoutSize = (TextView) findViewById(R.id.layout_size);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layoutType.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layoutType.getLayoutParams();

        int width = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(
                R.dimen.margin_small_xxxxx) * 4) / 2;


        params1.width = width;

        params2.width = width;

        layoutType.setLayoutParams(params1);
        layoutSize.setLayoutParams(params2);

        mViewPager = (ViewPager) findViewById(R.id.layout_pager);
        (findViewById(R.id.left_button_list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
    }

    /**
     * The dialog is shown before the request and dismissed by each callback; the user can also
     * cancel it.
     */
    public void loadData() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();

        Request<BuildDetailLayoutDetail> req = new Request<BuildDetailLayoutDetail>(this);
        req.url(UrlUtils.getBuildDetailPictureLayoutUrl(cityId, buildId,typeId)).cache(true).clazz(BuildDetailLayoutDetail.class)
                .expiredTime(UrlUtils.getExpiredTime_12Hour()).listener(new ResponseListener<BuildDetailLayoutDetail>() {

            @Override
            public void loadFromCache(BuildDetailLayoutDetail response, long dataTime) {
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                data = response;
                // The list is replaced rather than appended to, so a network response after a
                // cached one shows only the newer pictures.
                mSingleLayoutPicList = data.getData().getPicInfos();
                refreshView();
            }

            @Override
            public void loadFinish(BuildDetailLayoutDetail response, long dataTime) {
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                data = response;
                mSingleLayoutPicList = data.getData().getPicInfos();
                refreshView();
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // On error the dialog is closed and a toast shown; any pictures already shown are
                // kept.
                showToast(R.string.network_problem_txt);
            }
        }).exec();
    }

    /**
     * Dismisses the dialog again in case it is still showing. Captions are filled only when there
     * is at least one picture, since setValues indexes the list.
     */
    private void refreshView() {
        if(null != progressDialog && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        if (mAdapter.getCount() > 0) {
            setValues(0);
        }
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
