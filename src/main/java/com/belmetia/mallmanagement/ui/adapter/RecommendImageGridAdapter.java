/*
 * Feeds a grid of selectable images to an adapter view, drawing each cell's thumbnail and a check
 * mark that toggles the item's isSelected flag. In mode 1 a thumbnail URL goes to ImageWorkerTN
 * and the item's imagePath is repointed at a file under external storage; otherwise RecommendCache
 * loads the bitmap and the callback field applies it. Each click keeps the item's isSelected flag,
 * the selectTotal count and the map of chosen paths in step. The running total plus
 * RecommendBimp.recommend_drr is capped by Constants.selectCount, and hitting the cap with a new
 * pick sends message 0 to the handler.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.RecommendImageItemEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.RecommendCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendImageGridAdapter extends BaseAdapter {

	private Activity act;
	private List<RecommendImageItemEntity> dataList;
	private RecommendCache cache;
	private Handler mHandler;
	private ImageWorkerTN mIwTN;

	public RecommendImageGridAdapter(Activity act,
			List<RecommendImageItemEntity> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		cache = new RecommendCache();
		this.mHandler = mHandler;
		mIwTN = new ImageWorkerTN(act);
	}

	public int getSelectTotal() {
		return selectTotal;
	}

	public void setSelectTotal(int selectTotal) {
		this.selectTotal = selectTotal;
	}

	private TextCallback textcallback = null;
	private final String TAG = getClass().getSimpleName();

	/**
	 * Selected image paths, each stored as both key and value, keyed by the item's imagePath at
	 * click time.
	 */
	public Map<String, String> map = new HashMap<String, String>();
	// 已选图片数量
	private int selectTotal = 0; 
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A value of 1 selects the URL thumbnail path in getView; any other value goes through
	 * RecommendCache.
	 */
	private int type = 1;
	
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return null == dataList ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.qg_item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView
					.findViewById(R.id.isselected);
			holder.text = (TextView) convertView
					.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final RecommendImageItemEntity item = dataList.get(position);

		// The callback compares this tag with the path it loaded, so a bitmap arriving after the
		// cell was reused for another item is rejected.
		holder.iv.setTag(item.imagePath);
		if (type == 1) {

		String url = item.getThumbnailPath();
			
		mIwTN.loadImage(url, holder.iv);
		mIwTN.setSaveSD(true);

			// Example: a URL ending in "/img/a.jpg" gives fileName "a.jpg", so imagePath becomes
			// external storage plus "/belmetia/advertise/a.jpg"; that path, not the URL, is what a
			// later click stores in map.
			int lastIndex = url.lastIndexOf("/");
			String fileName = url.substring(lastIndex + 1);
			item.setImagePath(Environment.getExternalStorageDirectory() + "/"
					+ "belmetia/advertise/" + fileName);
		} else {
			cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);
		}

		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.gv_checked);
		} else {
			holder.selected.setImageResource(R.drawable.gv_uncheck);
		}
		final Holder holder2 = holder;
		holder.selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path=dataList.get(position).imagePath;
				// There are three outcomes. Below the limit, the item toggles either way. Exactly
				// at the limit, a selected item may only be cleared, and an unselected one posts
				// message 0 to mHandler. Above the limit, the click does nothing. For example,
				// with 2 paths in recommend_drr, selectTotal 1 and a limit of 3, the sum 3 equals
				// the limit.
				if (RecommendBimp.recommend_drr.size() + selectTotal < Constants.selectCount) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder2.selected.setImageResource(R.drawable.gv_checked);
						selectTotal++;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						
						map.put(path, path);
						
					} else if (!item.isSelected) {

						holder2.selected.setImageResource(R.drawable.gv_uncheck);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						
						map.remove(path);
					}
				} else if (RecommendBimp.recommend_drr.size() + selectTotal == Constants.selectCount) {
					if (item.isSelected) {
						// isSelected is true in this branch, so the conditional yields false.
						item.isSelected = !item.isSelected ? true : false;
						holder2.selected.setImageResource(R.drawable.gv_uncheck);
						selectTotal--; 
						map.remove(path);
					} else {
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}
				}
			}
		});
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	/**
	 * Applies a bitmap only when the first extra parameter equals the view's current tag; a
	 * mismatch means the view now shows another item, so the bitmap is dropped and logged.
	 */
	RecommendCache.ImageCallback callback = new RecommendCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");

				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}

		}
	};

}
