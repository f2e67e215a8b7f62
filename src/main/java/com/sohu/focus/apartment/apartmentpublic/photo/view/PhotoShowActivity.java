/*
 * Thumbnail grid for a PhotoZoomImgModel list. Each cell shows the entry's small image URL in a
 * square sized from the screen width, and a tap opens PhotoZoomActivity with the whole list and
 * the tapped index. The list comes from the "urlList" intent extra and falls back to an empty
 * list, so the grid is empty when no extra is sent. The title bar's left button finishes the
 * screen.
 */
package com.sohu.focus.apartment.apartmentpublic.photo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.base.view.BaseActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 :图片列表界面
 */
@BizAlias("dptslb")
public class PhotoShowActivity extends BaseActivity {
    private GridView mGrid;
    private ArrayList<PhotoZoomImgModel> mUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        mUrlList = (ArrayList<PhotoZoomImgModel>) getIntent().getSerializableExtra("urlList");
        if (mUrlList == null) {
            mUrlList = new ArrayList<>();
        }
        // The title is set up before the grid; initTitleView below supplies the centre text and
        // the left button.
        initTitle();
        initView();
        
        MobclickAgent.onEvent(this, "\u56fe\u7247\u5217\u8868");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterViewText("图片列表");
        mTitleHelper.setLeftView(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mGrid = (GridView) findViewById(R.id.photo_show_grid);
        // The adapter keeps the same list object that PhotoClick later puts into the zoom intent.
        PhotoGridAdapter photoAdapter = new PhotoGridAdapter(PhotoShowActivity.this, mUrlList);
        mGrid.setAdapter(photoAdapter);
        mGrid.setOnItemClickListener(new PhotoClick());
    }

    /**
     * 设置图片尺寸
     */
    private LinearLayout.LayoutParams getViewParam() {
        // Screen width minus three small margins, split in two. Example: a 1080 px screen with a
        // 16 px margin gives (1080 - 48) / 2 = 516, so each image is 516 x 516. Integer division
        // drops any odd pixel.
        int imgWidth = (ApartmentApplication.getInstance().getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx) * 3) / 2;
        return new LinearLayout.LayoutParams(imgWidth, imgWidth);
    }
    
    /**
     * 图片列表项点击事件
     */
    private class PhotoClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sends the full list and the tapped index. Unlike the full-list screen, it sets no
            // seePhotoList extra and no intent flags.
            Intent intent = new Intent(PhotoShowActivity.this, PhotoZoomActivity.class);
            intent.putExtra("urlList", mUrlList);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * 图片列表适配器
     */
    private class PhotoGridAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Starts as an empty list so getCount still works when the constructor receives null.
         */
        private List<PhotoZoomImgModel> mList= new ArrayList<PhotoZoomImgModel>() ;
        public PhotoGridAdapter(Context context, ArrayList<PhotoZoomImgModel> list) {
            mContext = context;
            if (list != null) {
                mList = list;
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_show_item, null);
                viewHolder.mImg = (ImageView) convertView.findViewById(R.id.photo_show_item_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A new square LayoutParams is applied on every bind, whether the cell is new or
            // recycled.
            viewHolder.mImg.setLayoutParams(getViewParam());
            // Reads the activity's mUrlList, the same list passed to this adapter. An empty small
            // URL shows the default logo instead of starting a network load.
            if (!CommonUtils.isEmpty(mUrlList.get(position).getSmallImgUrl())) {
                RequestLoader.getInstance().displayImage(mUrlList.get(position).getSmallImgUrl(),viewHolder.mImg,
                        ImageView.ScaleType.CENTER_CROP, R.drawable.focus_logo, R.drawable.focus_logo, "FIX_XY", null);
            } else {
                viewHolder.mImg.setImageResource(R.drawable.focus_logo);
            }
            return convertView;
        }

        /**
         * Stored in the cell's tag so recycled cells skip findViewById.
         */
        public class ViewHolder {
            ImageView mImg;
        }
    }

}
