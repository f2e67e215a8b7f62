/*
 * Lets the user pick up to a maximum number of images from device albums and records the chosen
 * file paths for upload. onCreate reads the intent extras, builds the views and grid adapter, then
 * starts an image scan. refreshAlbumData fills the grid from the first folder and reapplies any
 * preselected images. A grid tap either opens ImagePreviewActivity for a result, which
 * refreshSelectedImage merges back, or returns the tapped image's Uri at once. The static
 * mImageInfoList is the shared list the grid taps read from. The folder popup and its translucent
 * background are shown and hidden together, and finishing replaces the stored records for the
 * timestamp with one per selected path.
 */
package com.sohu.focus.lib.upload.album.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.album.activity.base.BaseActivity;
import com.sohu.focus.lib.upload.album.adpater.AlbumGridAdapter;
import com.sohu.focus.lib.upload.album.entity.AlbumFolderInfo;
import com.sohu.focus.lib.upload.album.entity.ImageInfo;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderFactory;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper;
import com.sohu.focus.lib.upload.album.presenter.ImageScannerPresenter;
import com.sohu.focus.lib.upload.album.presenter.ImageScannerPresenterImpl;
import com.sohu.focus.lib.upload.album.ui.popwindow.PhotoFolderPopwindow;
import com.sohu.focus.lib.upload.album.view.AlbumView;
import com.sohu.focus.lib.upload.album.view.ImageChooseView;
import com.sohu.focus.lib.upload.album.view.entity.AlbumViewData;
import com.sohu.focus.lib.upload.databind.CommonUploadDataBindImpl;
import com.sohu.focus.lib.upload.databind.UploadDataBindWrapper;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.utils.CommonUtils;
import com.sohu.focus.lib.upload.utils.SingleTapUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 页面的处理类，详细每个部分的处理，对应生命周期。
 */
@SuppressLint("NewApi")
public class AlbumActivity extends BaseActivity implements
        View.OnClickListener, ImageChooseView, AlbumView, AlbumGridAdapter.OnClickPreviewImageListener {

    private static final String TAG = AlbumActivity.class.getSimpleName();
    
    /**
     * Request code used by both preview launches; onActivityResult only merges results that carry
     * it together with RESULT_OK.
     */
    public static final int PREVIEW_REQUEST_CODE = 1000;

    /**
     * 当前文件夹的图片数据，供相册列表和预览使用
     */
    public static List<ImageInfo> mImageInfoList = new ArrayList<ImageInfo>();
    /**
     * 父布局
     */
    private RelativeLayout parentLayout;
    /**
     * 相册界面相应元素
     */
    // 顶部相册文件夹文字
    private TextView mTitleView, mSelectedView, mPreviewView, mSelectFolderVIew;
    // 相册GridView
    private GridView mAlbumGridView;
    /**
     * Declared as BaseAdapter but built as AlbumGridAdapter; notifyDataSetChanged is called after
     * the image list or selection flags change so the grid redraws.
     */
    private BaseAdapter mAlbumGridViewAdapter;
    // 文件夹弹出窗体
    private PhotoFolderPopwindow mPopwindow;
    // 背景半透明
    private View mTranslucent;
    /**
     * Alpha fades of 200 ms used when showing and hiding the translucent background behind the
     * folder popup.
     */
    private Animation inAnimation, outAnimation;

    // 已选相册图片文仵列表
    private ArrayList<ImageInfo> mSelectedImageList = new ArrayList<ImageInfo>();

    /**
     * Receives this activity at construction; the scan is started once, in onCreate.
     */
    private ImageScannerPresenter mImageScannerPresenter;

    /**
     * Folder list from the scan. Index 0 is the folder loaded first by refreshAlbumData and the
     * list refreshSelectedImage matches against. It becomes null in onDestroy if it was non-empty.
     */
    private List<AlbumFolderInfo> mAlbumFolderInfoList;

    // 传递过来的其他相册一起传递过来的图片
    private UploadImgSerializable mHasSelectList;

    /**
     * 传递过来的图片用途 多个界面引用相册时用于区分
     */
    private int imgPurpose = -1;

    /**
     * 时间戳：用于图片上传信息记录，以时间作区分。
     */
    private String timeStamp;

    /**
     * 上传ID
     */
    private String uploadId;
    
    /**
     * Converts incoming upload records into ImageInfo entries for the preselected list.
     */
    private UploadDataBindWrapper<UploadImgModel.UploadImgData> dataBind;
    /**
     * 最大限制，强制的图片数量，默认16张。
     */
    private int maxSize;
    
    /**
     * 一写界面是积极回收，此时再次获取ImageInfoList会闪退，
     * 在此设置动态标识，每次获取ImageInfoList前确保未被回收。
     */
    private boolean isGc = false;

    // 当前文件夹位置
    private int curFolderPosition = 0;
    // 预览类型，0表示进入预览界面，1表示单选后直接返回图片
    private int previewType = 0;

    /**
     * Order matters: the intent extras must be read before initAlbum because the adapter takes
     * maxSize and previewType, and the views must exist before the scan is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initIntentData(getIntent());
        initView();
        initAlbum();

        mImageScannerPresenter = new ImageScannerPresenterImpl(this);
        mImageScannerPresenter.startScanImage(getApplicationContext(),
                getSupportLoaderManager());
    }

    /**
     * Defaults are maxSize 16, imgPurpose -1 and previewType 0; timeStamp and uploadId stay null
     * when absent. Images chosen elsewhere arrive as photo_select_list and are converted into
     * mSelectedImageList, e.g. three incoming records give three preselected entries.
     */
    private void initIntentData(Intent data) {
        maxSize = data.getIntExtra("maxSize", 16);
        timeStamp = data.getStringExtra("img_timestamp");
        imgPurpose = data.getIntExtra("img_purpose", -1);
        uploadId = data.getStringExtra("upload_id");
        previewType = data.getIntExtra("type", 0);
        mHasSelectList = (UploadImgSerializable) data.getSerializableExtra("photo_select_list");
        dataBind = new CommonUploadDataBindImpl<UploadImgModel.UploadImgData>();
        // Skipped when the extra is missing or its list is empty, which leaves the selection
        // empty.
        if (mHasSelectList != null && CommonUtils.notEmpty(mHasSelectList.getList())) {
            mSelectedImageList.addAll(dataBind.photoDataToAlbumData(mHasSelectList.getList()));
        }
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
        // The bottom layout is kept as the anchor handed to the folder popup.
        parentLayout = (RelativeLayout) findViewById(R.id.bottm);
        mTitleView = (TextView) findViewById(R.id.tv_dir_title);
        mSelectedView = (TextView) findViewById(R.id.tv_selected_ok);
        mPreviewView = (TextView) findViewById(R.id.tv_preview_num);
        mSelectFolderVIew = (TextView) findViewById(R.id.tv_dir_bottom);
        mTranslucent = findViewById(R.id.album_bg);
        // The background starts hidden; dismissPopwindowAndBg checks this visibility before fading
        // it out.
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.setOnClickListener(this);

        // 完成选择
        mSelectedView.setOnClickListener(this);
        // 选择预览
        mPreviewView.setOnClickListener(this);
        // 文件夹弹出
        mSelectFolderVIew.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Fades from 10% to full opacity and back again, each over 200 ms.
        inAnimation = new AlphaAnimation(0.1f, 1.0f);
        inAnimation.setDuration(200L);
        outAnimation = new AlphaAnimation(1.0f, 0.1f);
        outAnimation.setDuration(200L);
    }
    private void initAlbum() {
        mAlbumGridView = (GridView) findViewById(R.id.gv_album);
        ImageLoaderWrapper loaderWrapper = ImageLoaderFactory.getLoader();
        
        mAlbumGridViewAdapter = new AlbumGridAdapter(getApplicationContext(),
                loaderWrapper, this, maxSize, previewType);
        mAlbumGridView.setAdapter(mAlbumGridViewAdapter);
            // A tap previews the image at that position in mImageInfoList, so that list must stay
            // in the same order as the grid.
            mAlbumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    onClickPreview(mImageInfoList.get(position));
                }
            });
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back with the popup open only closes the popup; otherwise the activity leaves with
            // the exit fade.
            if (mPopwindow != null && mPopwindow.isShowing()) {
                dismissPopwindowAndBg();
            } else {
                // 用户点击返回
                onBackPressed();
                overridePendingTransition(R.anim.alpha_no_change,
                        R.anim.preview_exit_anim);
            }
        } else if (id == R.id.tv_selected_ok) {
            if (mPopwindow != null && mPopwindow.isShowing()) {
                dismissPopwindowAndBg();
            }
            // Runs even with nothing selected; in that case the records for timeStamp are deleted
            // and none are saved.
            selectFinished();
        } else if (id == R.id.tv_preview_num) {
            if (mPopwindow != null && mPopwindow.isShowing()) {
                dismissPopwindowAndBg();
            }
            Intent intent = new Intent(AlbumActivity.this,
                    ImagePreviewActivity.class);
            intent.putExtra("ImageInfoList", mSelectedImageList);
            intent.putExtra("SelectImageList", mSelectedImageList);
            // The result comes back through onActivityResult under PREVIEW_REQUEST_CODE.
            startActivityForResult(intent, PREVIEW_REQUEST_CODE);
        } else if (id == R.id.tv_dir_bottom) {
            if (mPopwindow != null && mPopwindow.isShowing()) {
                dismissPopwindowAndBg();
            } else {
                // Tapping the folder label toggles the popup: it closes it if open, otherwise it
                // shows it.
                showPopwindowAndBg();
            }
        } else if (id == R.id.album_bg) {
            // When SingleTapUtil.isFastClick(400) reports true, the tap is dropped and the popup
            // stays open.
            if (SingleTapUtil.isFastClick(400)) {
                return;
            } else {
                dismissPopwindowAndBg();
            }
        }
    }

    /**
     * 跳转相册
     */
    @Override
    public void switchAlbumFolder(AlbumFolderInfo albumFolderInfo, int position) {
        // The position is stored before dismissing so that a popup created later opens on this
        // folder.
        curFolderPosition = position;
        if (mPopwindow != null) {
            mPopwindow.setCurFolderPosition(curFolderPosition);
        }
        dismissPopwindowAndBg();
        
        // After onDestroy the shared static list has been cleared and isGc set, so a late switch
        // only logs instead of refilling it.
        if(isGc){
            LogUtils.e(TAG, "mImageInfoList has gc!");           
        }else{
            // Replacing the contents rather than the reference keeps the same list object that the
            // item click listener reads.
            mImageInfoList.clear();
            mImageInfoList.addAll(albumFolderInfo.getImageInfoList());
            mAlbumGridViewAdapter.notifyDataSetChanged();
            refreshFolderName(albumFolderInfo.getFolderName());
        }
    }

    /**
     * 刷新文件夹显示文字
     * @param folderName 文件夹名称
     */
    private void refreshFolderName(String folderName) {
        // A null or empty name leaves both titles unchanged.
        if (!TextUtils.isEmpty(folderName)) {
            mTitleView.setText(folderName);
            mSelectFolderVIew.setText(folderName);
        }
    }

    /**
     * 刷新已选择图片UI
     */
    private void refreshSelectedViewState() {
        // With nothing selected, both the done and preview buttons are hidden. Otherwise both show
        // counts, e.g. 3 of 16 formats R.string.selected_ok with 3 and 16, and R.string.preview
        // with 3.
        if (mSelectedImageList.size() == 0) {
            mSelectedView.setVisibility(View.GONE);
            mPreviewView.setVisibility(View.GONE);
        } else {
            String stringFormatOK = getString(R.string.selected_ok);
            String stringFormatPreview = getString(R.string.preview);
            int selectImageInfoSize = mSelectedImageList.size();
            String selectedCount = String.format(stringFormatOK,
                    selectImageInfoSize, maxSize);
            String previewNum = String.format(stringFormatPreview,
                    selectImageInfoSize);
            mSelectedView.setText(selectedCount);
            mPreviewView.setText(previewNum);
            mSelectedView.setVisibility(View.VISIBLE);
            mPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshAlbumData(AlbumViewData albumViewData) {
        // A null result means no images were found. Otherwise the folder at index 0 is loaded,
        // then a copy of the selection is passed to refreshSelectedImage. The copy is needed
        // because that method clears mSelectedImageList before walking its argument.
        if (albumViewData != null) {
            mAlbumFolderInfoList = albumViewData.getAlbumFolderInfoList();
            AlbumFolderInfo albumFolderInfo = mAlbumFolderInfoList.get(0);
            switchAlbumFolder(albumFolderInfo, curFolderPosition);
            refreshSelectedImage((List<ImageInfo>) mSelectedImageList.clone());
        } else {
            // 显示没有图片UI
            findViewById(R.id.tv_no_image).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否未达到选择上限
     */
    @Override
    public boolean isBelowMax() {
        // True while fewer than maxSize images are selected, e.g. 15 of 16 allows one more and 16
        // of 16 allows none.
        return mSelectedImageList.size() < maxSize;
    }

    /**
     * 已选择图片计数器
     * @param imageInfo 选择状态发生变化的图片
     */
    @Override
    public void refreshSelectedCounter(ImageInfo imageInfo) {
        // Syncs the list with the image's own flag: a selected image is added only if not already
        // present, and a deselected one is removed. Null input is ignored, and the buttons are
        // refreshed after any change.
        if (imageInfo != null) {
            boolean isSelected = imageInfo.isSelected();
            if (isSelected) {
                if (!mSelectedImageList.contains(imageInfo)) {
                    imageInfo.setIsSelected(true);
                    mSelectedImageList.add(imageInfo);
                }
            } else {
                if (mSelectedImageList.contains(imageInfo)) {
                    imageInfo.setIsSelected(false);
                    mSelectedImageList.remove(imageInfo);
                }
            }
            refreshSelectedViewState();
        }
    }

    /**
     * 按键功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the popup open, the key only closes it and returns false. Otherwise the activity
        // finishes with the exit fade, and the event still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopwindow != null && mPopwindow.isShowing()) {
                dismissPopwindowAndBg();
                return false;
            } else {
                finish();
                overridePendingTransition(R.anim.alpha_no_change,
                        R.anim.preview_exit_anim);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickPreview(ImageInfo imageInfo) {
        Intent intent = null;
        // previewType 0 opens the preview with the tapped image, the current selection and
        // maxSize, and expects a result. previewType 1 returns the tapped file as a Uri with
        // RESULT_OK and finishes. Any other value does nothing.
        switch (previewType) {
        case 0:
            intent = new Intent(AlbumActivity.this, ImagePreviewActivity.class);
            intent.putExtra("ImageInfo", imageInfo);
            intent.putExtra("SelectImageList", mSelectedImageList);
            intent.putExtra("maxSize", maxSize);
            startActivityForResult(intent, PREVIEW_REQUEST_CODE);
            overridePendingTransition(R.anim.preview_enter_anim,
                    R.anim.alpha_no_change);
            break;
        case 1:
            intent = new Intent();
            Uri imgPath = Uri.fromFile(imageInfo.getImageFile());
            intent.setData(imgPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.preview_enter_anim,
                    R.anim.alpha_no_change);
            break;
        default:
            // nothing to do
            break;
        }
    }

    private void refreshSelectedImage(List<ImageInfo> newSelectImageInfo) {
        // Returns early, leaving the selection untouched, when the new list, the folder list or
        // the first folder's images are empty.
        if (CommonUtils.isEmpty(newSelectImageInfo)
                || CommonUtils.isEmpty(mAlbumFolderInfoList) 
                || CommonUtils.isEmpty(mAlbumFolderInfoList.get(0).getImageInfoList())) {
            return;
        }
        mSelectedImageList.clear();
        List<ImageInfo> allImageList = mAlbumFolderInfoList.get(0).getImageInfoList();
        final int size = newSelectImageInfo.size();
        // Rebuilds the selection from the entries flagged as selected, and copies each entry's
        // flag onto the equal image in folder 0. For example, a list with A selected and B
        // deselected leaves only A selected and clears B's flag in the grid.
        for (int pos = 0; pos < size; pos++) {
            ImageInfo srcImageInfo = newSelectImageInfo.get(pos);
            if (srcImageInfo.isSelected()) {
                mSelectedImageList.add(srcImageInfo);
            }
            if (allImageList.contains(srcImageInfo)) {
                int index = allImageList.indexOf(srcImageInfo);
                ImageInfo destImageInfo = allImageList.get(index);
                destImageInfo.setIsSelected(srcImageInfo.isSelected());
            }
        }
        refreshSelectedViewState();
        mAlbumGridViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PREVIEW_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // The preview returns its updated selection under NewSelectImageList; other request
            // codes or results go to the superclass.
            @SuppressWarnings("unchecked")
            List<ImageInfo> newSelectImageInfo = (List<ImageInfo>) data
                    .getSerializableExtra("NewSelectImageList");
            refreshSelectedImage(newSelectImageInfo);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取选择图片列表集合
     * 
     * @return 已选图片的绝对路径集合
     */
    public Set<String> getSelectList() {
        // The set drops duplicate paths, so two entries for the same file give only one saved
        // record.
        Set<String> select = new HashSet<String>();
        for (int i = 0; i < mSelectedImageList.size(); i++) {
            select.add(mSelectedImageList.get(i).getImageFile()
                    .getAbsolutePath());
        }

        return select;
    }

    /**
     * 完成按钮
     */
    public void selectFinished() {
        Set<String> select = getSelectList();
        Iterator<String> it = select.iterator();

        // Existing records for this timeStamp are deleted first, so saving replaces them rather
        // than adding to them. Then one unuploaded record per path is saved, tagged with uploadId
        // and imgPurpose.
        UploadDbController.getInstance(AlbumActivity.this).deleteUploadImgByTime(timeStamp);
        while (it.hasNext()) {
            UploadDbController.getInstance(AlbumActivity.this).saveUnUploadLocalImg(
                    uploadId, "", timeStamp, it.next(),
                    -1, "", imgPurpose,"");
        }
        finish();

        overridePendingTransition(R.anim.alpha_no_change,
                R.anim.preview_exit_anim);
    }

    /**
     * 隐藏文件夹弹出窗
     */
    private void dismissPopwindowAndBg(){
        // The background is faded only if it is visible, and the popup is dismissed only if it is
        // showing, so calling this with nothing open does nothing.
        if (mTranslucent.getVisibility() == View.VISIBLE) {
            mTranslucent.setVisibility(View.GONE);
            mTranslucent.startAnimation(outAnimation);
        }
        if (mPopwindow != null && mPopwindow.isShowing()) {
            mPopwindow.dismiss();
        }
    }
    /**
     * 显示文件夹弹出窗
     */
    private void showPopwindowAndBg(){
        // The popup is built once, with the folder list and position current at the first show,
        // and is reused after that.
        if (mPopwindow == null) {
            mPopwindow = new PhotoFolderPopwindow(this, this,
                    mAlbumFolderInfoList, parentLayout, curFolderPosition);
        }

        mPopwindow.show();

        mTranslucent.setVisibility(View.VISIBLE);
        mTranslucent.startAnimation(inAnimation);
    
    }

    @Override
    protected void onDestroy() {
        // The selection and folder lists are cleared and their fields nulled only when non-empty.
        // The static image list is cleared but kept, and isGc marks it so that later
        // switchAlbumFolder calls skip it.
        super.onDestroy();
        // 释放内存 清空集合
        if (CommonUtils.notEmpty(mSelectedImageList)) {
            mSelectedImageList.clear();
            mSelectedImageList = null;
        }
        if (CommonUtils.notEmpty(mAlbumFolderInfoList)) {
            mAlbumFolderInfoList.clear();
            mAlbumFolderInfoList = null;
        }
        if (CommonUtils.notEmpty(mImageInfoList)){
            mImageInfoList.clear();
        }
        
        isGc = true;
        
        // The popup is dismissed and its field released only if it is still showing.
        if (mPopwindow != null && mPopwindow.isShowing()) {
            mPopwindow.dismiss();
            mPopwindow = null;
        }
    }

}
