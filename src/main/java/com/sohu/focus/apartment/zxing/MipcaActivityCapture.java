/*
 * Scans on each resume: takes one frame from CameraManager, decodes it with ZXing's
 * MultiFormatReader and sends the text on. A URI with a non-empty lineId query parameter opens
 * HouseShowSignInActivity, anything else opens QrCodeScanResultActivity with the text, and either
 * way the activity finishes. Without a frame or a code it stays open and shows a tip.
 */
package com.sohu.focus.apartment.zxing;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowSignInActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;

/**
 * 扫一扫：识别摄像头画面中的二维码。看房团签到码（带 lineId 参数）进入现场签到，网址进入扫描结果页
 */
@BizAlias("ewmsm")
public class MipcaActivityCapture extends BaseFragmentActivity {

    /** 本站的网页在扫描结果页中直接打开，其他网址先提示 */
    private static final String OWN_HOST = "homesite.example";

    /**
     * Read from the starting intent and handed on unchanged to the sign-in screen.
     */
    private boolean isFromHome;
    private TextView mTipTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        isFromHome = getIntent().getBooleanExtra("from_home", false);
        mTipTV = (TextView) findViewById(R.id.capture_tip);
        initTitle();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterView(getString(R.string.qrcode_capture));
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null frame means there is nothing to decode; the tip says so and nothing else happens.
        Bitmap frame = CameraManager.get(this).takeFrame();
        if (frame == null) {
            mTipTV.setText(R.string.qrcode_no_camera);
            return;
        }
        String text = decode(frame);
        if (text == null) {
            mTipTV.setText(R.string.qrcode_not_found);
            return;
        }
        handleDecode(text);
    }

    /**
     * 识别画面中的条码，没有识别到时返回 null
     */
    static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Frame pixels row by row; RGBLuminanceSource reduces them to brightness and
        // HybridBinarizer to black and white.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void handleDecode(String text) {
        Uri uri = Uri.parse(text);
        // getQueryParameter throws on opaque URIs such as mailto:x, so those get no lineId.
        String lineId = uri.isHierarchical() ? uri.getQueryParameter("lineId") : null;
        if (lineId != null && lineId.length() > 0) {
            BizIntent intent = new BizIntent(this, HouseShowSignInActivity.class);
            intent.putExtra("line_id", lineId);
            intent.putExtra("from_home", isFromHome);
            startActivity(intent);
        } else {
            BizIntent intent = new BizIntent(this, QrCodeScanResultActivity.class);
            // Own page means the text starts with http and the host equals OWN_HOST or ends with a
            // dot plus it, so a subdomain counts but a host merely ending in the same letters does
            // not.
            boolean ownPage = text.startsWith("http") && uri.getHost() != null
                    && (uri.getHost().equals(OWN_HOST) || uri.getHost().endsWith("." + OWN_HOST));
            // 0 for own pages, 1 for anything else, plain text included.
            intent.putExtra("QrCodeResult", ownPage ? 0 : 1);
            intent.putExtra("QrCodeResultUrl", text);
            startActivity(intent);
        }
        finish();
    }
}
