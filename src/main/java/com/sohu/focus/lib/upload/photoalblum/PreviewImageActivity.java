/*
 * Shows a preview of one image whose location arrives as the "path" intent extra, loaded through
 * Universal Image Loader. onCreate reads data, finds views, then wires listeners. Cancelling just
 * finishes, while confirming returns the path with RESULT_OK.
 */
package com.sohu.focus.lib.upload.photoalblum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sohu.focus.lib.upload.R;

public class PreviewImageActivity extends Activity {
    private String path;
    private DisplayImageOptions avatarOptions;

    private ImageView image;//显示选择的图片
    private TextView esc;//退出
    private TextView select;//确认选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initWidgetAction();
    }


    private void initData() {
        // Null when the launching intent has no "path" extra, in which case the image load at the
        // end is skipped.
        path = getIntent().getStringExtra("path");
        // Caches in memory and on disk, applies EXIF orientation, and decodes to RGB_565, which
        // uses 2 bytes per pixel and drops alpha.
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    private void initView() {
        // The layout must be set before the findViewById lookups, or they return null.
        setContentView(R.layout.activity_previewimage);
        image = (ImageView) findViewById(R.id.image);
        esc = (TextView) findViewById(R.id.esc);
        select = (TextView) findViewById(R.id.select);
    }

    private void initWidgetAction() {
        esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult here, so the caller sees RESULT_CANCELED with no data.
                finish();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Every occurrence of "file:/" is removed before the path is handed back.
                intent.putExtra("path", path.replace("file:/",""));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        if (path != null)
            ImageLoader.getInstance().displayImage(path, image, avatarOptions);
    }

}
