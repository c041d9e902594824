/*
 * Holds avatar-change state in public static fields that any screen can set or read. Values
 * persist until some code overwrites them, since nothing here resets them.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 更换头像流程在几个页面之间共用的状态：来源（拍照/相册/裁剪/系统头像）、
 * 拍照输出的 Uri、裁剪后的图片和选中的系统头像地址。
 */
public class ChangeUserUtil {

	public static boolean toUserPhoto = false;
	public static boolean isCamera = false;
	public static boolean isGrallery = false;
	public static boolean isCut = false;
	public static boolean toSystemIcon = false;
	public static Uri uri;
	public static Bitmap changeUserBitmap;
	public static String systemIconUrl;
}
