/*
 * Produces a rounded-corner copy of a bitmap. It draws a rounded-rectangle mask into a new
 * ARGB_8888 bitmap and composites the source into it, leaving the input unchanged.
 */
package com.sohu.focus.lib.upload.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class AsyncImageLoader {

	/**
	 * 圆角图片; 圆角半径小于0时取宽、高的一半, 即椭圆(正方形图为圆形)
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int roundX, int roundY) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For example, a 200x100 bitmap with both radii at -1 gets rx 100 and ry 50, an ellipse
		// that fills the bitmap.
		float rx = roundX < 0 ? width / 2f : roundX;
		float ry = roundY < 0 ? height / 2f : roundY;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// Clears to transparent so that pixels outside the mask end up transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), rx, ry, paint);
		// SRC_IN keeps source pixels only where the anti-aliased mask was drawn, so the bitmap
		// takes the rounded shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
