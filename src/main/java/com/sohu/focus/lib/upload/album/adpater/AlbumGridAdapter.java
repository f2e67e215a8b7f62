/*
 * Feeds a three-column grid of album thumbnails from the list held in AlbumActivity, which it
 * shares by reference rather than copying. getView reuses cells through a view holder and resets
 * each reused cell before filling it. It then fills the cell in one of two modes chosen by
 * previewType: selectable, with a tick marker and tap toggling, or crop, with the marker hidden.
 * Selection state lives on each ImageInfo. On each tap the click listener asks the ImageChooseView
 * whether the limit is reached, toggles the item, and reports every change back to it.
 */
package com.sohu.focus.lib.upload.album.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.album.common.ScreenUtil;
import com.sohu.focus.lib.upload.album.common.ThumbnailsUtil;
import com.sohu.focus.lib.upload.album.entity.ImageInfo;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper;
import com.sohu.focus.lib.upload.album.ui.activity.AlbumActivity;
import com.sohu.focus.lib.upload.album.view.ImageChooseView;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class AlbumGridAdapter extends BaseAdapter {

    /**
     * Same list object as AlbumActivity.mImageInfoList at construction time; if that static field
     * is later pointed at another list, this adapter keeps the old one.
     */
    private List<ImageInfo> mImageInfoList;
    private Context mContext;
    private ImageLoaderWrapper mImageLoaderWrapper;
    /**
     * Appears only in the toast text shown at the limit; the limit check itself is done by
     * mImageChooseView.isBelowMax.
     */
    private int maxSize;

    private ImageChooseView mImageChooseView;

    /**
     * 0 fills selectable thumbnails and 1 fills crop-mode thumbnails; any other value fills
     * nothing, so a recycled cell keeps its previous image.
     */
    private int previewType;

    public AlbumGridAdapter(Context context, ImageLoaderWrapper imageLoaderWrapper,
                            ImageChooseView imageChooseView, int maxSize, int previewType) {
        this.mContext = context;
        this.mImageInfoList = AlbumActivity.mImageInfoList;
        this.mImageLoaderWrapper = imageLoaderWrapper;
        this.mImageChooseView = imageChooseView;
        this.maxSize = maxSize;
        this.previewType = previewType;
    }


    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        return mImageInfoList == null ? 0 : mImageInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AlbumViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.album_grid_item, null);
            // Three cells share the screen width minus two 2dp gaps. For example, on a 1080px
            // screen where 2dp converts to 6px, each cell is (1080 - 12) / 3 = 356px.
            int width = ScreenUtil.dip2px(parent.getContext(), 2);
            int itemWid = (ScreenUtil.getDisplayWidth(parent.getContext()) - width * 2) / 3;

            // Equal width and height make each cell square.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWid, itemWid);
            convertView.setLayoutParams(params);
            viewHolder.albumItem = (ImageView) convertView.findViewById(R.id.iv_album_item);
            viewHolder.imageSelected = (ImageView) convertView.findViewById(R.id.ckb_image_select);
            viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (AlbumViewHolder) convertView.getTag();

            // A recycled cell still carries the previous item's click listener and tick state, so
            // both are cleared before it is refilled.
            resetConvertView(viewHolder);

        }

        // 0: selectable images, 1: images for cropping
        if (previewType == 0) {
            getSelectImageView(viewHolder, position);

        } else if (previewType == 1) {
            getCropImageView(viewHolder, position);
        }

        return convertView;
    }

    /**
     * 查询可点击状态的图片
     *
     * @param viewHolder
     * @param position
     */
    private void getSelectImageView(AlbumViewHolder viewHolder, int position) {
        final ImageInfo imageInfo = mImageInfoList.get(position);
        // The file shown is the one ThumbnailsUtil returns for this image id and full path, not
        // necessarily the image file itself.
        File resultFile = ThumbnailsUtil.MapgetHashValue(imageInfo.getImageId(), imageInfo.getImageFile().getAbsolutePath());
        ImageLoaderWrapper.DisplayOption option = new ImageLoaderWrapper.DisplayOption();
        option.loadingResId = R.mipmap.img_default;
        option.loadErrorResId = R.mipmap.img_error;

        mImageLoaderWrapper.displayImage(viewHolder.albumItem, resultFile, option);

        if (imageInfo.isSelected()) {
            viewHolder.albumItem.setColorFilter(Color.parseColor("#80000000"));
        } else {
            viewHolder.albumItem.setColorFilter(Color.parseColor("#00000000"));
        }

        setChecked(imageInfo.isSelected(), viewHolder.imageSelected, viewHolder.albumItem);

        // A new listener bound on every fill captures this cell's ImageInfo and views, so a
        // recycled cell never toggles the item it showed before.
        viewHolder.selectLayout.setOnClickListener(new SelectedListener(imageInfo,
                viewHolder.imageSelected, viewHolder.albumItem));
    }

    /**
     * 查询不可点击状态的图片
     *
     * @param viewHolder
     * @param position
     */
    private void getCropImageView(AlbumViewHolder viewHolder, int position) {
        final ImageInfo imageInfo = mImageInfoList.get(position);
        File resultFile = ThumbnailsUtil.MapgetHashValue(imageInfo.getImageId(), imageInfo.getImageFile().getAbsolutePath());
        ImageLoaderWrapper.DisplayOption option = new ImageLoaderWrapper.DisplayOption();
        option.loadingResId = R.mipmap.img_default;
        option.loadErrorResId = R.mipmap.img_error;

        mImageLoaderWrapper.displayImage(viewHolder.albumItem, resultFile, option);
        // Crop mode hides the tick, and the select layout gets no listener here; any old listener
        // was already removed by the reset on recycle.
        viewHolder.imageSelected.setVisibility(View.GONE);
    }

    /**
     * 初始化convertView的view
     *
     * @param viewHolder
     */
    private void resetConvertView(AlbumViewHolder viewHolder) {
        viewHolder.selectLayout.setOnClickListener(null);
        setChecked(false, viewHolder.imageSelected, viewHolder.albumItem);
    }


    /**
     * Sets the tick background and the darkening filter together so both views show the given
     * state; it leaves the ImageInfo flag unchanged.
     */
    private void setChecked(boolean isChecked, ImageView imageSelected, ImageView img_show) {

        if (isChecked) {
            imageSelected.setBackgroundResource(R.mipmap.image_selected);
            img_show.setColorFilter(Color.parseColor("#80000000"));
        } else {
            imageSelected.setBackgroundResource(R.mipmap.image_unselected);
            img_show.setColorFilter(Color.parseColor("#00000000"));
        }
    }


    /**
     * Child views of one cell, stored as the cell's tag so findViewById runs only when a cell is
     * first inflated.
     */
    private static class AlbumViewHolder {
        ImageView albumItem;
        ImageView imageSelected;
        RelativeLayout selectLayout;
    }

    private class SelectedListener implements View.OnClickListener {

        private ImageInfo mInfo;
        private ImageView mCheck;
        private ImageView mImg;

        public SelectedListener(ImageInfo imageInfo, ImageView imageSelected, ImageView img_show) {
            this.mInfo = imageInfo;
            this.mCheck = imageSelected;
            this.mImg = img_show;
        }

        @Override
        public void onClick(View view) {

            // 获取已选择图片数量
            if (mImageChooseView.isBelowMax()) {
                // 可以再选 即不管是否选择过了先换了状态再看是否到最大值了
                setChecked(!mInfo.isSelected(), mCheck, mImg);
                mInfo.setIsSelected(mInfo.isSelected() ? false : true);
                if (mImageChooseView != null) {
                    mImageChooseView.refreshSelectedCounter(mInfo);
                }
            } else {
                // 不能再选,需要取消才行
                if (mInfo.isSelected()) {
                    //取消
                    setChecked(!mInfo.isSelected(), mCheck, mImg);
                    mInfo.setIsSelected(mInfo.isSelected() ? false : true);
                    if (mImageChooseView != null) {
                        mImageChooseView.refreshSelectedCounter(mInfo);
                    }
                } else {
                    //最多上传N张图片
                    Toast.makeText(mContext, "最多可以选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    public interface OnClickPreviewImageListener {
        void onClickPreview(ImageInfo imageInfo);
    }
}
