/*
 * Displays the quick_built_item layout and nothing else; it keeps no state, sets no listeners and
 * loads no data.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

public class QuickBuiltItemActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_built_item);
	}
}
