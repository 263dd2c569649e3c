/*
 * Holds two PrePrice values, a balance and a frozen amount, and stores and returns them unchanged;
 * both stay null until their setters run.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 我的钱包类
 * **/
public class UserAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	private PrePrice balance;
	private PrePrice freezeAmount;

	public PrePrice getBalance() {
		return balance;
	}

	public void setBalance(PrePrice balance) {
		this.balance = balance;
	}

	public PrePrice getFreezeAmount() {
		return freezeAmount;
	}

	public void setFreezeAmount(PrePrice freezeAmount) {
		this.freezeAmount = freezeAmount;
	}

}
