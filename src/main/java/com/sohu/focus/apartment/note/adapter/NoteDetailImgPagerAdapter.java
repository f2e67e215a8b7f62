/*
 * Pages full-size note photos, one ImageView per path in the list given to setData. Paths found in
 * smallList are loaded through RequestLoader. Any other path is decoded from a local file,
 * downsampled to about half the display width and rotated by its stored degree. Tapping a page
 * opens PhotoZoomActivity with urlList followed by the paths of localList, and passes the tapped
 * page index.
 */
package com.sohu.focus.apartment.note.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoZoomActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.utils.PhoneUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailImgPagerAdapter extends PagerAdapter {

    /**
     * Decides the page count and each page's image; setData replaces the reference instead of
     * copying it.
     */
    List<String> imgList = new ArrayList<String>();

    Context mContext;

    private ArrayList<String> urlList = new ArrayList<String>();

    private ArrayList<String> smallList = new ArrayList<String>();

    private ArrayList<UploadImgModel.UploadImgData> localList = new ArrayList<UploadImgModel.UploadImgData>();

    /**
     * Keeps the caller's lists as they are. urlList and localList feed only the zoom screen, and
     * smallList only selects the loading path.
     */
    public NoteDetailImgPagerAdapter(Context context, ArrayList<String> url, ArrayList<String> small, ArrayList<UploadImgModel.UploadImgData> local) {
        this.mContext = context;
        this.urlList = url;
        this.smallList = small;
        this.localList = local;
    }

    public void setData(List<String> list) {
        this.imgList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages, so instantiateItem is not asked for a page.
        if (imgList == null || imgList.isEmpty()) {
            return 0;
        }
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView itself.
        return view == (View) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages after setData.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView view = new ImageView(mContext);

        view.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 如果图片路径为空，则加载默认图片
        if (CommonUtils.notEmpty(imgList.get(position))) {

            // Membership in smallList selects remote loading; every other non-empty path is read
            // as a local file.
            if (smallList.contains(imgList.get(position))) {
                RequestLoader.getInstance(mContext.getApplicationContext()).displayImage(imgList.get(position), view, ImageView.ScaleType.CENTER_CROP, R.drawable.photo_load_fail, R.drawable.photo_load_fail, "NoteDetailImgTAG", null);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Example: a display 1080 wide gives a size of 540, so a 4000x3000 photo yields
                // 4000/540 = 7.
                options.inSampleSize = getSampleSize(imgList.get(position));
                // A photo whose longer side is under half the display width gives 0 (400/540 = 0),
                // which is raised to 1 so it decodes at full size.
                if(options.inSampleSize == 0){
                	options.inSampleSize = 1;
                }
                options.inJustDecodeBounds = false;
                Bitmap decodeFile = BitmapFactory.decodeFile(imgList.get(position), options);
                // Rotates by the image's stored degree so it shows upright; a degree of 0 keeps
                // the decoded bitmap.
                int degree = PictureUtil.readPicDegree(imgList.get(position));
                if (degree != 0) {
                    decodeFile = PictureUtil.rotateBitmap(degree, decodeFile);
                }
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(decodeFile);
            }
        } else{
            view.setImageResource(R.drawable.logo_image_browser_default);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the zoom list from remote URLs first and then local paths.
                BizIntent intent = new BizIntent(mContext, PhotoZoomActivity.class);
                
                ArrayList<PhotoZoomImgModel> intentList = new ArrayList<PhotoZoomImgModel>();
                for (String url : urlList) {
                    PhotoZoomImgModel item = new PhotoZoomImgModel();
                    item.setImgUrl(url);
                    intentList.add(item);
                }
                
                for (UploadImgModel.UploadImgData item : localList) {
                    PhotoZoomImgModel temp = new PhotoZoomImgModel();
                    temp.setImgUrl(item.getPath());
                    intentList.add(temp);
                }
                
                intent.putExtra("urlList", intentList);
                // Passes the pager index of the tapped page.
                intent.putExtra("position", position);
                intent.putExtra("seePhotoList", true);
                mContext.startActivity(intent);
            }
        });

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added and returned.
        container.removeView((View) object);
    }

    /**
     * Decodes only the bounds to read the size without loading pixels. It then divides the longer
     * side by half the display width using integer division, so any image smaller than that gives
     * 0.
     */
    public int getSampleSize(String bitmapPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int size = PhoneUtil.getDisplayWidth(mContext) / 2;
        int scale;

        if (width > height) {
            scale = width / size;
        } else {
            scale = height / size;
        }
        return scale;
    }
}
