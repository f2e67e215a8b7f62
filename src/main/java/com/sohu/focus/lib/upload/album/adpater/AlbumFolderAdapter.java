/*
 * Adapts the album folder list to a list widget. Each row shows the folder's cover through the
 * shared ImageLoaderWrapper, its name, its image count, and a check mark only on the folder at
 * mCurFolderPosition. Rows are recycled through a view holder stored as the view's tag. The cover
 * path goes through ThumbnailsUtil, so a system thumbnail recorded during scanning is shown
 * instead of the full image while that thumbnail file still exists.
 */
package com.sohu.focus.lib.upload.album.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.album.common.ThumbnailsUtil;
import com.sohu.focus.lib.upload.album.entity.AlbumFolderInfo;
import com.sohu.focus.lib.upload.album.entity.ScanImageInfo;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper;

import java.util.List;

/**
 * 相册文件夹列表: 封面、名称、图片数, 当前文件夹打勾
 */
public class AlbumFolderAdapter extends BaseAdapter {

    private List<AlbumFolderInfo> mAlbumFolderInfoList;
    private ImageLoaderWrapper mImageLoaderWrapper;
    /**
     * Fixed at construction and never changed here, so showing a different selection needs a new
     * adapter.
     */
    private int mCurFolderPosition;

    public AlbumFolderAdapter(List<AlbumFolderInfo> albumFolderInfoList, ImageLoaderWrapper imageLoaderWrapper,
                              int curFolderPosition) {
        this.mAlbumFolderInfoList = albumFolderInfoList;
        this.mImageLoaderWrapper = imageLoaderWrapper;
        this.mCurFolderPosition = curFolderPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, which only
        // happens when getCount is above 0.
        return mAlbumFolderInfoList == null ? 0 : mAlbumFolderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbumFolderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // Inflates and looks up the child views once per new row. Recycled rows take the holder
        // from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_album_folder, null);
            holder = new FolderViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_folder_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_folder_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_folder_count);
            holder.selected = (ImageView) convertView.findViewById(R.id.iv_folder_selected);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        AlbumFolderInfo folderInfo = mAlbumFolderInfoList.get(position);
        // Expected non-null and backed by a file. The presenter sets it to the first image of the
        // folder, and for the all-images entry to the first image overall.
        ScanImageInfo cover = folderInfo.getFrontCover();
        ImageLoaderWrapper.DisplayOption option = new ImageLoaderWrapper.DisplayOption();
        option.loadingResId = R.mipmap.img_default;
        option.loadErrorResId = R.mipmap.img_error;
        mImageLoaderWrapper.displayImage(holder.cover,
                ThumbnailsUtil.MapgetHashValue(cover.getImgId(), cover.getImgFile().getAbsolutePath()), option);
        holder.name.setText(folderInfo.getFolderName());
        // An image count of 12, for example, shows as "12张".
        holder.count.setText(folderInfo.getImageInfoList().size() + "张");
        // Both states are set explicitly, because a recycled row may still carry the previous
        // row's visibility.
        holder.selected.setVisibility(position == mCurFolderPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class FolderViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
        ImageView selected;
    }
}
