package com.belmetia.mallmanagement.utils;

/**
 * 快速建商品的图片文件工具，与RecommendFileUtils相同
 */
public class QuicklyGoodsFileUtils extends RecommendFileUtils {
}
