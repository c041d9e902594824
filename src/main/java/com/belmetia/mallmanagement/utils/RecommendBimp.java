/*
 * Static state shared by the recommendation and ad picture screens. These lists live for the whole
 * process, so those screens must clear them and keep them in step.
 */
package com.belmetia.mallmanagement.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发推荐/广告图所选图片: recommend_drr为原图路径, recommend_bmp为已解码的图片,
 * max为已解码张数, revitionString为压缩后待上传的文件路径(与recommend_bmp一一对应)。
 * act_bool为true时选图页以RESULT_OK返回。
 */
public class RecommendBimp {
	public static int max = 0;
	public static boolean act_bool = true;
	public static List<Bitmap> recommend_bmp = new ArrayList<Bitmap>();
	public static List<String> recommend_drr = new ArrayList<String>();
	public static List<String> revitionString = new ArrayList<String>();
}
