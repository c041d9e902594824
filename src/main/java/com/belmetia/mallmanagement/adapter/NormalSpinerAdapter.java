/*
 * Spinner adapter for String items; all behaviour comes from AbstractSpinerAdapter.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
