/*
 * Reports whether the running Android version is Honeycomb or newer.
 */
package com.belmetia.mallmanagement.utils;

import android.os.Build;

public class CacheImageUtil {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
