/*
 * ListView subclass that adds only the constructor layout inflation uses, otherwise behaving as a
 * ListView.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PlExpandListView extends ListView {
 
    public PlExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
