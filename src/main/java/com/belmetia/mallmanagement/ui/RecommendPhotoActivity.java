/*
 * Pages through the selected bitmaps and deletes the current one from three parallel lists. The
 * lists are protected fields defaulting to RecommendBimp's, so a subclass can point them elsewhere
 * in its constructor; setMax is the hook that records the new count. Every change rebuilds the
 * whole pager adapter.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.EmojiViewPagerAdapter;
import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.RecommendFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的大图浏览，从第"ID"张开始；删除当前张会同时删去其原图路径和压缩文件
 */
public class RecommendPhotoActivity extends Activity {

	protected List<Bitmap> mBmp = RecommendBimp.recommend_bmp;
	protected List<String> mDrr = RecommendBimp.recommend_drr;
	protected List<String> mRevition = RecommendBimp.revitionString;
	private ViewPager mPager;

	protected void setMax(int max) {
		RecommendBimp.max = max;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qg_activity_photo);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		ImageView ivReturn = (ImageView) findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnDel = (Button) findViewById(R.id.bt_photo_del);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = mPager.getCurrentItem();
				// Guards against an index past the bitmap list, such as item 0 of an empty list.
				if (i >= mBmp.size()) {
					return;
				}
				// The same index is removed from all three lists, so they must stay aligned
				// position by position.
				mBmp.remove(i);
				mDrr.remove(i);
				RecommendFileUtils.delFile(mRevition.remove(i));
				setMax(mBmp.size());
				if (mBmp.isEmpty()) {
					finish();
				} else {
					// Stays on the same position, or on the last one if the last was deleted:
					// deleting index 2 of 3 shows index 1.
					show(Math.min(i, mBmp.size() - 1));
				}
			}
		});
		show(getIntent().getIntExtra("ID", 0));
	}

	/**
	 * Builds a fresh ImageView per bitmap and a new adapter on every call, then jumps to index.
	 */
	private void show(int index) {
		List<ImageView> views = new ArrayList<ImageView>();
		for (Bitmap bm : mBmp) {
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(bm);
			views.add(iv);
		}
		mPager.setAdapter(new EmojiViewPagerAdapter(this, views));
		mPager.setCurrentItem(index);
	}
}
