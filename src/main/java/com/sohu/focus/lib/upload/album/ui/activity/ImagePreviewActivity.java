/*
 * Shows album images in a full-screen pager, lets the user toggle each image's selected flag, and
 * returns the updated selection to the caller. onCreate calls getData to read the intent extras,
 * then initView builds a ViewPager whose adapter and page listener both index into
 * mPreviewImageInfoList. The choice layout's click handler flips the current item's flag and
 * mirrors it into mSelectedImageInfoList, limited by maxSize. Tapping a photo animates the header
 * and footer out and then toggles immersive system-UI flags; when the system UI becomes visible
 * again, the bars animate back in. Pressing back puts mSelectedImageInfoList into a RESULT_OK
 * intent.
 */
package com.sohu.focus.lib.upload.album.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.album.activity.base.BaseActivity;
import com.sohu.focus.lib.upload.album.entity.ImageInfo;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderFactory;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper;
import com.sohu.focus.lib.upload.utils.CommonUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览Activity
 */
@SuppressLint("NewApi")
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ImagePreviewActivity.class.getSimpleName();
    public static final String EXTRA_IMAGE_INFO = "ImageInfo";
    public static final String EXTRA_IMAGE_INFO_LIST = "ImageInfoList";
    public static final String EXTRA_SELECTED_IMAGE_LIST = "SelectImageList";
    public static final String EXTRA_NEW_SELECTED_IMAGE_LIST = "NewSelectImageList";
    /**
     * Read with a default of 16 when the extra is absent.
     */
    public static final String EXTRA_MAX_SIZE = "maxSize";

    /**
     * Whether the header and footer are shown. It flips to false when the header exit animation
     * ends, and back to true when the system UI becomes visible again.
     */
    private boolean isShowingTitleUi = true;
    protected View mHeaderView, mFooterView;
    protected ImageView deleteImgView;
    private TextView mTitleView;
    private RelativeLayout mChoiceLayout;
    private ImageInfo mPreviewImageInfo;
    private List<ImageInfo> mPreviewImageInfoList,mSelectedImageInfoList;
    private ViewPager mPreviewViewPager;
    private PagerAdapter mPreviewPagerAdapter;
    private ViewPager.OnPageChangeListener mPreviewChangeListener;
    private ImageLoaderWrapper mImageLoaderWrapper;
    private ImageView mChoiceImg;
    /**
     * Limit on how many entries in mSelectedImageInfoList may have their selected flag set at
     * once.
     */
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        deleteImgView = (ImageView) findViewById(R.id.photo_zoom_delete);
        mHeaderView = findViewById(R.id.title);
        mFooterView = findViewById(R.id.footer_view);
        mChoiceLayout = (RelativeLayout) findViewById(R.id.choice_layout);
        // Runs after the header view is found, because initImmersiveMode changes the header's
        // margins.
        if(Build.VERSION.SDK_INT >= 11){
            initImmersiveMode();
        }
        // getData must run before initView, which reads mPreviewImageInfoList and
        // mPreviewImageInfo.
        getData();
        initView();
    }

    private void initImmersiveMode() {
        // Stays 0 if the reflective lookup throws, so the header then gets no top offset.
        int sbar = 0;
        try {
            // status bar height is read from the internal dimen resource via reflection
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds an int resource id, read through its string form.
            int resId = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window flags below let content extend under the status bar, so the header is pushed
        // down by the status bar height to stay visible.
        RelativeLayout.LayoutParams lp =(android.widget.RelativeLayout.LayoutParams) mHeaderView.getLayoutParams();
        lp.setMargins(0, sbar, 0, 0);
            Window window = getWindow();
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears FLAG_FULLSCREEN so the status bar can show, while the layout flags let
            // content draw behind it.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // SYSTEM_UI_FLAG_VISIBLE is 0, so this branch runs only once every system-UI
                    // hiding flag is cleared. The bars are animated back only if they were hidden.
                    if(visibility==View.SYSTEM_UI_FLAG_VISIBLE){
                        Log.i(TAG,"SYSTEM_UI_FLAG_VISIBLE");
                        if(!isShowingTitleUi){
                            isShowingTitleUi = !isShowingTitleUi;
                            // Both enter animations start after a 250 ms delay.
                            mHeaderView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHeaderView.startAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this,
                                            R.anim.top_enter_anim));
                                }
                            },250);

                            mFooterView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFooterView.startAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this,
                                            R.anim.bottom_enter_anim));
                                }
                            },250);
                        }
                    }
                }
            });
    }

    protected void initView() {
        deleteImgView.setVisibility(View.GONE);
        mTitleView = (TextView) findViewById(R.id.photo_zoom_count);
        // A list from the intent takes priority. If an image was also passed, the title uses its
        // index; otherwise the first image becomes current and the title shows position 1.
        if (CommonUtils.notEmpty(mPreviewImageInfoList)) {
            if (mPreviewImageInfo != null) {
                int imageIndex = mPreviewImageInfoList.indexOf(mPreviewImageInfo);
                setPositionToTitle(imageIndex);
            } else {
                mPreviewImageInfo = mPreviewImageInfoList.get(0);
                setPositionToTitle(0);
            }
        } else {
            // With no list in the intent, the static image list held by AlbumActivity is shared,
            // and the title is set only when an image was passed.
            mPreviewImageInfoList = AlbumActivity.mImageInfoList;
            if (mPreviewImageInfo != null) {
                int imageIndex = mPreviewImageInfoList.indexOf(mPreviewImageInfo);
                setPositionToTitle(imageIndex);
            }
        }
        mChoiceImg = (ImageView) findViewById(R.id.ckb_image_select);
        mChoiceLayout = (RelativeLayout) findViewById(R.id.choice_layout);
        if (mPreviewImageInfo != null) {
            setChecked(mPreviewImageInfo.isSelected(), mChoiceImg);
        }

        mChoiceLayout.setOnClickListener(new ChoiceListener());
        mPreviewViewPager = (ViewPager) findViewById(R.id.viewPager);
        mPreviewPagerAdapter = new PreviewPagerAdapter();
        mPreviewViewPager.setAdapter(mPreviewPagerAdapter);
        // The contains check keeps indexOf from returning -1. When the check fails, the pager
        // stays on page 0.
        if (mPreviewImageInfo != null && mPreviewImageInfoList != null
                && mPreviewImageInfoList.contains(mPreviewImageInfo)) {
            int initShowPosition = mPreviewImageInfoList.indexOf(mPreviewImageInfo);
            mPreviewViewPager.setCurrentItem(initShowPosition);
        }
        mPreviewChangeListener = new PreviewChangeListener();
        mPreviewViewPager.setOnPageChangeListener(mPreviewChangeListener);
        findViewById(R.id.photo_zoom_back).setOnClickListener(this);
        mChoiceLayout.setOnClickListener(new ChoiceListener());
    }

    /**
     * 获取数据
     */
    protected void getData() {
        mImageLoaderWrapper = ImageLoaderFactory.getLoader();
        mPreviewImageInfo = (ImageInfo) getIntent().getSerializableExtra(EXTRA_IMAGE_INFO);
        mPreviewImageInfoList = (List<ImageInfo>) getIntent().getSerializableExtra(EXTRA_IMAGE_INFO_LIST);
        mSelectedImageInfoList = (List<ImageInfo>)getIntent().getSerializableExtra(EXTRA_SELECTED_IMAGE_LIST);
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE,16);
    }

    /**
     * Shared by every page's PhotoView. A tap toggles the bars and system UI, but only on API 11
     * and above.
     */
    protected PhotoViewAttacher.OnViewTapListener mOnPreviewTapListener = new PhotoViewAttacher.OnViewTapListener() {
		@Override
		public void onViewTap(View view, float x, float y) {
            if(Build.VERSION.SDK_INT >= 11){
                setTitleUiVisible();
            }
		}
	};

	/**
	 * 预览图片改变监听器
	 */
	private class PreviewChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int pageIndex) {
			// The click listener is removed while the checkbox is updated for the new page, and a
			// fresh ChoiceListener is attached afterwards.
			mChoiceLayout.setOnClickListener(null);
			setPositionToTitle(pageIndex);
			// Uses the same list the adapter reads, so the checkbox shows the flag of the image
			// now on screen.
			ImageInfo imageInfo = mPreviewImageInfoList.get(pageIndex);
			setChecked(imageInfo.isSelected(), mChoiceImg);
			mChoiceLayout.setOnClickListener(new ChoiceListener());
		}

	}
	/**
     * 预览ImageViewPager 适配器
     */
    private class PreviewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// With no list, the pager has zero pages.
			if(mPreviewImageInfoList==null){
				return 0;
			}
			return mPreviewImageInfoList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			((PhotoView) view.findViewById(R.id.iv_show_image)).setScale(1.0f);
            return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int pageIndex) {
			// Each page is inflated fresh. The view itself is returned as the page key, which
			// isViewFromObject compares by identity and destroyItem removes.
			View galleryItemView = View.inflate(ImagePreviewActivity.this, R.layout.preview_image_item, null);
			ImageInfo galleryItem = mPreviewImageInfoList.get(pageIndex);
            PhotoView galleryPhotoView = (PhotoView) galleryItemView.findViewById(R.id.iv_show_image);
            galleryPhotoView.setOnViewTapListener(mOnPreviewTapListener);
            ImageLoaderWrapper.DisplayOption displayOption = new ImageLoaderWrapper.DisplayOption();
            displayOption.loadErrorResId = R.mipmap.img_error;
            displayOption.loadingResId = R.mipmap.img_default;
            // Shows a placeholder while the image loads and an error image if loading fails.
            mImageLoaderWrapper.displayImage(galleryPhotoView, galleryItem.getImageFile(),displayOption);

            container.addView(galleryItemView);
			return galleryItemView;
		}
		@Override
		public void destroyItem(ViewGroup container, int pageIndex, Object obj) {
			container.removeView((View) obj);
		}
	}

	private class ChoiceListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Always acts on the item currently shown in the pager. Example: with maxSize 2 and
			// two flagged entries, isBelowMax is false, so tapping a selected image deselects it
			// and tapping an unselected one shows the toast.
			int currentPosition = mPreviewViewPager.getCurrentItem();
			ImageInfo imageInfo = mPreviewImageInfoList.get(currentPosition);
			if(isBelowMax()){
                // The selected list holds clones, so contains and indexOf depend on
                // ImageInfo.equals. The matching clone is set to the inverse of the current flag
                // before that flag is flipped, which keeps both copies in step.
                if(mSelectedImageInfoList.contains(imageInfo)){
                    ImageInfo temp = mSelectedImageInfoList.get(mSelectedImageInfoList.indexOf(imageInfo));
                    temp.setIsSelected(!imageInfo.isSelected());
                    imageInfo.setIsSelected(imageInfo.isSelected()?false:true);
                }else{
                    imageInfo.setIsSelected(imageInfo.isSelected()?false:true);
                    // The clone is taken after the flip, so the new entry carries the selected
                    // state.
                    mSelectedImageInfoList.add(imageInfo.clone());
                }
                setChecked(imageInfo.isSelected(),mChoiceImg);
            }else{
                // At the limit, only deselection is allowed.
                if(imageInfo.isSelected()){
                    ImageInfo temp = mSelectedImageInfoList.get(mSelectedImageInfoList.indexOf(imageInfo));
                    temp.setIsSelected(!imageInfo.isSelected());
                    imageInfo.setIsSelected(imageInfo.isSelected()?false:true);
                    setChecked(imageInfo.isSelected(),mChoiceImg);
                }else{
                    Toast.makeText(getApplicationContext(), "最多可以选择"+maxSize+"张图片", Toast.LENGTH_SHORT).show();
                }
            }
		}

	}

    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_zoom_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
        // Entries that were deselected stay in the returned list with their flag cleared; they are
        // never removed.
        Intent data = new Intent();
        data.putExtra(EXTRA_NEW_SELECTED_IMAGE_LIST, (Serializable)mSelectedImageInfoList);
        setResult(RESULT_OK,data);
		super.onBackPressed();
		// The exit transition is applied after the activity begins finishing.
		overridePendingTransition(R.anim.alpha_no_change, R.anim.preview_exit_anim);
	}

    /**
     * Attached only to the header's exit animation. When that animation ends, the system UI is
     * hidden and the bar state is recorded as hidden.
     */
    private Animation.AnimationListener listner = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
            toggleImmersiveMode();
            isShowingTitleUi = !isShowingTitleUi;
        }
    };

    /**
     * If the bars are showing, they are animated out and the toggle happens at animation end.
     * Otherwise the system UI is toggled directly, and the visibility listener in
     * initImmersiveMode animates the bars back.
     */
    private void setTitleUiVisible() {
        if(isShowingTitleUi){
            Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.top_exit_anim);
            anim1.setAnimationListener(listner);
            mHeaderView.startAnimation(anim1);

            Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.bottom_exit_anim);
            mFooterView.startAnimation(anim2);
        }else{
            toggleImmersiveMode();
        }
    }

	/**
     * 设置图片的当前位置的值
     */
    private void setPositionToTitle(int position) {
		if (mPreviewImageInfoList != null) {
			// The title is 1-based: position 0 in a list of 5 passes 1 and 5 to the image_index
			// format.
			String title = String.format(getString(R.string.image_index),(position + 1),mPreviewImageInfoList.size());
			mTitleView.setText(title);
		}
	}

    /**
     * XOR flips each flag, so two calls restore the previous state. Hide-navigation is used from
     * API 14, fullscreen from API 16, and immersive sticky from API 18.
     */
    private void toggleImmersiveMode(){
        if(Build.VERSION.SDK_INT >= 11){
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= 14) {
                 uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * The state is shown through the view's background resource, not its image source.
     */
    private void setChecked(boolean isCheck, ImageView check) {
        if (isCheck) {
            check.setBackgroundResource(R.mipmap.image_selected);
        } else {
            check.setBackgroundResource(R.mipmap.image_unselected);
        }
    }
    /**
     * Counts only entries whose flag is set, ignoring deselected ones still in the list. Example:
     * three entries with two flagged and maxSize 2 gives 2 < 2, which is false.
     */
    private boolean isBelowMax(){
        int count = 0;
        for(ImageInfo info:mSelectedImageInfoList){
            if(info.isSelected())
                count++;
        }
        return count<maxSize;
    }
}
