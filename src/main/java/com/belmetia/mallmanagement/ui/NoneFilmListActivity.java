/*
 * Static screen with a back button and a fixed message saying the mall currently shows no films;
 * it makes no requests and holds no state.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * 电影入口：isMovieIssued 答复本商场没有上映影片（arg1 为 1）时打开，只提示暂无影片
 */
public class NoneFilmListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.none_film_list_layout);
		initTTView();
		setTTTitle("电影");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_none_film)).setText("本商场暂无上映影片");
	}
}
