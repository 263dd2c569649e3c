/*
 * MyResult wrapping one MyAccountListData, pre-created so getData is non-null by default.
 */
package com.garsato.travel.dao;

public class MyAccountResult extends MyResult {
	private MyAccountListData data = new MyAccountListData();

	public MyAccountListData getData() {
		return data;
	}

	public void setData(MyAccountListData data) {
		this.data = data;
	}
	
}
