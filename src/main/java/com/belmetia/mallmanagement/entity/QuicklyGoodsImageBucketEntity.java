/*
 * Groups a named bucket's image items, with a public count starting at 0.
 */
package com.belmetia.mallmanagement.entity;

import java.util.List;

public class QuicklyGoodsImageBucketEntity {
	
	public String bucketName;
	
	public int count = 0;
	
	public List<QuicklyGoodsImageItemEntity> imageList;

}
