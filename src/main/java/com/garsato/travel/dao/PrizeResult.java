/*
 * MyResult carrying a list of PrizeData, initialised empty so getData is non-null by default.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class PrizeResult extends MyResult {
	private ArrayList<PrizeData> data = new ArrayList<PrizeData>();

	public ArrayList<PrizeData> getData() {
		return data;
	}
	public void setData(ArrayList<PrizeData> data) {
		this.data = data;
	}
	
}
