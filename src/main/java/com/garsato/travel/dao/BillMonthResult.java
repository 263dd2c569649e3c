/*
 * MyResult carrying a list of BillMonthData, initialised empty so getData is non-null by default.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class BillMonthResult extends MyResult {
	private ArrayList<BillMonthData> data = new ArrayList<BillMonthData>();

	public ArrayList<BillMonthData> getData() {
		return data;
	}

	public void setData(ArrayList<BillMonthData> data) {
		this.data = data;
	}
	
}
