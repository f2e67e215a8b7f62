/*
 * Shows one full-screen ImageView per entry of imgList, which setData replaces. An entry also
 * found in smallList is loaded over the network through RequestLoader. Any other non-empty entry
 * is read as a local file, decoded at a reduced size from getSampleSize, and turned upright by its
 * stored rotation degree; an empty entry shows a default logo. Tapping a page opens
 * PhotoZoomActivity with urlList followed by the localList paths and the tapped position. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt on notifyDataSetChanged, which must
 * follow setData for the pager to see the new list.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.PhotoZoomActivity;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.utils.PhoneUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailImgPagerAdapter extends PagerAdapter {

    /**
     * Remote image URLs, read only when the click handler builds the list for the zoom screen.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
    /**
     * An imgList entry found here is fetched over the network instead of being decoded from disk.
     */
    private ArrayList<String> smallList = new ArrayList<String>();
    /**
     * Local uploads, added after every urlList entry in the zoom list.
     */
    private ArrayList<UploadImgModel.UploadImgData> localList = new ArrayList<UploadImgModel.UploadImgData>();
    /**
     * Drives getCount and the pages. It starts empty, so the pager shows nothing until setData
     * runs.
     */
    List<String> imgList = new ArrayList<String>();

    public NoteDetailImgPagerAdapter(Context context, ArrayList<String> urlList, ArrayList<String> smallList,
            ArrayList<UploadImgModel.UploadImgData> localList) {
        mContext = context;
        this.urlList = urlList;
        this.smallList = smallList;
        this.localList = localList;
    }

    Context mContext;

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages.
        return imgList != null && !imgList.isEmpty() ? imgList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as changed, so the pager destroys and re-creates them all on
        // each data change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView img = new ImageView(mContext);
        img.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (CommonUtils.notEmpty(imgList.get(position))) {
            if (smallList.contains(imgList.get(position))) {
                RequestLoader.getInstance(mContext.getApplicationContext())
                        .displayImage(imgList.get(position), img, ImageView.ScaleType.CENTER_CROP,
                                R.drawable.photo_load_fail,
                                R.drawable.photo_load_fail,
                                "NoteDetailImgTAG", null);
            }
            // 设置正文图片
            else {
                Bitmap bit;
                int degree;
                BitmapFactory.Options option = new BitmapFactory.Options();
                // 将图片压缩到本地内存
                option.inSampleSize = getSampleSize(imgList.get(position));
                if (option.inSampleSize == 0) {
                    option.inSampleSize = 1;
                }
                // These options came from a fresh Options object, so this decode reads the full
                // pixels and not only the bounds.
                option.inJustDecodeBounds = false;
                bit = BitmapFactory.decodeFile(imgList.get(position), option);// 解码图片
                degree = PictureUtil.readPicDegree(imgList.get(position)); // 旋转角度
                // A degree of 0 means no rotation step and no extra bitmap.
                if (degree != 0) {
                    bit = PictureUtil.rotateBitmap(degree, bit);
                }
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageBitmap(bit);
            }
        }

        // 设置默认logo图片
        else {
            img.setImageResource(R.drawable.logo_image_browser_default);
        }

        // The captured position is this page's index in imgList and is passed unchanged. It picks
        // the right photo only when imgList lists the remote URLs first and then the local paths,
        // in the same order as urlList and localList.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BizIntent intent = new BizIntent(mContext,
                        PhotoZoomActivity.class);
                ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode> intentList = new ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode>();
                for (String url : urlList) {
                    HouseCommentItemMode.HouseCommentItemPhotoMode photo = new HouseCommentItemMode.HouseCommentItemPhotoMode();
                    photo.setB(url);
                    intentList.add(photo);
                }
                for (UploadImgModel.UploadImgData data : localList) {
                    HouseCommentItemMode.HouseCommentItemPhotoMode photo = new HouseCommentItemMode.HouseCommentItemPhotoMode();
                    photo.setB(data.getPath());
                    intentList.add(photo);
                }
                intent.putExtra("urlList", intentList);
                intent.putExtra("position", position);
                intent.putExtra("seePhotoList", true);
                mContext.startActivity(intent);

            }
        });
        ((ViewPager) container).addView(img);
        // The returned ImageView is the key that isViewFromObject compares by identity and that
        // destroyItem later removes.
        return img;
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, so pages the pager drops do not pile up in
        // the container.
        container.removeView((View) object);
    }

    public void setData(List<String> data) {
        imgList = data;
    }

    /**
     * Decodes only the bounds (no pixels) to read the size, then divides the longer side by half
     * the display width with integer division. Example: 1200x1600 on a 720 px screen gives
     * 1600/360 = 4.
     */
    public int getSampleSize(String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);
        int width = option.outWidth;
        int height = option.outHeight;
        // 获得缩小的倍率
        int sampleSize = 0;
        int imgSize = PhoneUtil.getDisplayWidth(mContext) / 2;
        if (width > height) {
            sampleSize = width / imgSize;
        } else {
            sampleSize = height / imgSize;
        }
        return sampleSize;
    }

}
