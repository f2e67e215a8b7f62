/*
 * Renders a laid-out view into a bitmap, writes it as a JPEG into the NewHouse folder of external
 * storage, and asks the media scanner to index the file. A toast always reports the outcome.
 */
package com.sohu.focus.apartment.widget.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.sohu.focus.apartment.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把一个View画成图片，保存到存储卡的 NewHouse 目录并通知图库
 */
public class ScreenShot {

	public static void saveView(Activity activity, View view, String name) {
		// Starts as the failure message; it changes to success only after every step below has
		// completed.
		String result = activity.getString(R.string.save_picture_failed);
		// A view with zero width or height has not been laid out, so it goes straight to the
		// failure toast.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			try {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				// Draws the view at its current size into the bitmap.
				view.draw(new Canvas(bitmap));
				File dir = new File(Environment.getExternalStorageDirectory(), "NewHouse");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file is name + ".jpg"; FileOutputStream replaces an existing file of that
				// name.
				File imageFile = new File(dir, name + ".jpg");
				FileOutputStream out = new FileOutputStream(imageFile);
				// Quality 100 is the largest JPEG quality.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				bitmap.recycle();
				result = activity.getString(R.string.save_picture_success, dir.getAbsolutePath());
				// The scan broadcast makes the new file appear in gallery apps.
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
	}
}
