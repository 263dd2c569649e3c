/*
 * MyResult carrying a list of Freight entries, initialised empty so getData is non-null by
 * default.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class FreightResult extends MyResult {
	private ArrayList<Freight> data = new ArrayList<Freight>();

	public ArrayList<Freight> getData() {
		return data;
	}

	public void setData(ArrayList<Freight> data) {
		this.data = data;
	}
	
}
