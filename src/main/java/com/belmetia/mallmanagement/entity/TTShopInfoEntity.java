/*
 * Holds a shop's id, name, number, description and logo link, plus two display flags for whether
 * the entry is selected and whether it is expanded. Both ids are Strings: id is this entry's id
 * and shopId the real shop's id.
 */
package com.belmetia.mallmanagement.entity;

/**
 * 店铺ID、名称和商标实体
 *          
 */
public class TTShopInfoEntity {
	
	private String id;  //店铺ID
	private String shopName;  //商铺名字
	private String shopNo;  //商铺编号
	private String shopInfo;  //商铺信息
	private String shopLogo;  //图片连接
	/**
	 * Boxed Boolean, so both flags start null rather than false, and using them directly in an if
	 * test throws NullPointerException until set.
	 */
	private Boolean isSelected;    //是否选中
	private Boolean isShow;   //是否展开
	private String shopId;  //真实商铺的ID
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(String shopInfo) {
		this.shopInfo = shopInfo;
	}
	public String getShopLogo() {
		return shopLogo;
	}
	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}
	
	/**
	 * Accessors keep the Is prefix after get and set, giving getIsSelected and setIsSelected.
	 */
	public Boolean getIsSelected() {
		return isSelected;
	}
	
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
	public Boolean getIsShow() {
		return isShow;
	}
	public void setIsShow(Boolean isShow) {
		this.isShow = isShow;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	

}
