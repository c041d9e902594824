/*
 * Loads the image buckets from RecommendAlbumHelper once in onCreate and shows each as a grid cell
 * with its name, count and first image as thumbnail. Tapping a bucket hands its image list to
 * RecommendImageGridActivity. When that screen returns RESULT_OK, the onPicked hook runs and this
 * screen finishes with RESULT_OK too. Subclasses override onPicked to move the picked paths
 * elsewhere.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.RecommendImageBucketEntity;
import com.belmetia.mallmanagement.utils.RecommendAlbumHelper;
import com.belmetia.mallmanagement.utils.RecommendCache;

import java.io.Serializable;
import java.util.List;

/**
 * 相册列表。点开一个相册进入RecommendImageGridActivity选图，选中的路径由它加入
 * RecommendBimp.recommend_drr；选图页以RESULT_OK返回时本页也以RESULT_OK结束。
 */
public class RecommendBucketPicActivity extends Activity {

	private List<RecommendImageBucketEntity> mBuckets;
	/**
	 * One thumbnail cache per screen instance, shared by all grid cells.
	 */
	private RecommendCache mCache = new RecommendCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qg_activity_image_bucket);
		RecommendAlbumHelper helper = RecommendAlbumHelper.getHelper();
		// The helper is initialised before the bucket list is read from it.
		helper.init(getApplicationContext());
		mBuckets = helper.getImagesBucketList();
		ImageView ivReturn = (ImageView) findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new BucketAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RecommendBucketPicActivity.this, RecommendImageGridActivity.class);
				// The list is cast to Serializable to fit in the intent, so its runtime type must
				// be serializable.
				intent.putExtra(RecommendImageGridActivity.EXTRA_IMAGE_LIST,
						(Serializable) mBuckets.get(position).imageList);
				intent.putExtra("type", 0);
				intent.putExtra("title", mBuckets.get(position).bucketName);
				// The request code is not checked on return; only the result code matters.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of the grid, leaves this screen open so another
		// bucket can be chosen.
		if (resultCode == RESULT_OK) {
			onPicked();
			// onPicked runs before the result is set, so a subclass has already moved the paths by
			// the time the caller sees RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}

	/** 选中的路径已在RecommendBimp.recommend_drr中 */
	protected void onPicked() {
	}

	class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBuckets.size();
		}

		@Override
		public Object getItem(int position) {
			return mBuckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(RecommendBucketPicActivity.this, R.layout.qg_item_image_bucket, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			RecommendImageBucketEntity bucket = mBuckets.get(position);
			name.setText(bucket.bucketName);
			count.setText(bucket.count + "");
			// Each bucket must hold at least one image, since get(0) on an empty imageList throws.
			String first = bucket.imageList.get(0).imagePath;
			// The path is stored as the tag so the asynchronous callback can tell whether this
			// view still shows the same bucket.
			image.setTag(first);
			mCache.displayBmp(image, null, first, new RecommendCache.ImageCallback() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
					// 行已被复用给别的相册时不设
					if (bitmap != null && params[0].equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			return convertView;
		}
	}
}
