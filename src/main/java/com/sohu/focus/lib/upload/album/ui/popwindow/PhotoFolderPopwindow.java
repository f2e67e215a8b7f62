/*
 * Shows a popup listing album folders above the bottom of the window and passes a tapped folder to
 * an AlbumView. The popup and its list are built lazily on the first show() and again after every
 * dismiss(), because dismiss() drops the popup. dismiss() also saves the list's scroll state, and
 * the next show() restores it onto the newly built list. The current folder index reaches the
 * adapter only when the list is built.
 */
package com.sohu.focus.lib.upload.album.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.album.adpater.AlbumFolderAdapter;
import com.sohu.focus.lib.upload.album.entity.AlbumFolderInfo;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderFactory;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper;
import com.sohu.focus.lib.upload.album.view.AlbumView;
import com.sohu.focus.lib.upload.utils.PhoneUtil;

import java.util.List;

public class PhotoFolderPopwindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private View mParentView;
    private ListView mFolderListView;
    private List<AlbumFolderInfo> mAlbumFolderInfoList;
    private AlbumView mAlbumView;
    private int mCurFolderPosition;
    private Parcelable state;
    AlbumFolderAdapter albumFolderAdapter;

    public PhotoFolderPopwindow(Context context, AlbumView mView, List<AlbumFolderInfo> albumFolderInfoList, View parent, int curFolderIndex) {
        mContext = context;
        mAlbumFolderInfoList = albumFolderInfoList;
        mParentView = parent;
        mAlbumView = mView;
        mCurFolderPosition = curFolderIndex;
    }

    /**
     * The popup is two thirds of the display height (a 1920 px display gives 1280). The focusable
     * flag passed to the constructor is then turned off, and outside touches are not handled by
     * the popup.
     */
    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(mContext.getResources().getLayout(R.layout.fragment_album_directory), null);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setHeight(PhoneUtil.getDisplayHeight(mContext) * 2 / 3);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setAnimationStyle(R.style.PopwindowAnim);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    private void initData() {
        mFolderListView = (ListView) mContentView.findViewById(R.id.list_album);
        ImageLoaderWrapper loaderWrapper = ImageLoaderFactory.getLoader();
        // The adapter reads the current folder position only here, so a later setCurFolderPosition
        // shows up only after the next rebuild.
        albumFolderAdapter = new AlbumFolderAdapter(mAlbumFolderInfoList, loaderWrapper, mCurFolderPosition);
        mFolderListView.setAdapter(albumFolderAdapter);
        mFolderListView.setOnItemClickListener(this);
    }

    /**
     * Takes effect only when show() rebuilds the popup after a dismiss().
     */
    public void setCurFolderPosition(int mCurFolderPosition) {
        this.mCurFolderPosition = mCurFolderPosition;
    }

    public void show() {
        // The popup is null before the first show and after each dismiss, so both build steps run
        // together in this order: initData needs the content view that init inflates.
        if (mPopupWindow == null) {
            init();
            initData();
        }

        int[] location = new int[2];
        mParentView.getLocationOnScreen(location);

        // With bottom gravity, the y offset raises the popup above the window's bottom edge by the
        // parent view's height.
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, mParentView.getHeight());

        // 及时更新数据
        mPopupWindow.update();
        // Holds the scroll position saved by the last dismiss(), applied to the freshly built
        // list.
        if (state != null) {
            mFolderListView.onRestoreInstanceState(state);
        }
    }

    /**
     * 切换文件夹
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from this popup's list are handled; the position indexes the same folder
        // list the adapter was given.
        if (parent == mFolderListView && mAlbumView != null) {
            AlbumFolderInfo albumFolderInfo = mAlbumFolderInfoList.get(position);
            mAlbumView.switchAlbumFolder(albumFolderInfo, position);
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The popup is nulled even if it was not showing, so the next show() always rebuilds it.
        mPopupWindow = null;
        if (mFolderListView != null) {
            // The list view outlives the popup reference, so its state can still be saved here.
            state = mFolderListView.onSaveInstanceState();
        }
    }
}
