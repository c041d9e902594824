/*
 * Describes one film as shown at one cinema. It combines cinema fields (id, shop number, name,
 * description, logo), film fields (id, show type, image, name, description, versions, type),
 * praise, comment and want-see counts, and the current viewer's praised and wanted flags. It also
 * carries a map from string keys to CinemaEntity objects. The full constructor sets every field
 * except showType, the map and the two flags. The no-argument constructor leaves numbers at 0,
 * references null, the map empty and both flags false.
 */
package com.belmetia.mallmanagement.entity;

import java.util.HashMap;
import java.util.Map;

public class FilmShowEntity {
	private long cinemaId;// 影院ID
	private long shopId;// 店铺号
	private String cinemaName;// 影院名
	private String cinemaDesc;// 影院描述
	private String cinemaLogo;// 影院图片
	private long filmId;// 影片ID
	private String showType;// 类型名，如IMAX
	/**
	 * Image and Name begin with a capital letter, so their setters assign them without this; the
	 * lowercase parameters differ in case, so nothing is shadowed.
	 */
	private String Image;// 图片
	private String Name;// 电影名称
	private String describe;// 电影描述
	/**
	 * The getter and setter pass the array reference itself, so changing its elements through one
	 * holder is seen by every other.
	 */
	private String[] versionList;// 版本列表
	private int praiseCount;// 点赞次数
	private int commentCount;// 评论次数
	private int wantSeeCount;// 想看次数
	private int type;// 影片类型
	/**
	 * Each instance starts with its own empty HashMap, so getMap is null only after setMap(null);
	 * getMap returns the live map, so entries a caller adds change this object.
	 */
	private Map<String, CinemaEntity> map = new HashMap<String, CinemaEntity>();
	/**
	 * The is-prefixed boolean fields give accessors isPraised/setPraised and isWanted/setWanted,
	 * which bean introspection reads as properties named praised and wanted.
	 */
	private boolean isPraised = false;// 是否点赞
	private boolean isWanted = false;// 是否想看

	 
	public boolean isWanted() {
		return isWanted;
	}

	public void setWanted(boolean isWanted) {
		this.isWanted = isWanted;
	}

	public boolean isPraised() {
		return isPraised;
	}

	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}

	public Map<String, CinemaEntity> getMap() {
		return map;
	}

	public void setMap(Map<String, CinemaEntity> map) {
		this.map = map;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String[] getVersionList() {
		return versionList;
	}

	public void setVersionList(String[] versionList) {
		this.versionList = versionList;
	}

	/**
	 * Stored as an int but returned widened to long; the setter still takes an int, so the value
	 * can never exceed Integer.MAX_VALUE.
	 */
	public long getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	/**
	 * Unlike the praise and want-see counts, this count is returned as an int.
	 */
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public long getWantSeeCount() {
		return wantSeeCount;
	}

	public void setWantSeeCount(int wantSeeCount) {
		this.wantSeeCount = wantSeeCount;
	}

	public long getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(long cinemaId) {
		this.cinemaId = cinemaId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getCinemaDesc() {
		return cinemaDesc;
	}

	public void setCinemaDesc(String cinemaDesc) {
		this.cinemaDesc = cinemaDesc;
	}

	public String getCinemaLogo() {
		return cinemaLogo;
	}

	public void setCinemaLogo(String cinemaLogo) {
		this.cinemaLogo = cinemaLogo;
	}

	public long getFilmId() {
		return filmId;
	}

	public void setFilmId(long filmId) {
		this.filmId = filmId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	
	/**
	 * image and name come after filmId in the parameter order; showType must be set afterwards
	 * through its setter.
	 */
	public FilmShowEntity(long cinemaId, long shopId, String cinemaName,
			String cinemaDesc, String cinemaLogo, long filmId, String image,
			String name, String describe, String[] versionList,
			int praiseCount, int commentCount, int wantSeeCount, int type) {
		super();
		this.cinemaId = cinemaId;
		this.shopId = shopId;
		this.cinemaName = cinemaName;
		this.cinemaDesc = cinemaDesc;
		this.cinemaLogo = cinemaLogo;
		this.filmId = filmId;
		Image = image;
		Name = name;
		this.describe = describe;
		this.versionList = versionList;
		this.praiseCount = praiseCount;
		this.commentCount = commentCount;
		this.wantSeeCount = wantSeeCount;
		this.type = type;
	}

	public FilmShowEntity() {
		super();
	}

}
