/*
 * Holds one shared static order id, starting empty.
 */
package com.belmetia.mallmanagement.ui.adapter;

/**
 * 订单列表: 记下最近一次点击的订单号，代付申请(SomeoneToPayActivity)提交它
 */
public class AdapterOrders {
	public static String currentClickOrderId = "";
}
