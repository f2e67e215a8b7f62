package com.sohu.focus.apartment.utils;

/**
 * 防止重复点击: the app's screens use the same check as the upload library
 * (isFastClick(), isFastClick(int ms)), sharing its last accepted click.
 */
public class SingleTapUtil extends com.sohu.focus.lib.upload.utils.SingleTapUtil {
}
