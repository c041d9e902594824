package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

/**
 * Column names match the field names; with no accessors shown, only reflection reaches these
 * private fields.
 */
public class SearchGoodsEntity {

	@Column(name = "id")
	private long id; // 商品id
	
	@Column(name = "itemName")
	private String itemName; // 商品名字

	@Column(name = "type")
	private int type; // 0商品 1名品街商品

	@Column(name = "shopName")
	private String shopName; // 商铺名字
	
	@Column(name = "picturePath")
	private String picturePath; // 商品图片路径
	
	@Column(name = "listPrice")
	private double listPrice; // 商品标价

	@Column(name = "plPrice")
	private double plPrice; // 商品价格

	// 商品详情中需要的信息
	@Column(name = "favourNum")
	private long favourNum;// 商品的收藏量
	
	@Column(name = "sellNum")
	private long sellNum;// 销售量
	
	@Column(name = "inventory")
	private String inventory;// 商品的库存
}
