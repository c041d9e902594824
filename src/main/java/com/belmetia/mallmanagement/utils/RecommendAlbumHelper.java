/*
 * Lists the device's images from the media store, grouped by album. A lazily made singleton holds
 * a ContentResolver, which init must set before any query. One query, newest first, fills a linked
 * map keyed by bucket id: it creates a bucket entity the first time an id is seen and appends each
 * image path. As a result, album order follows each album's newest image.
 */
package com.belmetia.mallmanagement.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.belmetia.mallmanagement.entity.RecommendImageBucketEntity;
import com.belmetia.mallmanagement.entity.RecommendImageItemEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从MediaStore读出设备上的图片，按相册(bucket)分组
 */
public class RecommendAlbumHelper {

	private static RecommendAlbumHelper instance;
	private ContentResolver cr;

	public static RecommendAlbumHelper getHelper() {
		if (instance == null) {
			instance = new RecommendAlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 每次重新查询；相册按其中最新图片的时间排列，相册内新的在前
	 */
	public List<RecommendImageBucketEntity> getImagesBucketList() {
		LinkedHashMap<String, RecommendImageBucketEntity> buckets = new LinkedHashMap<String, RecommendImageBucketEntity>();
		// cr stays null until init runs, so calling this first throws.
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA,
				Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME }, null, null,
				Media.DATE_MODIFIED + " desc");
		if (cur != null) {
			while (cur.moveToNext()) {
				String path = cur.getString(0);
				// Rows with no file path are skipped and not counted.
				if (path == null) {
					continue;
				}
				// Keyed by bucket id rather than name, so two albums with the same display name
				// stay apart.
				RecommendImageBucketEntity bucket = buckets.get(cur.getString(1));
				if (bucket == null) {
					bucket = new RecommendImageBucketEntity();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<RecommendImageItemEntity>();
					buckets.put(cur.getString(1), bucket);
				}
				RecommendImageItemEntity item = new RecommendImageItemEntity();
				item.imagePath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		// Builds a new list on each call; a null or empty cursor gives an empty list.
		return new ArrayList<RecommendImageBucketEntity>(buckets.values());
	}
}
