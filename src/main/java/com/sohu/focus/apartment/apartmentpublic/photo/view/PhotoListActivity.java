/*
 * Shows every image of a PhotoZoomImgModel list in an AutoHeightGridView and opens
 * PhotoZoomActivity at the tapped index. The list comes from the "urlList" intent extra, defaults
 * to empty, and the same list object backs both the adapter and the zoom intent. Each cell loads
 * its full image URL. Addresses that pass CommonUtils.isImageUrlValid go through RequestLoader,
 * other non-empty strings are loaded as local paths with AsyncLocalImgLoader, and empty ones show
 * the failure picture. The top-left button and the back key both leave through
 * scrollFromTopToFinishActivity.
 */
package com.sohu.focus.apartment.apartmentpublic.photo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.utils.AsyncLocalImgLoader;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.utils.SingleTapUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 描述 :查看全部图片界面
 */
public class PhotoListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ArrayList<PhotoZoomImgModel> mUrlList;
    private PhotoGridAdapter adapter;
    private AutoHeightGridView photoGrid;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_photo_list);
        // Unchecked cast: the sender must put an ArrayList of PhotoZoomImgModel under this key.
        mUrlList = (ArrayList<PhotoZoomImgModel>) getIntent().getSerializableExtra("urlList");
        if (mUrlList == null) {
            mUrlList = new ArrayList<>();
        }
        // initView must run first, because initData attaches the adapter to photoGrid.
        initView();
        initData();
        MobclickAgent.onEvent(this, "\u770b\u623f\u7b14\u8bb0\u56fe\u7247\u5217\u8868");
    }

    private void initView() {
        photoGrid = (AutoHeightGridView) findViewById(R.id.photo_grid);
        findViewById(R.id.guide_topview_left).setOnClickListener(this);
    }

    private void initData() {
        adapter = new PhotoGridAdapter(PhotoListActivity.this);
        adapter.setData(mUrlList);
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that SingleTapUtil.isFastClick reports as fast, with an 800 ms window, is
                // dropped so the zoom screen is not started twice.
                if (!SingleTapUtil.isFastClick(800)) {
                    Intent intent = new Intent(PhotoListActivity.this, PhotoZoomActivity.class);
                    // CLEAR_TOP closes activities above an existing PhotoZoomActivity in the task.
                    // seePhotoList is sent as true along with the whole list and the tapped index.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("urlList", mUrlList);
                    intent.putExtra("position", position);
                    intent.putExtra("seePhotoList", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 从本地加载图片
     *
     * @param path
     * @param view
     */
    void loadLocalImg(final String path, final ImageView view) {
        // Tagging the view with its path lets the callback discard a bitmap that arrives after the
        // view has been reused for another path.
        view.setTag(path);
        Bitmap bit = AsyncLocalImgLoader.getInstance(PhotoListActivity.this).loadDrawable(path, 1, new AsyncLocalImgLoader.ImageCallback() {

            @Override
            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                // If the tag is missing, the NullPointerException is caught and the bitmap is
                // still applied.
                boolean verify = true;
                try {
                    verify = view.getTag().toString().equals(imageUrl);
                } catch (NullPointerException e) {
                    verify = true;
                }
                if (imageDrawable != null && verify) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setImageBitmap(imageDrawable);
                }
            }
        });
        // A non-null return means the bitmap is available now. Otherwise the failure picture is
        // shown until the callback replaces it.
        if (bit != null) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(bit);
        } else {
            view.setImageResource(R.drawable.photo_load_fail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                scrollFromTopToFinishActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action triggers the exit. The event is still passed to super, and super's
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            scrollFromTopToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 图片列表adapter
     */
    class PhotoGridAdapter extends CommonListBaseAdapter<PhotoZoomImgModel> {

        public PhotoGridAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New cells are inflated without a parent; recycled cells are reused as they are.
                convertView = LayoutInflater.from(mContext).inflate(getResources().getLayout(R.layout.item_photo_list), null);
            }
            ImageView img = (ImageView) get(convertView, R.id.item);
            // Reads the activity's mUrlList directly, which is the same list given to setData in
            // initData.
            String path = mUrlList.get(position).getImgUrl();
            if (CommonUtils.notEmpty(path)) {
                if (CommonUtils.isImageUrlValid(path)) {
                    // Any loader exception is caught and logged, so one bad address does not stop
                    // the grid from binding.
                    try {
                        RequestLoader.getInstance().displayImage(path, img, ImageView.ScaleType.CENTER_CROP, R.drawable.photo_load_fail, R.drawable.photo_load_fail, "FIX_XY", null);
                    } catch (Exception e) {
                        LogUtils.e("PhotoZoomAdapter", "msg>>  " + e.getCause());
                    }
                } else {
                    // Strings that fail the URL check are treated as local file paths.
                    loadLocalImg(path, img);
                }
            } else {
                img.setImageResource(R.drawable.photo_load_fail);
            }
            return convertView;
        }

    }
}
