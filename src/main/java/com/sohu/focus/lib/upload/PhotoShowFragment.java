/*
 * Shows a grid of photos for an upload form: first the URLs passed in as arguments, or their small
 * versions, then the local images queued in the upload database under this fragment's timestamp
 * key, and last an "add" tile while there is still room. Tapping the add tile dims the window or a
 * custom overlay and opens a popup that offers the camera or the album picker. Tapping any other
 * tile opens a zoom preview. Arguments are read in onCreate, and the grid is built in
 * onActivityCreated. refreshPhoto rebuilds the tile list and needs mAdapter, so it can only run
 * after initData.
 */
package com.sohu.focus.lib.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.lib.upload.IdenPopView.ClickListeners;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderFactory;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper.DisplayOption;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoShowFragment extends Fragment {

    private Context mContext;

    /**
     * Key under which this form's local images are stored in the upload database; it is "-999"
     * when the argument is empty.
     */
    private String mTimeStamp;

    private AutoHeightGridView mGridView;

    /**
     * Backing data of the adapter, in order: URL or small-image entries, then local file paths,
     * then possibly the ADDPHOTO sentinel.
     */
    private List<String> list = new ArrayList<String>();

    private MyAdapter mAdapter;

    private int mMaxPhotoNum;

    private IdenPopView popView;

    /**
     * Number of URL entries in list, not counting local images; it is used to work out how many
     * photos the album picker may still add.
     */
    private int mSelectPhotoNum;

    public static final String TAG = PhotoShowFragment.class.getSimpleName();

    private List<UploadImgData> imgList = new ArrayList<UploadImgData>();

    private ArrayList<String> urlList = new ArrayList<String>();

    private ArrayList<String> smallList = new ArrayList<String>();

    /**
     * Sentinel entry for the add tile, recognised by equals in the click handler and in getView.
     */
    private final String ADDPHOTO = "addPhoto";

    private int purpose = -1;

    private String uploadId;

    private boolean useCustomAlpha = false;

    private LinearLayout customAlphaLayout;

    /**
     * Same as the full factory, with no custom overlay (flag false, layout id 0).
     */
    public static PhotoShowFragment getInstance(String timeStamp, int purpose,
                                                int MaxPhoto, ArrayList<String> urlList, String uploadId,
                                                ArrayList<String> small) {
        return getInstance(timeStamp, purpose, MaxPhoto, urlList, uploadId, false, 0, small);
    }

    /**
     * Packs every parameter into the arguments Bundle under the keys that onCreate reads back;
     * customAlphaView is a view id in the host activity, and 0 means none.
     */
    public static PhotoShowFragment getInstance(String timeStamp, int purpose,
                                                int MaxPhoto, ArrayList<String> urlList, String uploadId,
                                                boolean useCustomAlpha, int customAlphaView, ArrayList<String> small) {
        PhotoShowFragment fragment = new PhotoShowFragment();
        Bundle b = new Bundle();

        b.putInt("img_purpose", purpose);
        b.putString("img_timestamp", timeStamp);
        b.putInt("max", MaxPhoto);
        b.putStringArrayList("img_urls", urlList);
        b.putStringArrayList("small_imgs", small);
        b.putString("upload_id", uploadId);
        b.putBoolean("useCustomAlpha", useCustomAlpha);
        b.putInt("customAlphaLayoutId", customAlphaView);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purpose = getArguments().getInt("img_purpose");
        mTimeStamp = getArguments().getString("img_timestamp");
        if (CommonUtils.isEmpty(mTimeStamp))
            mTimeStamp = "-999";

        mMaxPhotoNum = getArguments().getInt("max");
        urlList = getArguments().getStringArrayList("img_urls");
        smallList = getArguments().getStringArrayList("small_imgs");
        uploadId = getArguments().getString("upload_id");
        useCustomAlpha = getArguments().getBoolean("useCustomAlpha");
        int customAlphaLayoutId = getArguments().getInt("customAlphaLayoutId");
        // The overlay is looked up in the activity's view hierarchy, not in this fragment's
        // layout, so the activity must already hold that view when onCreate runs.
        if (customAlphaLayoutId != 0)
            customAlphaLayout = (LinearLayout) getActivity().findViewById(
                    customAlphaLayoutId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_show_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Any message makes the grid redraw from list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
        }
    };

    private void initView() {
        mGridView = (AutoHeightGridView) getView().findViewById(R.id.photo_group);

    }

    /**
     * The adapter is created and set before refreshPhoto runs, because refreshPhoto calls
     * notifyDataSetChanged on it.
     */
    private void initData() {
        mAdapter = new MyAdapter(getActivity());
        popView = new IdenPopView(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile opens the capture popup; every other tile opens the preview.
                if (list.get(position).equals(ADDPHOTO)) {
                    setPopData();
                    if (!useCustomAlpha)
                        backgroundAlpha(0.5f);
                    else if (useCustomAlpha) {
                        customAlphaLayout.setVisibility(View.VISIBLE);
                        // View.setAlpha exists only from API 11, so older devices just show the
                        // overlay without translucency.
                        if (Build.VERSION.SDK_INT >= 11)
                            customAlphaLayout.setAlpha(0.5f);
                    }

                    popView.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    // The grid position is passed as the preview index, along with the URL and
                    // small-image lists.
                    PhotoEventUtils.startPreviewZoom(getActivity(), position,
                            mTimeStamp, purpose, urlList, smallList);
                }
            }
        });
        // Undoes the dimming that the add-tile click applied, for whichever mode is active.
        popView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!useCustomAlpha)
                    backgroundAlpha(1f);
                else if (useCustomAlpha)
                    customAlphaLayout.setVisibility(View.GONE);
            }
        });
        // The first fill passes null lists, so the urls from the arguments are kept.
        refreshPhoto(null, null);
    }

    /**
     * Returns the timestamp key that the local draft images are stored under.
     */
    public String getInterimKey() {
        return mTimeStamp;
    }

    /**
     * Deletes every upload database row stored under this fragment's timestamp key.
     */
    public void deleteImgDraft() {
        UploadDbController.getInstance(mContext).deleteUploadImgByTime(mTimeStamp);
    }

    /**
     * Binds the popup buttons; the callbacks read mMaxPhotoNum, mSelectPhotoNum and imgList at the
     * moment a button is pressed.
     */
    protected void setPopData() {

        popView.setOnClickPopViewListener(new ClickListeners() {

            @Override
            public void onTakePhotoClick() {
                PhotoEventUtils.takePicture(getActivity());
            }

            @Override
            public void onSelectPhotoClick() {
                UploadImgSerializable up = new UploadImgSerializable();
                up.setList(imgList);
                // The picker's limit is max minus URL count, so with max 9 and 3 URLs it gets 6;
                // the queued local images travel along in up.
                PhotoEventUtils.startSelectMuPhoto(getActivity(), mMaxPhotoNum
                                - mSelectPhotoNum, mTimeStamp, purpose, uploadId, up
                );
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * Rebuilds list from scratch. New lists are used only when urlList is already non-empty. Small
     * images are shown only when both new lists are given; otherwise the full URLs are shown.
     * Example: 2 URLs, 1 queued local image and max 5 give 2 + 1 + add tile = 4 tiles; with max 3
     * the add tile is left out.
     */
    public void refreshPhoto(ArrayList<String> newList, ArrayList<String> newSmall) {
        list.clear();
        // When urlList is null or empty, newList and newSmall are ignored entirely and only local
        // images are listed.
        if (CommonUtils.notEmpty(urlList)) {
            if (newList != null)
                urlList = newList;
            if (newList != null && newSmall != null) {
                smallList = newSmall;
                list.addAll(smallList);
            } else {
                list.addAll(urlList);
            }
        }
        // Taken before the local paths are appended, so it counts only URL entries.
        mSelectPhotoNum = list.size();

        // imgList is replaced by a fresh database query on every refresh; getLocalImageList and
        // the album picker see this result.
        imgList = UploadDbController.getInstance(mContext).queryLocalToUploadImgByTime(mTimeStamp);
        if (CommonUtils.notEmpty(imgList)) {
            for (UploadImgData uploadImgData : imgList) {
                list.add(uploadImgData.getPath());
            }
        }
        // The add tile is appended only while there are fewer tiles than the maximum.
        if (list.size() < mMaxPhotoNum)
            list.add(ADDPHOTO);
        mAdapter.notifyDataSetChanged();
    }

    public List<UploadImgData> getLocalImageList() {
        return imgList;
    }

    /**
     * Adapter over the shared list; each cell shows the add drawable for the sentinel, and
     * otherwise a remote or local image.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int item) {
            return list.get(item);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled cell is reused as is; a new one is inflated only when none is given.
            if (convertView == null)
                convertView = inflater.inflate(
                        R.layout.order_doing_finish_photo_item, null);
            ImageView img = get(convertView, R.id.item);
            String uri = list.get(position);
            if (uri.equals(ADDPHOTO)) {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.add_photo_new_house, img);
            } else {
                DisplayOption option = new DisplayOption();
                option.loadErrorResId = R.drawable.photo_load_fail;
                option.loadingResId = R.drawable.photo_load_fail;
                // Entries starting with "http" (which covers "https") load as URLs; anything else
                // is treated as a local file path.
                if (uri.startsWith("https") || uri.startsWith("http"))
                    ImageLoaderFactory.getLoader().displayImage(img, uri, option);
                else
                    ImageLoaderFactory.getLoader().displayImage(img, new File(uri),
                            option);
            }
            return convertView;
        }

        /**
         * Caches child views in a SparseArray kept in the cell's tag and keyed by id, so
         * findViewById runs once per id for each recycled cell.
         */
        public <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Sets the whole window's alpha; 0.5 dims it behind the popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
}
