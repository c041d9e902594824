/*
 * Serializable record of one parking payment: plate, parking duration and times, fees, points
 * earned and deducted, and payment method. Every value, money and points included, is a String, so
 * no parsing or rounding happens here. Some facts have two fields, such as scoreNum and
 * scoreNumStr, ticketNumStr and deductionNum, or paymentType and paymentTypeCn. These are set
 * separately, and no code keeps them in step, so a caller filling one should fill its partner as
 * well.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class TTParkDetailEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * amountStr is the parking fee; payOnlineMoney holds the amount paid and payMoney the
	 * discount, each set on its own.
	 */
	private String amountStr;//停车费用
	private String carNo;  //车牌号
	private String parkHours;  //停车时长
	private String payTime;  //时间
	private String scoreNumStr;  //获取积分
	/**
	 * ticketNumStr and ticketTime record a deduction, while deductionNum and deductionTimeStr
	 * below record the deducted points and duration.
	 */
	private String ticketNumStr;  //    抵扣积分
	private String ticketTime ;//     抵扣时间	
	private String parkTime;  //停车时间
	private String paymentType;//     支付方式
	/**
	 * Holds the payment method like paymentType, in a separate field; nothing here converts one
	 * into the other.
	 */
	private String paymentTypeCn;///  支付方式
	private String	deductionTimeStr;////      抵扣时长
	private String deductionNum;//      抵扣积分
	private String	payMoney;//     优惠金额
	/**
	 * The field starts with an upper-case P, yet its accessors are getPayOnlineTime and
	 * setPayOnlineTime, so bean tools see the property payOnlineTime, while a library reading
	 * fields directly sees PayOnlineTime.
	 */
	private String	PayOnlineTime ;//   缴费时间  
	private String	scoreNum;//     获取积分
	private String	payOnlineMoney;//      缴费金额
	
	
	public String getPayOnlineMoney() {
		return payOnlineMoney;
	}
	public void setPayOnlineMoney(String payOnlineMoney) {
		this.payOnlineMoney = payOnlineMoney;
	}
	public String getPayOnlineTime() {
		return PayOnlineTime;
	}
	/**
	 * The tvPayOnlineTime argument is written to PayOnlineTime.
	 */
	public void setPayOnlineTime(String tvPayOnlineTime) {
		this.PayOnlineTime = tvPayOnlineTime;
	}
	
	public String getAmountStr() {
		return amountStr;
	}
	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public String getParkHours() {
		return parkHours;
	}
	public void setParkHours(String parkHours) {
		this.parkHours = parkHours;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getDeductionNum() {
		return deductionNum;
	}
	public void setDeductionNum(String deductionNum) {
		this.deductionNum = deductionNum;
	}
	public String getDeductionTimeStr() {
		return deductionTimeStr;
	}
	public void setDeductionTimeStr(String deductionTimeStr) {
		this.deductionTimeStr = deductionTimeStr;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getPaymentTypeCn() {
		return paymentTypeCn;
	}
	public void setPaymentTypeCn(String paymentTypeCn) {
		this.paymentTypeCn = paymentTypeCn;
	}
	public String getScoreNum() {
		return scoreNum;
	}
	public void setScoreNum(String scoreNum) {
		this.scoreNum = scoreNum;
	}
	public String getScoreNumStr() {
		return scoreNumStr;
	}
	public void setScoreNumStr(String scoreNumStr) {
		this.scoreNumStr = scoreNumStr;
	}
	public String getTicketNumStr() {
		return ticketNumStr;
	}
	public void setTicketNumStr(String ticketNumStr) {
		this.ticketNumStr = ticketNumStr;
	}
	public String getParkTime() {
		return parkTime;
	}
	public void setParkTime(String parkTime) {
		this.parkTime = parkTime;
	}
	public String getTicketTime() {
		return ticketTime;
	}
	public void setTicketTime(String ticketTime) {
		this.ticketTime = ticketTime;
	}
	
	
	
}
