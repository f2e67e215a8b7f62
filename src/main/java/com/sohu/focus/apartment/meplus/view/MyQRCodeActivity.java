/*
 * Shows a QR code for a fixed link and offers three actions: copy the link to the clipboard, share
 * it through the inherited share dialog, or long-press the image to save it as a JPEG on external
 * storage. onCreate builds the views, renders the bitmap and then picks the clipboard service by
 * API level, and the copy branch of onClick repeats that check so it uses the field that was
 * assigned. A long-press turns on the image's drawing cache and hands the cached bitmap to a
 * background task, whose onPostExecute shows the result and turns the cache off again. The
 * share-type callbacks only record analytics events.
 */
package com.sohu.focus.apartment.meplus.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.apartment.zxing.EncodingHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 我的二维码页面
 */

@BizAlias("gfzsewmym")
@SuppressLint("NewApi")
public class MyQRCodeActivity extends BaseShareActivity implements
		View.OnClickListener, ShareDialog.OnShareTypeListener {

	private Button copyBtn;
	private Button shareBtn;
	private ImageView qrImg;
	private ClipboardManager lowClipboard;
	private android.content.ClipboardManager mClipboard;
	/**
	 * The same string is encoded into the QR image, copied by the copy button and used as the
	 * share URL.
	 */
	private static final String QRCODE_MESSAGE = "http://m.house.example/app/";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqrcode);
		initTitle();
		initView();
		generateQRCodeImg();
		// android.content.ClipboardManager exists from API 11, so only the field matching the
		// running level is assigned and the other stays null.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			mClipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		else
			lowClipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// mShareDialog comes from the base class, and registering here sends each chosen share
		// channel to the onShareTypeTo methods below.
		mShareDialog.setOnShareTypeListener(this);
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setRightViewHide();
		mTitleHelper.setLeftViewVisable(View.VISIBLE);
		mTitleHelper.setLeftViewOnClickListener(this);
		mTitleHelper.setCenterViewText("购房助手二维码");
	}

	private void initView() {
		copyBtn = (Button) findViewById(R.id.copy_url);
		shareBtn = (Button) findViewById(R.id.share);
		qrImg = (ImageView) findViewById(R.id.qr_img);
		copyBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	private void generateQRCodeImg() {
		// One dimension resource gives the side length in pixels, so the generated code is square.
		qrImg.setImageBitmap(EncodingHandler.createLogoQRCode(this, QRCODE_MESSAGE, 
						getResources().getDimensionPixelSize(R.dimen.qrcode_img_width_and_height)));
		qrImg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// getDrawingCache only returns a bitmap while the cache is enabled, and the cache
				// is turned off only after the save completes, in onPostExecute.
				qrImg.setDrawingCacheEnabled(true);
				Bitmap imageBitmap = qrImg.getDrawingCache();
				if (imageBitmap != null) {
					new SaveImageTask().execute(imageBitmap);
				}
				// Returning true consumes the long-press so no click follows it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			scrollToFinishActivity();
			break;
		case R.id.copy_url:
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				String text = QRCODE_MESSAGE;
				ClipData myClip = ClipData.newPlainText("text", text);
				mClipboard.setPrimaryClip(myClip);
			} else
				lowClipboard.setText(QRCODE_MESSAGE);
			showToast("已复制");
			break;
		case R.id.share:
			MobclickAgent.onEvent(this, "购房助手二维码页分享");
			showShareDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the bitmap off the UI thread and returns the message that onPostExecute will toast.
	 */
	private class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
		@Override
		protected String doInBackground(Bitmap... params) {
			// The result starts as the failure text and is replaced only after the JPEG is written
			// and closed, so any exception before that point reports failure.
			String result = getResources().getString(
					R.string.save_picture_failed);
			try {
				String sdcard = Environment.getExternalStorageDirectory()
						.toString();
				File file = new File(sdcard + "/NewHouse");
				if (!file.exists()) {
					file.mkdirs();
				}
				// The current time in milliseconds names the file, which keeps repeated saves from
				// overwriting each other.
				String timeStamp = String.valueOf(System.currentTimeMillis());
				File imageFile = new File(file.getAbsolutePath(), timeStamp
						+ ".jpg");
				FileOutputStream outStream = new FileOutputStream(imageFile);
				Bitmap image = params[0];
				image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				// Success is set before the gallery insert and the scan broadcast, so a failure in
				// either of those still reports success.
				result = getResources().getString(R.string.save_picture_success,
						file.getAbsolutePath());
				try {
					// Has its own catch, so a missing file here doesn't skip the scan broadcast
					// that follows.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							imageFile.getAbsolutePath(), timeStamp, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + imageFile.getAbsolutePath())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showToast(result);
			qrImg.setDrawingCacheEnabled(false);
		}
	}

	@Override
	public int setShareParams() {
		// Fills the share fields inherited from the base class, and the share URL reuses the QR
		// link.
		shareTitle = "示例购房助手";
		shareContent = "\"家\"的梦想就在这里实现！";
		shareImgUrl = "http://img.house.example/app/ca/cad5f7ac3502a22f2fac3cf1781a2847.png";
		shareUrl = QRCODE_MESSAGE;
		return 0;
	}
	
	@Override
	public void onShareTypeToWeiBo() {
		MobclickAgent.onEvent(this, "二维码页面分享到微博");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "二维码页面分享到微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "二维码页面分享到朋友圈");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "二维码页面分享到QQ");
	}
}
