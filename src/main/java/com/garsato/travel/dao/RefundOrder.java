/*
 * Serializable, read-only return or exchange record with an id, a note and shipping details. The
 * kind is not stored in a field of its own; callers tell it apart through
 * getTotalPrice().getValue().
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 退换货单：totalPrice为0时是换货
 */
public class RefundOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String note;
	private String logisticsCompany;
	private String logisticsNumber;
	private PrePrice totalPrice;

	public int getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public String getLogisticsCompany() {
		return logisticsCompany;
	}

	public String getLogisticsNumber() {
		return logisticsNumber;
	}

	public PrePrice getTotalPrice() {
		return totalPrice;
	}
}
