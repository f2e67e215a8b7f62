/*
 * Shows a grid of note images that mixes remote URLs with local upload files. setLocalData starts
 * a single worker thread that decodes each local file into a reduced RGB_565 bitmap, stores it in
 * mPicPathMap by path, and sends empty message 0 to the given handler after each file. A file with
 * a non-zero orientation degree is first rotated and saved back over itself. getView loads paths
 * in urlList through RequestLoader, shows cached bitmaps for local paths, and shows a placeholder
 * for a local path not yet decoded. gc recycles the cache and stops the worker; the cache is
 * accessed under synchronized(this) on the worker and in gc.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.utils.LibIOUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;
import com.sohu.focus.lib.upload.utils.UiUtil;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoteInfoImgGridAdapter extends CommonListBaseAdapter<String> {

    /**
     * A path listed here is loaded over the network. Any other path in listData counts as local.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Local images, matched to grid rows by the same index in getView.
     */
    ArrayList<UploadImgModel.UploadImgData> localImg = new ArrayList<UploadImgModel.UploadImgData>();
    private boolean isFromDB = false;
    /** 图片缓存，gc时回收 */
    private HashMap<String, Bitmap> mPicPathMap = new HashMap<String, Bitmap>();
    /**
     * A new single-thread executor is made on each setLocalData call, so decodes within one call
     * run one after another.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Gets message 0 once per decoded local image.
     */
    private Handler handler;

    public NoteInfoImgGridAdapter(Context context, Handler handler, boolean isFromDB) {
        super(context);
        this.handler = handler;
        this.isFromDB = isFromDB;
    }

    @Override
    public void setData(List<String> data) {
        super.setData(data);
    }

    public void setUrlData(ArrayList<String> data) {
        urlList = data;
    }

    /**
     * The data is stored first because the worker reads the localImg field, not the argument.
     */
    public void setLocalData(ArrayList<UploadImgModel.UploadImgData> data) {
        localImg = data;
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                limitPic(localImg);
            }
        });
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.note_img_item, null);
        }
        ImageView content = (ImageView) get(view, R.id.img_item);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)content.getLayoutParams();
        // 当只有一张图片时的样式
        if(getCount() == 1){
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.note_list_one_img_height);
            content.setLayoutParams(lp);
        }else if(getCount() == 2){
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.note_list_two_img_height);
            content.setLayoutParams(lp);
        }
        String path = listData.get(i);
        if (!urlList.contains(path)) {
            if (mPicPathMap.containsKey(path)) {
                content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                content.setImageBitmap(mPicPathMap.get(path));
            } else {
                // Shows the fail drawable only when the local image at this row's index has the
                // same path. That holds when listData starts with the local images in localImg
                // order.
                if (CommonUtils.notEmpty(localImg)) {
                    if (i < localImg.size()) {
                        if (localImg.get(i).getPath().equals(path)) {
                            content.setImageResource(R.drawable.photo_load_fail);
                        }
                    }
                }
            }
        } else {
            RequestLoader.getInstance(mContext.getApplicationContext())
                    .displayImage(listData.get(i), content, ImageView.ScaleType.CENTER_CROP,
                            R.drawable.photo_load_fail,
                            R.drawable.photo_load_fail,
                            "NoteDetailTAG", null);
        }

        return view;
    }

    /** 通过url 去请求磁盘缓存查找图片 */
    private Bitmap getFromDiskCache(String imgUrl) {
        byte[] data;
        Bitmap bit = null;
        if (RequestLoader.getInstance().getRequestQueue().getCache().get(imgUrl) != null) {
            data = RequestLoader.getInstance().getRequestQueue().getCache().get(imgUrl).data;
            bit = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bit;
    }

    /**
     * Runs on the worker thread. Each path gets a sample size from UiUtil.getSimpleSize for
     * 480x360 (0 is raised to 1) and is then decoded into the cache.
     */
    public void limitPic(List<UploadImgModel.UploadImgData> rlist) {
        for (int i = 0; i < rlist.size(); i++) {
            String path = rlist.get(i).getPath();
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = UiUtil.getSimpleSize(path, 480, 360)[0];
            if (option.inSampleSize == 0) {
                option.inSampleSize = 1;
            }
            int degree = PictureUtil.readPicDegree(path);
            Bitmap transBit = null;
            // The rotated copy is decoded at the sample size for 480x800, saved back to the same
            // path and recycled. The decode below then reads the upright file.
            if (degree != 0) {// 判断是否旋转
                int[] imgSize = UiUtil.getSimpleSize(path, 480, 800);
                BitmapFactory.Options transOption = new BitmapFactory.Options();
                transOption.inSampleSize = imgSize[0];
                transBit = BitmapFactory.decodeFile(path, transOption);// 解码图片
                transBit = PictureUtil.rotateBitmap(degree, transBit);
                LogUtils.i("photoShowFragment", path);
                LibIOUtil.saveBitmap(path, transBit);
            }
            if (transBit != null) {
                transBit.recycle();
            }
            option.inJustDecodeBounds = false;
            // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving each cached bitmap.
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inPurgeable = true;
            option.inInputShareable = true;
            final Bitmap bitmap = BitmapFactory.decodeFile(path, option);
            synchronized (this) {
                // The null check drops results that finish after gc. An existing path is not
                // overwritten, so the first decode of a duplicate path is kept.
                if (mPicPathMap != null && !mPicPathMap.containsKey(path)) {
                    mPicPathMap.put(path, bitmap);
                }
            }
            // Sent after every file, even when the decode gave null.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Call this only once the grid no longer shows these bitmaps, because they are recycled here.
     * After this call mPicPathMap stays null.
     */
    public void gc() {
        synchronized (this) {
            if (mPicPathMap != null) {
                for (Map.Entry<String, Bitmap> pic : mPicPathMap.entrySet()) {
                    if (pic.getValue() != null && !pic.getValue().isRecycled()) {
                        pic.getValue().recycle();
                    }
                }
                mPicPathMap.clear();
                mPicPathMap = null;
            }
        }

        // shutdown lets a running decode finish. Its result is then discarded by the null check in
        // limitPic.
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.shutdown();
        }
    }
}
