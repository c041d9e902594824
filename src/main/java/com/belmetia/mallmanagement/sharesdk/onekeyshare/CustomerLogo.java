package com.belmetia.mallmanagement.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * OnekeyShare 自定义收藏的图标和点击事件。
 */
public class CustomerLogo {
    /** 图标 */
    public Bitmap  logo; 
    /** 文字描述 */
    public String  label;
    /** 点击事件 */
    public View.OnClickListener listener;
}
