/*
 * Static lists of the chat image picker, shared by every screen until they are cleared.
 */
package com.belmetia.mallmanagement.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天发图所选图片: drr为相册选中的原图路径
 */
public class SendMsgBimp {
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
}
