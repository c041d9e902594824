/*
 * Groups images under the folder they came from; nothing here keeps count equal to imageList's
 * size.
 */
package com.belmetia.mallmanagement.entity;

import java.util.List;

public class SendMsgImageBucketEntity {

	/*
	 * 所属文件名
	 */
	public String bucketName;
	
	/*
	 * 图片数
	 */
	public int count = 0;
	
	/*
	 * 图片列表
	 */
	public List<SendMsgImageItemEntity> imageList;
	
}
