/*
 * Backs an image grid whose cells are the decoded bitmaps plus a trailing add cell, and decodes
 * newly selected paths off the main thread. The three lists are parallel by index: mBmp[i] and
 * mRevition[i] belong to mDrr[i], so paths beyond mBmp.size() are the undecoded ones. update()
 * queues load() on the handler, and the worker posts each result back. mLoading and mAgain merge
 * overlapping requests into one follow-up run.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;
import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.RecommendFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发推荐页的图片格子: 已解码的图片，未满6张时末尾加一个"添加"格。
 * update()在后台把recommend_drr中还没解码的图片缩小解码并压缩保存到RecommendFileUtils.SDPATH，
 * 每处理完一张发消息1，全部处理完发消息2。三个列表只在主线程改动。
 */
public class RecommendGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Handler mHandler;
	protected List<String> mDrr = RecommendBimp.recommend_drr;
	protected List<Bitmap> mBmp = RecommendBimp.recommend_bmp;
	protected List<String> mRevition = RecommendBimp.revitionString;
	protected int mLimit = 6;
	/**
	 * mLoading is true while a worker runs, and mAgain records that update() came in meanwhile.
	 * Both are only touched on the handler's thread.
	 */
	private boolean mLoading, mAgain;

	public RecommendGridAdapter(Context context, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
	}

	protected void setMax(int max) {
		RecommendBimp.max = max;
	}

	/**
	 * 推迟到当前消息之后开始，onRestart里调用时也能带上随后onActivityResult加入的拍照路径
	 */
	public void update() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
	}

	private void load() {
		if (mLoading) {
			mAgain = true;
			return;
		}
		mLoading = true;
		// Copies the undecoded tail: 5 paths and 3 bitmaps gives paths 3 and 4. The copy is needed
		// because mDrr changes on the main thread while the worker iterates.
		final List<String> paths = new ArrayList<String>(mDrr.subList(mBmp.size(), mDrr.size()));
		new Thread() {
			@Override
			public void run() {
				for (final String path : paths) {
					Bitmap bm = null;
					// Prefixing the current millis keeps repeat picks of the same file name from
					// overwriting each other's saved copy.
					String saved = RecommendFileUtils.SDPATH + System.currentTimeMillis() + "_"
							+ new File(path).getName();
					try {
						bm = QuicklyGoodsBimp.revitionImageSize(path);
						CommonUtils.saveMyBitmap(bm, saved);
					} catch (Exception e) {
						e.printStackTrace();
						bm = null;
					}
					final Bitmap fbm = bm;
					final String fsaved = saved;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// 读不出的图片从所选中去掉
							if (fbm == null) {
								// Removing the failed path keeps mDrr aligned with mBmp, so the
								// next subList start still points at the first undecoded path.
								mDrr.remove(path);
							} else {
								mBmp.add(fbm);
								mRevition.add(fsaved);
							}
							setMax(mBmp.size());
						}
					});
					// This is sent to the same handler after the post above, so the list change is
					// applied before message 1 is handled.
					mHandler.sendEmptyMessage(1);
				}
				// Queued after every per-image post, so it runs once all results are in the lists.
				// A pending mAgain starts another load() over paths added meanwhile, instead of
				// sending message 2.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mLoading = false;
						if (mAgain) {
							mAgain = false;
							load();
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public int getCount() {
		// There is one extra add cell until the limit is reached: 3 bitmaps with limit 6 gives 4
		// cells, and 6 bitmaps gives 6.
		return mBmp.size() < mLimit ? mBmp.size() + 1 : mBmp.size();
	}

	@Override
	public Object getItem(int position) {
		return position < mBmp.size() ? mBmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.qg_item_published_grida, parent, false);
			image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		// The cell just past the last bitmap is the add cell, and getItem returns null for it.
		if (position == mBmp.size()) {
			image.setImageResource(R.drawable.gv_add);
		} else {
			image.setImageBitmap(mBmp.get(position));
		}
		return convertView;
	}
}
