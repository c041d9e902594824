/*
 * Serializable holder for one goods item shown with a reply: its id, name, price, picture and
 * detail text, each reached only through a plain getter and setter. Price is kept as a String, so
 * formatting and parsing fall to the caller, and rgId reads as 0 until set.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class ReplyGoodsVo implements Serializable
{

	private static final long serialVersionUID = 1L;
	private long rgId;//商品id(rgId)
	private String rgName;//商品名称(rgName)
	private String rgPrice;//商品价格(rgPrice)
	private String rgPicture;//商品图片(rgPicture)
	private String rgContent;//商品详细内容(rgContent)
	
	public long getRgId()
	{
		return rgId;
	}
	public void setRgId(long rgId)
	{
		this.rgId = rgId;
	}
	public String getRgName()
	{
		return rgName;
	}
	public void setRgName(String rgName)
	{
		this.rgName = rgName;
	}
	public String getRgPrice()
	{
		return rgPrice;
	}
	public void setRgPrice(String rgPrice)
	{
		this.rgPrice = rgPrice;
	}
	public String getRgPicture()
	{
		return rgPicture;
	}
	public void setRgPicture(String rgPicture)
	{
		this.rgPicture = rgPicture;
	}
	public String getRgContent()
	{
		return rgContent;
	}
	public void setRgContent(String rgContent)
	{
		this.rgContent = rgContent;
	}

}
