/*
 * MyResult wrapping one BillData, pre-created so getData is non-null.
 */
package com.garsato.travel.dao;

public class BillResult extends MyResult {
	private BillData data = new BillData();

	public BillData getData() {
		return data;
	}

	public void setData(BillData data) {
		this.data = data;
	}

}
