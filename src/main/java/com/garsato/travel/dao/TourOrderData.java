/*
 * Serializable holder for an order number, a PrePrice goods total and a list of OrderData
 * sub-orders. The constructor creates the list, so a new instance never has a null subOrders, but
 * setSubOrders can still replace it with null.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class TourOrderData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderNumber;
	private PrePrice goodsTotalPrice;
	private ArrayList<OrderData> subOrders;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public PrePrice getGoodsTotalPrice() {
		return goodsTotalPrice;
	}

	public void setGoodsTotalPrice(PrePrice goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}

	/**
	 * Returns the stored list itself, so a caller that adds to it changes this order.
	 */
	public ArrayList<OrderData> getSubOrders() {
		return subOrders;
	}

	public void setSubOrders(ArrayList<OrderData> subOrders) {
		this.subOrders = subOrders;
	}

	public TourOrderData() {
		super();
		subOrders = new ArrayList<OrderData>();
	}

}
