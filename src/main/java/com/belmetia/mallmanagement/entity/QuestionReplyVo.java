/*
 * Serializable value object pairing an answer (name, content, picture) with an item (name, price,
 * content), tagged by an integer qrType. It only stores and returns what the setters put in.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class QuestionReplyVo implements Serializable {

	/**
	 * A fixed serial version keeps serialized forms compatible as long as the field layout stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 until set, and the shown code gives no meaning to its values.
	 */
	private int qrType;
	private String answerName;
	private String answerContent;
	private String answerPicture;
	private String itemName;
	/**
	 * The price is held as text, so no rounding or number parsing happens here.
	 */
	private String itemPrice;
	private String itemContent;

	public int getQrType() {
		return qrType;
	}

	public void setQrType(int qrType) {
		this.qrType = qrType;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getAnswerPicture() {
		return answerPicture;
	}

	public void setAnswerPicture(String answerPicture) {
		this.answerPicture = answerPicture;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}
}
