package com.sohu.focus.apartment.house.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.show.view.HouseShowSignInActivity;
import com.sohu.focus.apartment.zxing.EncodingHandler;
import com.sohu.focus.apartment.zxing.MipcaActivityCapture;
import com.sohu.focus.apartment.zxing.QrCodeScanResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J35: scanning a house-show line's QR code opens the on-site sign-in for that line; another web
 * address opens the scan result; a frame without a code says so.
 */
@RunWith(RobolectricTestRunner.class)
public class QrSignInTest {

    @After
    public void noFrame() {
        System.clearProperty("camera.frame");
    }

    private static void frame(String content) throws Exception {
        Bitmap qr = EncodingHandler.createLogoQRCode(RuntimeEnvironment.getApplication(), content, 400);
        File file = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.frame", file.getPath());
    }

    @Test
    public void lineCodeOpensSignInAndOtherCodesTheResult() throws Exception {
        frame("http://m.homesite.example/kanfangtuan/signin?lineId=610001");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class).putExtra("from_home", true);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, home).setup().get();
        Intent signIn = shadowOf(capture).getNextStartedActivity();
        assertEquals(HouseShowSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("610001", signIn.getStringExtra("line_id"));
        assertEquals(true, signIn.getBooleanExtra("from_home", false));

        frame("http://www.example.org/page");
        MipcaActivityCapture other = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Intent result = shadowOf(other).getNextStartedActivity();
        assertEquals(QrCodeScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("QrCodeResult", 0));
        assertEquals("http://www.example.org/page", result.getStringExtra("QrCodeResultUrl"));
    }

    @Test
    public void frameWithoutCodeSaysSo() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        File file = File.createTempFile("blank", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.frame", file.getPath());
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        assertEquals("未识别到二维码，请对准后重试", ((TextView) capture.findViewById(R.id.capture_tip)).getText().toString());
    }
}
