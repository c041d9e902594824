/*
 * Shows a short toast centred on screen, building a fresh Toast for each call.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showNormalToast(Context context, String tips) {
        Toast toast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
