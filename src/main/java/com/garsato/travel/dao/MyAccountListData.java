/*
 * Wallet data: a plain double balance plus withdrawal records in a list that starts empty.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

/**
 * 账户余额和提现记录
 */
public class MyAccountListData {
	private double balance;
	private ArrayList<MyAccountData> list = new ArrayList<MyAccountData>();

	public double getBalance() {
		return balance;
	}

	public ArrayList<MyAccountData> getList() {
		return list;
	}
}
