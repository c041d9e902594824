/*
 * Holds one row of the recommend table: @Table names the table, @Column binds each private field
 * to a column, and id is the @Id key. Each setter and getter copies its field through without
 * checks, so the annotations alone decide which column a value lands in.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 推荐表
 */
@Table(name = "recommend")
public class RecommendEntity {
    // 唯一值
    @Id
    @Column(name = "id")
    private int id;
    // 广告位ID
    @Column(name = "adseatId")
    private long adseatId;
    // 广告高度
    @Column(name = "adHeight")
    private int adHeight;
    // 图片
    @Column(name = "adImage")
    private String adImage;
    // 内容html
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

    // 链接类型
    @Column(name = "type")
    private int linkType;

    /**
     * adDis holds HTML content as a plain String, stored exactly as given.
     */
    public void setAdDis(String adDis) {
        this.adDis = adDis;
    }

    public String getAdDis() {
        return this.adDis;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getAdImage() {
        return this.adImage;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdLink() {
        return this.adLink;
    }


    /**
     * adseatId is a long, while id and the other numeric fields are ints.
     */
    public void setAdseatId(long adseatId) {
        this.adseatId = adseatId;
    }

    public long getAdseatId() {
        return this.adseatId;
    }

    /**
     * adOrder keeps the sort position as given; no ordering is applied inside this class.
     */
    public void setAdOrder(int adOrder) {
        this.adOrder = adOrder;
    }

    public int getAdOrder() {
        return this.adOrder;
    }

    /**
     * linkType is stored in the column named type, and the setter's parameter uses that column
     * name rather than the field name.
     */
    public void setLinkType(int type) {
        this.linkType = type;
    }

    public int getLinkType() {
        return this.linkType;
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public int getAdHeight() {
        return this.adHeight;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return this.params;
    }
}
