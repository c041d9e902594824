/*
 * Hosts a single AllcomplaintsFragment under a fixed title. The static number is set to 1 in
 * onCreate and reset to 0 in finish.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseFragmentActivity;

/**
 * 查不到投诉权限时的全部投诉: 只有 "全部投诉" 一页(AllcomplaintsFragment, Constants.authCode 为空).
 * 界面打开期间 number 为 1, 那一页回到前台时重新加载.
 */
public class AllComplainActivity extends BaseFragmentActivity {

	public static int number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_complain_activity);
		number = 1;
		((TextView) findViewById(R.id.tv_title)).setText("全部投诉");
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_complain, new AllcomplaintsFragment()).commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		number = 0;
	}
}
