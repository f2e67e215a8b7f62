/*
 * Image-shrinking helpers plus a keyboard hider. The limit-based resivePicToLimits asks
 * getSimpleSize for an integer sample ratio from a bounds-only decode, decodes at that ratio and
 * writes a full-quality JPEG, reporting 0 or -1 together with an orientation flag. The overload
 * with a fixed sample size does the same work but returns a boolean. Both delete a partly written
 * output file on a write error and close the stream through closeOutputStream.
 */
package com.sohu.focus.lib.upload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UiUtil {
	/**
	 * 
	 * 获取压缩比例  
	 * 
	 * @param filePath
	 * @param maxWidth  压缩最大宽度
	 * @param maxHeight 压缩最大高度
	 * @return int[] 0 -存放simpleSize
	 *               1-存放生成bitmap的朝向  1-朝向为宽，0-朝向为高
	 */
	public static int[] getSimpleSize(String filePath,int maxWidth,int maxHeight){
		int[] rev =new int[2];
		BitmapFactory.Options option =new BitmapFactory.Options();
		// Reads only the dimensions, so no pixel memory is allocated for the probe.
		option.inJustDecodeBounds =true;
		BitmapFactory.decodeFile(filePath,option);
		int width =option.outWidth;
		int height = option.outHeight;
		// Integer division per axis, clamped to 1, and the larger ratio wins: a 3000x2000 image
		// against 480x800 gives 6 and 2, so 6. An unreadable file gives dimensions below 1, which
		// the clamp turns into ratio 1.
		width = width/maxWidth;
		height =height/maxHeight;
		if (width <1) {
			width =1;
		}
		if (height <1) {
			height =1;
		}
		int finalRadio =Math.max(width, height);
		// Flag 1 only when strictly wider than tall; a square image gets 0.
		if (option.outWidth > option.outHeight) {
			rev[0] =finalRadio;
			rev[1] =1;
		}else{
			rev[0] =finalRadio;
			rev[1] =0;
		}
		
		return rev;
	}
	
	/**
	 * 
	 * 压缩上传的原始图片，parameter 1 原始图片路径 2 转化后图片路径
	 * @param maxWidth 
	 * @param maxHeight 
	 * @return 
	 * return int[0] 0-压缩成功 -1-压缩失败
	 *            int[1] 0- 生成bitmap朝向为高 1-生成bitmap朝向为宽
	 */
	public static int[] resivePicToLimits(String srcFilePath,String outFilePath, int maxWidth, int maxHeight){
		BitmapFactory.Options option =new BitmapFactory.Options();
		int[] rev =new int[2];
		int[] sample =getSimpleSize(srcFilePath,maxWidth,maxHeight);
		// The decoder rounds inSampleSize down to a power of two, so a ratio of 6 decodes at 4 and
		// the 3000-pixel side becomes 750, above the 480 limit.
		option.inSampleSize =sample[0];
		Bitmap bitmap ;
		try {
			bitmap =BitmapFactory.decodeFile(srcFilePath,option);
		} catch (Exception e) {
			rev[0] =-1;
			rev[1] =sample[1];
			return rev;
		}
		if (bitmap != null) {
			FileOutputStream fos =null;
			File outFile =null;
			try {
				outFile =new File(outFilePath);
				fos =new FileOutputStream(outFile);
				// Quality 100 keeps full JPEG quality; the file shrinks only through sampling.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				rev[0] =0;
				rev[1] =sample[1];
				return rev;
			} catch (Exception e) {
				if (outFile != null && outFile.exists()) {
					outFile.delete();
				}
				rev[0] =-1;
				rev[1] =sample[1];
				return rev;
			}finally{
				closeOutputStream(fos);
			}
		}else{
			rev[0] =-1;
			rev[1] =sample[1];
			return rev;
		}
	}
	
	
	
	public static void closeOutputStream(OutputStream os){
		if (os != null) {
			try {
				// Close errors are swallowed so the finally blocks calling this cannot throw.
				os.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	/**
	 * 
	 * 将超过指定宽高限制的图片进行进行压缩
	 *
	 * parameter  原始图片路径    生成图片路径     压缩尺寸
	 * 
	 * @return boolean 压缩结果  true-成功  false-失败
	 */
	public static boolean resivePicToLimits(String srcFilePath,String outFilePath,int simpleSize){
		boolean result =false;
		// Empty paths return false without touching any file.
		if (!TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(outFilePath)) {
			
			BitmapFactory.Options option =new BitmapFactory.Options();
			option.inSampleSize =simpleSize;
			Bitmap bitmap ;
			try {
				bitmap =BitmapFactory.decodeFile(srcFilePath,option);
				if (bitmap != null) {
					FileOutputStream fos =null;
					File outFile =null;
					try {
						outFile =new File(outFilePath);
						fos =new FileOutputStream(outFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						result =true;
						return result;
					} catch (Exception e) {
						result =false;
						if (outFile != null && outFile.exists()) {
							outFile.delete();
						}
					}finally{
						closeOutputStream(fos);
					}
				}
			} catch (Exception e) {
				result =false;
			}
		}
		return result;
	}

	public static void hideIMByView(InputMethodManager imm,EditText... edit){
		// A null manager, a null entry or a field that is not active is skipped, and the keyboard
		// is hidden once for each active field.
		if (edit != null && edit.length >0) {
			for (EditText editText : edit) {
				if (editText != null && imm != null) {
					if (imm.isActive(editText)) {
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				}
			}
		}
	}
}
