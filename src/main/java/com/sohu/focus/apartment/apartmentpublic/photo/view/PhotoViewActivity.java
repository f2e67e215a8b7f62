/*
 * Single-image viewer: it reads a picture URL and a name from the launching intent, shows the
 * picture in a zoomable, draggable PhotoView and puts the name in the title bar. With an empty URL
 * nothing is requested and the view keeps its layout default. The title bar's left button finishes
 * the screen.
 */
package com.sohu.focus.apartment.apartmentpublic.photo.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;

/**
 * 展示图片，可拖动
 */
@BizAlias("tpyly")
public class PhotoViewActivity extends BaseFragmentActivity {

    private PhotoView imageView;
    private String imageUrl;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_view);
        imageUrl = getIntent().getStringExtra("layout_pic_url");
        // title is assigned before initTitle so that initTitleView can read it. It is null if the
        // extra is absent, replacing the empty default.
        title = getIntent().getStringExtra("layout_name");
        initTitle();
        imageView = (PhotoView) findViewById(R.id.photo_view);

        if (!TextUtils.isEmpty(imageUrl)) {// image loader
            // The URL also serves as the loader key. Fit-centre scaling keeps the whole picture
            // visible before any zooming.
            RequestLoader.getInstance().displayImage(imageUrl, imageView, ImageView.ScaleType.FIT_CENTER,
                                                     R.drawable.logo_image_browser_default,
                                                     R.drawable.logo_image_browser_default, imageUrl, null);
        }
        MobclickAgent.onEvent(this, "\u56fe\u7247\u9884\u89c8");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterView(title);
        mTitleHelper.setLeftView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
