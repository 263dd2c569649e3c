/*
 * Serializable holder pairing a recharge order number string with a PrePrice amount. Both fields
 * start as null and are stored and returned as given, with no checks.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class VipOrderData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rechargeOrderNumber;
	private PrePrice amount;

	public String getRechargeOrderNumber() {
		return rechargeOrderNumber;
	}

	public void setRechargeOrderNumber(String rechargeOrderNumber) {
		this.rechargeOrderNumber = rechargeOrderNumber;
	}

	public PrePrice getAmount() {
		return amount;
	}

	public void setAmount(PrePrice amount) {
		this.amount = amount;
	}

}
