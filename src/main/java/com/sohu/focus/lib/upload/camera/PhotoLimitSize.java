/*
 * Minimum picture size. CameraContainer compares width with a size's longer side and height with
 * its shorter side.
 */
package com.sohu.focus.lib.upload.camera;

/**
 * 拍照分辨率下限: 宽、高(像素)
 */
public class PhotoLimitSize {
	public int width;
	public int height;
}
