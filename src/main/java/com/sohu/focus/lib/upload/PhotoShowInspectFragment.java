/*
 * Shows the images of one inspection task as a horizontal strip of thumbnails, with a button that
 * opens the camera. Rows for mUploadData come from the inspection upload database, and rows tagged
 * -2 are skipped. A background AsyncTask then drops rows whose file is gone and posts each
 * remaining thumbnail path to mHandler, which builds an ImageView on the main thread. The host
 * must call setLocationLegal before the take-photo button is pressed; it can also give a maximum,
 * a building name and a count callback through setters. The row list is shared between the
 * background task and the main thread, so the methods that walk or clear it are synchronized on
 * the fragment.
 */
package com.sohu.focus.lib.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderFactory;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper.DisplayOption;
import com.sohu.focus.lib.upload.camera.CameraActivity;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.photozoom.InspectPhotoZoomActivity;
import com.sohu.focus.lib.upload.utils.CommonUtils;
import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoShowInspectFragment extends Fragment {

    private Context mContext;
    private LinearLayout mScrollView;
    private LinearLayout mTakePhoto;
    /**
     * Request code for the zoom activity that this fragment starts itself.
     */
    private final int REQUEST_CODE = 111;
    /**
     * Task data from the arguments; it is the query key for the database and the source of the
     * camera's group id.
     */
    public UploadImgData mUploadData;
    private LocationLegal mLocationLegal;
    private String mBuildsName;
    private PhotoResidueCount mReduceCallback;

    /**
     * Rows currently shown; it is read and changed both by the background task and on the main
     * thread.
     */
    private List<UploadImgData> mDataBaseImgList = new ArrayList<UploadImgData>();
    public static final String TAG = PhotoShowInspectFragment.class
            .getSimpleName();
    /**
     * Set when the camera is launched; the host reads it through isClickTakePhoto.
     */
    private boolean isTakePhoto = false;
    private boolean isClickPhoto = false;
    /**
     * When false, the take-photo button only shows a toast.
     */
    private boolean isCanClickPhoto = true;
    /**
     * Snapshot of the rows taken once in init; isDataChange compares against it.
     */
    private List<UploadImgData> mCopyDataList = new ArrayList<UploadImgData>();

    /**
     * Host callback that decides whether the device is at the task's location, and that shows the
     * GPS prompt.
     */
    public interface LocationLegal {
        boolean isLocationLegal();

        void popGPSDialog();
    }

    /**
     * Receives the current number of images whenever it changes.
     */
    public interface PhotoResidueCount {
        void resetCount(int count);
    }

    public static PhotoShowInspectFragment getInstance(UploadImgData uploadData) {
        PhotoShowInspectFragment fragment = new PhotoShowInspectFragment();

        Bundle b = new Bundle();
        b.putSerializable("uploadData", uploadData);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        LogUtils.i("PhotoShow", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUploadData = (UploadImgData) getArguments().getSerializable(
                "uploadData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_show_inspect_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Loads the rows synchronously, snapshots them, reports the count, then starts the task that
     * builds the strip.
     */
    @SuppressWarnings("rawtypes")
    private void init() {
        mScrollView = (LinearLayout) getView().findViewById(
                R.id.case_detail_horizonscroll_layout);
        mTakePhoto = (LinearLayout) getView().findViewById(
                R.id.take_photo_layout);
        mTakePhoto.setOnClickListener(new TakePhotoListener());
        getDataFromDB();
        mCopyDataList.addAll(mDataBaseImgList);
        if (mReduceCallback != null)
            mReduceCallback.resetCount(mDataBaseImgList.size());
        SetImgTask task = new SetImgTask();
        task.execute();

    }

    /**
     * Checks are applied in order: the click flag, GPS enabled, location legal, then image count
     * below mMaxPhoto. For example, with the default maximum of 3 and 3 images, only the limit
     * toast appears.
     */
    @SuppressLint("NewApi")
    private class TakePhotoListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (isCanClickPhoto) {
                if (isInitGPS()) {
                    if (mLocationLegal.isLocationLegal()) {
                        if (mDataBaseImgList.size() < mMaxPhoto) {
                            isTakePhoto = true;
                            Intent intent = new Intent(mContext,
                                    CameraActivity.class);
                            // The int array is passed to the camera as given under "photoLimit".
                            intent.putExtra("photoLimit", new int[]{1200, 900, 900, 675});
                            intent.putExtra("groupId", mUploadData.getGroupId());
                            ((Activity) mContext).startActivityForResult(intent, 400);
                        } else {
                            Toast.makeText(mContext, "可拍照张数已经达到上限",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, " 请前往" + mBuildsName + "进行任务",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mLocationLegal.popGPSDialog();
                }
            } else {
                Toast.makeText(getActivity(), "请先抢任务", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs addPhotoList off the main thread; its return value is unused.
     */
    private class SetImgTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            addPhotoList();
            return null;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty thumbnail path adds no view, so such rows take no slot in the strip. Nor
            // does a message that arrives after the fragment has left its activity.
            if (isAdded() && CommonUtils.notEmpty(msg.obj.toString())) {
                addPhoto(msg.obj.toString(), msg.what);
            }
        }
    };

    /**
     * Recreates a missing thumbnail from the original image, then adds a fixed-size ImageView at
     * index 0. Each new photo therefore lands on the left: messages 0, 1, 2 for rows A, B, C give
     * a strip of C, B, A.
     */
    private void addPhoto(String photoPath, int index) {
        if (!PhotoEventUtils.isFileExist(photoPath))
            createThumbnailPic(photoPath);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(
                R.dimen.margin_line);
        params.bottomMargin = getResources().getDimensionPixelSize(
                R.dimen.margin_line);
        params.rightMargin = getResources().getDimensionPixelSize(
                R.dimen.margin_line);

        params.width = getResources().getDimensionPixelSize(
                R.dimen.image_width);
        params.height = getResources().getDimensionPixelSize(
                R.dimen.image_width);
        ImageView photo = new ImageView(mContext);
        photo.setLayoutParams(params);
        // The index that came in the message becomes the preview position for this thumbnail.
        photo.setOnClickListener(new PhotoClickListener(photoPath, index));
        mScrollView.addView(photo, 0);
        DisplayOption option = new DisplayOption();
        option.loadErrorResId = R.drawable.photo_load_fail;
        option.loadingResId = R.drawable.photo_load_fail;
        ImageLoaderFactory.getLoader().displayImage(photo,
                new File(photoPath), option);
    }

    private class PhotoClickListener implements OnClickListener {

        private UploadImgData mData;
        private String mPath;
        private int mPosition;

        public PhotoClickListener(UploadImgData data) {
            mData = data;
        }

        /**
         * Constructor used by addPhoto: it keeps the thumbnail path and its index in
         * mDataBaseImgList.
         */
        public PhotoClickListener(String thumbPath, int position) {
            this.mPath = thumbPath;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {

            isClickPhoto = true;
            Intent intent = new Intent(getActivity(),
                    InspectPhotoZoomActivity.class);
            intent.putExtra("position", mPosition);
            Bundle b = new Bundle();
            UploadImgSerializable uploadImgList = new UploadImgSerializable();
            uploadImgList.setList(mDataBaseImgList);
            b.putSerializable("list", uploadImgList);
            intent.putExtras(b);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private void removeAllPhoto() {
        mScrollView.removeAllViews();
    }

    @SuppressWarnings("unused")
    private void removePhotoByIndext(int index) {
        mScrollView.removeViewAt(index);
    }

    /**
     * True only when the GPS provider is enabled, whatever the other location providers are doing.
     */
    private boolean isInitGPS() {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Finds the row whose thumbnail path equals smallPath and writes a thumbnail from its original
     * image, with 180 passed as given; when no row matches, nothing is created.
     */
    private synchronized void createThumbnailPic(String smallPath) {
        UploadImgData data = null;
        int i = 0;
        for (i = 0; i < mDataBaseImgList.size(); i++) {
            data = mDataBaseImgList.get(i);
            if (data.getThumnailPath().equals(smallPath))
                break;
            else {
                data = null;
            }
        }
        if (data != null)
            PictureUtil.saveCreateThumbnailImg(data.getPath(), smallPath, 180);
    }

    public String getMissionSubType() {
        return mUploadData.getIbMissionSubType();
    }

    public void setUploadPhotoList(List<UploadImgData> uploadPhotoList) {
    }

    /**
     * Clears the strip, reloads the rows, reports the new count and starts a new build task;
     * mCopyDataList is not updated.
     */
    public void refresh() {
        removeAllPhoto();
        getDataFromDB();
        if (mReduceCallback != null)
            mReduceCallback.resetCount(mDataBaseImgList.size());
        SetImgTask task = new SetImgTask();
        task.execute();
    }

    /**
     * msg.what is the index the new row is about to take, and the count sent is one more than the
     * current size. When this runs on the main thread, the queued message is handled after the
     * add, so createThumbnailPic can find the row.
     */
    public void takePhotoRefresh(UploadImgData data) {
        Message msg = new Message();
        msg.obj = data.getThumnailPath();
        msg.what = mDataBaseImgList.size();
        if (mReduceCallback != null)
            mReduceCallback.resetCount(mDataBaseImgList.size() + 1);
        mHandler.sendMessage(msg);
        mDataBaseImgList.add(data);
    }

    /**
     * Clears and refills the list from the database, keeping every row whose upload tag is not -2.
     */
    public synchronized void getDataFromDB() {
        if (mDataBaseImgList == null)
            mDataBaseImgList = new ArrayList<UploadImgData>();
        if (mDataBaseImgList.size() > 0)
            mDataBaseImgList.clear();
        ArrayList<UploadImgData> list = IBUploadDbController.getInstance(
                mContext).queryUploadImgByMission(mUploadData);
        if (!CommonUtils.isEmpty(list)) {
            for (UploadImgData itemData : list) {
                if (itemData.getIsUploadTag() != Integer.parseInt("-2")) {
                    mDataBaseImgList.add(itemData);
                }
            }
        }

    }

    /**
     * Rows with a non-empty path whose file no longer exists are deleted from the database and the
     * list. The i-- makes the loop revisit the element that shifted into slot i. Rows with an
     * empty path are kept. The fragment's lock keeps the main thread's reads and clears of the list
     * out while this runs.
     */
    private synchronized void addPhotoList() {
        for (int i = 0; i < mDataBaseImgList.size(); i++) {
            String tempString = "";
            if (CommonUtils.notEmpty(mDataBaseImgList.get(i).getPath())
                    && !CommonUtils.isFileExist(mDataBaseImgList.get(i)
                            .getPath())) {
                IBUploadDbController.getInstance(mContext).deleteUploadImg(
                        mDataBaseImgList.get(i).getPath());
                mDataBaseImgList.remove(i);
                i--;

            } else {
                if (CommonUtils.notEmpty(mDataBaseImgList.get(i)
                        .getThumnailPath())) {
                    tempString = mDataBaseImgList.get(i).getThumnailPath();
                }
                // A message is sent for each kept row, even with an empty path; the handler then
                // discards the empty ones.
                Message msg = new Message();
                msg.obj = tempString;
                msg.what = i;
                mHandler.sendMessage(msg);
            }
        }
    }

    public void setClickTakePhoto(boolean isTake) {
        isTakePhoto = isTake;
    }

    public boolean isClickTakePhoto() {
        return this.isTakePhoto;
    }

    public void setClickPhoto(boolean isClick) {
        isClickPhoto = isClick;
    }

    public boolean isClickPhoto() {
        return this.isClickPhoto;
    }

    /**
     * Lets the host enable or block the take-photo button.
     */
    public void setCanClickTakePhoto(boolean isCanClick) {
        isCanClickPhoto = isCanClick;
    }

    /**
     * Default upload limit, used unless setMaxPhoto is called.
     */
    private int mMaxPhoto = 3;

    public void setMaxPhoto(int maxPhoto) {
        mMaxPhoto = maxPhoto;
    }

    public void setBuildsName(String buildsName) {
        mBuildsName = buildsName;
    }

    public void setLocationLegal(LocationLegal locationLegal) {
        mLocationLegal = locationLegal;
    }

    /**
     * Returns the live list itself, so callers see later reloads and removals.
     */
    public List<UploadImgData> getUploadList() {
        return mDataBaseImgList;
    }

    public boolean isHaveImg() {
        boolean isHave = false;
        if (mDataBaseImgList != null && mDataBaseImgList.size() > 0)
            isHave = true;
        return isHave;
    }

    /**
     * Clears both lists under the fragment's lock, so it cannot interleave with addPhotoList.
     */
    @Override
    public synchronized void onDestroy() {
        if (mDataBaseImgList != null)
            mDataBaseImgList.clear();
        if (mCopyDataList != null)
            mCopyDataList.clear();
        super.onDestroy();
    }

    public void setResidueCallback(PhotoResidueCount residue) {
        mReduceCallback = residue;
    }

    /**
     * Compares the init snapshot with the current rows: both empty gives false; one empty or
     * different sizes gives true; otherwise elements are compared pairwise with equals. For
     * example, snapshot [A, B] against current [A, C] gives true.
     */
    public synchronized boolean isDataChange() {
        boolean havingChange = false;
        if (CommonUtils.isEmpty(mCopyDataList)
                && CommonUtils.isEmpty(mDataBaseImgList)) {
        } else if (!CommonUtils.isEmpty(mCopyDataList)
                && !CommonUtils.isEmpty(mDataBaseImgList)) {
            if (mCopyDataList.size() == mDataBaseImgList.size()) {
                for (int i = 0; i < mCopyDataList.size(); i++) {
                    if (mCopyDataList.get(i).equals(mDataBaseImgList.get(i)))
                        continue;
                    else {
                        havingChange = true;
                        break;
                    }
                }
            } else {
                havingChange = true;
            }
        } else {
            havingChange = true;
        }
        return havingChange;
    }
}
