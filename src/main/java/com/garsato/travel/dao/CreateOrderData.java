/*
 * Serializable record of a newly created order: its order number, merchant goods order id and
 * order id, with the goods total price and total points.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class CreateOrderData implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String orderNumber;//子订单单号，当单号在成功支付后不能申请退款
	private int tourOrderId;//商家商品单ID
	private int id;//	订单ID,
	/**
	 * Kept as a double, so an amount such as 0.1 is stored as a binary approximation; round it
	 * before comparing or showing it.
	 */
	private double goodsTotalPrice;//商品总价
	private double totalscore; //商品总积分

	public double getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}

	public int getTourOrderId() {
		return tourOrderId;
	}

	public void setTourOrderId(int tourOrderId) {
		this.tourOrderId = tourOrderId;
	}

	
	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public double getGoodsTotalPrice() {
		return goodsTotalPrice;
	}

	public void setGoodsTotalPrice(double goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
}
