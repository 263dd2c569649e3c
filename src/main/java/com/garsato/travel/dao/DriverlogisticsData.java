/*
 * Serializable delivery record holding a creation time, a sub-order number, a raw order status
 * string and the SubOrderData it belongs to. getOderStuate turns the status string into the
 * integer codes of OrderStatue, so callers can branch on numbers instead of strings.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 *配送信息data
 */
public class DriverlogisticsData implements Serializable{
	private static final long serialVersionUID = 1L;
	private String createDate;//创建时间
	private String subOrderNumber; //子订单号
	private String orderStatus;//订单状态，和OrderData一样
	/**
	 * Pre-built so getSubOrder is non-null until it is replaced.
	 */
	private SubOrderData subOrder = new SubOrderData();
	
	
	
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getSubOrderNumber() {
		return subOrderNumber;
	}
	public void setSubOrderNumber(String subOrderNumber) {
		this.subOrderNumber = subOrderNumber;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	public SubOrderData getSubOrder() {
		return subOrder;
	}
	public void setSubOrder(SubOrderData subOrder) {
		this.subOrder = subOrder;
	}
	
	/**
	 * Requires orderStatus to be non-null, since equals is called on it. Matching is exact and
	 * case-sensitive: "PAID" gives 1 and "CONFIRM" gives 11, while "paid" or any unlisted string
	 * falls through and yields 0, the same code as INIT.
	 */
	public int getOderStuate() {
		// Stays 0 when no branch matches.
		int sta = 0;
		if (getOrderStatus().equals("INIT")) {
			sta = OrderStatue.INIT;
		}else if (getOrderStatus().equals("PAID")) {
			sta = OrderStatue.PAID;
		}else if (getOrderStatus().equals("SEND")) {
			sta = OrderStatue.SEND;
		}else if (getOrderStatus().equals("CONFIRM")) {
			sta = OrderStatue.CONFIRM;
		}else if (getOrderStatus().equals("SUCCESS")) {
			sta = OrderStatue.SUCCESS;
		}else if (getOrderStatus().equals("FAILSE")) {
			sta = OrderStatue.FAILSE;
		}else if (getOrderStatus().equals("CANCEL")) {
			sta = OrderStatue.CANCEL;
		}else if (getOrderStatus().equals("REFUND_SUC")) {
			sta = OrderStatue.REFUND_SUC;
		}else if (getOrderStatus().equals("REFUND_APPLY")) {
			sta = OrderStatue.REFUND_APPLY;
		}else if (getOrderStatus().equals("REFUND")) {
			sta = OrderStatue.REFUND;
		}else if (getOrderStatus().equals("REFUNDED")) {
			sta = OrderStatue.REFUNDED;
		}else if (getOrderStatus().equals("REFUND_FALSE")) {
			sta = OrderStatue.REFUND_FALSE;
		} else if (getOrderStatus().equals("COMPLAIN")) {
			sta = OrderStatue.COMPLAIN;
		} else if (getOrderStatus().equals("ARBITRATE")) {
			sta = OrderStatue.ARBITRATE;
		}
		return sta;
	}
	
}
