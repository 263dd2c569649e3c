/*
 * Serializable detail of one bill entry, pairing three string fields with the OrderData sub-order
 * they refer to.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class BillDetailData implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String extract;//	提成状态
	private String syAmount;//使用数量
	/**
	 * Pre-built so getSubOrder is non-null by default.
	 */
	private OrderData subOrder = new OrderData();
	private String planExtract;//计划提成日期
	

	public String getExtract() {
		return extract;
	}

	public void setExtract(String extract) {
		this.extract = extract;
	}

	public String getSyAmount() {
		return syAmount;
	}

	public void setSyAmount(String syAmount) {
		this.syAmount = syAmount;
	}


	public OrderData getSubOrder() {
		return subOrder;
	}

	public void setSubOrder(OrderData subOrder) {
		this.subOrder = subOrder;
	}

	public String getPlanExtract() {
		return planExtract;
	}

	public void setPlanExtract(String planExtract) {
		this.planExtract = planExtract;
	}
	
	
	
}
