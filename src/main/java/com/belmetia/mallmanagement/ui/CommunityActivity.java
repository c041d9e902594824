/*
 * Shows the navigation_community layout when created and adds nothing beyond what BaseActivity
 * provides.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * 业主社区
 */
public class CommunityActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_community);

    }
}
