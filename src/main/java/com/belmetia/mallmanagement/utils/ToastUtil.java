/*
 * Shows error text in one static toast shared by every call. The first call with a non-null
 * context creates it, and later calls swap the text, so rapid messages replace each other. The
 * toast sits at the bottom, raised by a quarter of Constants.displayHeight.
 */
package com.belmetia.mallmanagement.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.belmetia.mallmanagement.config.Constants;

public class ToastUtil {

    private static Toast toast;

    public static void showExceptionTips(Context ctx, String exceptionMsg) {
        if (toast == null) {
            if (ctx == null) {
                return;
            }
            toast = Toast.makeText(ctx, exceptionMsg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(exceptionMsg);
        }
        toast.setGravity(Gravity.BOTTOM, 0, Constants.displayHeight / 4);
        toast.show();
    }

    public static void showProgressBar(Activity act, int visibility) {
    }
}
