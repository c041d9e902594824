/*
 * Row of the banner table mapped by ahibernate annotations, with one row per advertisement. Each
 * row holds long ids, the image and HTML text, a link, a params string, a sort order and an int
 * link type.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 首页banner表
 */
@Table(name = "banner")
public class BannerEntity {

	// 广告ID
	@Column(name = "adId")
	private long adId;
	// 广告位ID
	@Column(name = "adseatId")
	private long adseatId;
	// 广告高度
	@Column(name = "adHeight")
	private int adHeight;
	// 图片
	@Column(name = "adImage")
	private String adImage;
	// 标题/内容html
	@Column(name = "adDis")
	private String adDis;
	// 连接地址
	@Column(name = "adLink")
	private String adLink;
	// 参数
	@Column(name = "params")
	private String params;
	// 排序
	@Column(name = "adOrder")
	private int adOrder;
	// 链接类型(-1: 无链接 0: 内部链接)
	@Column(name = "type")
	private int type;

	/**
	 * Both ids are long, so values above the int range are kept intact.
	 */
	public long getAdId() {
		return adId;
	}

	public void setAdId(long adId) {
		this.adId = adId;
	}

	public long getAdseatId() {
		return adseatId;
	}

	public void setAdseatId(long adseatId) {
		this.adseatId = adseatId;
	}

	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getAdDis() {
		return adDis;
	}

	public void setAdDis(String adDis) {
		this.adDis = adDis;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	/**
	 * params is one opaque string, and this class does not parse it.
	 */
	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * The order value is only stored here, and this class does no sorting.
	 */
	public int getAdOrder() {
		return adOrder;
	}

	public void setAdOrder(int adOrder) {
		this.adOrder = adOrder;
	}

	/**
	 * A new instance has type 0 until it is set, so a banner whose type was never set reads as an
	 * internal link, not as -1.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
