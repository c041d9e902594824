/*
 * Creates a FinalBitmap loader with a fixed disk cache path and one placeholder drawable shown
 * both while loading and on failure.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;

import com.belmetia.mallmanagement.R;

import net.tsz.afinal.FinalBitmap;

public class BitmapUtils {

    public static FinalBitmap getFinalBitmap(Context ctx) {
        FinalBitmap fb = FinalBitmap.create(ctx);
        fb.configDiskCachePath("/sdcard/belmetia/imgs");
        fb.configLoadfailImage(R.drawable.pic_246);
        fb.configLoadingImage(R.drawable.pic_246);
        return fb;
    }

}
