package com.belmetia.mallmanagement.utils;

/**
 * 异步加载图片，即AsyncImageLoaderUtil。
 */
public class AsyncImageLoader extends AsyncImageLoaderUtil {
}
