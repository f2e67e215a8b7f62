/*
 * Turns text into black-and-white bitmaps with ZXing's MultiFormatWriter: encode copies the
 * writer's BitMatrix into pixels, and the two public methods choose the format and size, then draw
 * a caption or the launcher icon on top. Any error that the writer raises ends as a null bitmap.
 */
package com.sohu.focus.apartment.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sohu.focus.apartment.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码和条形码图片
 */
public class EncodingHandler {

    /**
     * 条形码（CODE 128）；displayCode 为 true 时在条码下方写出编码内容
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight,
            boolean displayCode) {
        // Example: desiredHeight 200 with a caption gives textHeight 50, bars 150 px tall, text
        // size 40 and a baseline at 190.
        int textHeight = displayCode ? desiredHeight / 4 : 0;
        Bitmap barcode = encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight - textHeight, null);
        // Without a caption the bars are returned as encoded.
        if (barcode == null || !displayCode) {
            return barcode;
        }
        // The bars sit at the top left at their own size on a white canvas, with the caption
        // centred below them.
        Bitmap result = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textHeight * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(contents, desiredWidth / 2f, desiredHeight - textHeight * 0.2f, paint);
        return result;
    }

    /**
     * 中间带应用图标的二维码（高容错，图标占边长的 1/5）
     */
    public static Bitmap createLogoQRCode(Context context, String content, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // Level H, the highest, lets readers recover the modules that the icon hides; MARGIN 1
        // keeps a one-module border.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        Bitmap qrCode = encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // If the icon cannot be decoded, the plain code is returned.
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        Canvas canvas = new Canvas(qrCode);
        int logoSize = size / 5;
        // Example: size 500 gives a 100 px icon placed from 200 to 300 on both axes, in the
        // centre.
        int left = (size - logoSize) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return qrCode;
    }

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height,
            Map<EncodeHintType, Object> hints) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major: pixel (x, y) is at y * w + x, black where the matrix bit is set.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
