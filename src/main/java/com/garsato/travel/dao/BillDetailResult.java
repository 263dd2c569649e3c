/*
 * MyResult whose payload is one BillDetailData, created up front so getData is non-null by
 * default.
 */
package com.garsato.travel.dao;

public class BillDetailResult extends MyResult {
	private BillDetailData data = new BillDetailData();

	public BillDetailData getData() {
		return data;
	}

	public void setData(BillDetailData data) {
		this.data = data;
	}

}
