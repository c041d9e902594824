/*
 * Serializable holder for one mall's display data: name, numeric id, pinyin name, display flag,
 * image path, links, hours, phone, group id and icon string. Each constructor sets the name and at
 * most some of the id, the pinyin name or the display flag. Every other field starts as null or 0
 * and is filled in through its setter.
 */
package com.belmetia.mallmanagement.ui.model;

import java.io.Serializable;

public class Mall implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String mallName;
    /**
     * Int flag with no range enforced here. Constructors that don't take it leave it at 0.
     */
    private int isDisplay;
    private int mallId;
    private String pinYinName;
    private String rollImgPath;
    
    private String queueLink;
    
	private String shopLink;
	private String bussinessHours;
	private String mallTel;
	private String groupId;
	private String iconStr;

    public String getQueueLink() {
        return queueLink;
    }

    public void setQueueLink(String queueLink) {
        this.queueLink = queueLink;
    }

    public String getShopLink() {
        return shopLink;
    }

    public void setShopLink(String shopLink) {
        this.shopLink = shopLink;
    }

    public String getBussinessHours() {
        return bussinessHours;
    }

    public void setBussinessHours(String bussinessHours) {
        this.bussinessHours = bussinessHours;
    }

    public String getMallTel() {
        return mallTel;
    }

    public void setMallTel(String mallTel) {
        this.mallTel = mallTel;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIconStr() {
        return iconStr;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    /**
     * mallId stays 0 until setMallId is called.
     */
    public Mall(String mallName) {
        this.mallName = mallName;
    }

    public Mall(String mallName, int mallId) {
        this.mallName = mallName;
        this.mallId = mallId;
    }

    /**
     * A String third argument selects this overload. It sets pinYinName and leaves isDisplay at 0.
     */
    public Mall(String mallName, int mallId, String pinYinName) {
        this.mallName = mallName;
        this.mallId = mallId;
        this.pinYinName = pinYinName;
    }

    /**
     * An int third argument selects this overload. For example, new Mall("A", 3, 1) sets isDisplay
     * to 1 and leaves pinYinName null.
     */
    public Mall(String mallName, int mallId, int isDisplay) {
        this.mallName = mallName;
        this.mallId = mallId;
        this.isDisplay = isDisplay;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getPinYinName() {
        return pinYinName;
    }

    public void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    public int getMallId() {
        return mallId;
    }

    public void setMallId(int mallId) {
        this.mallId = mallId;
    }

    public String getRollImgPath() {
        return rollImgPath;
    }

    public void setRollImgPath(String rollImgPath) {
        this.rollImgPath = rollImgPath;
    }

}
