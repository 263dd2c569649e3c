/*
 * MyResult carrying a list of AppariseData records.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class AppariseListResult extends MyResult {
	/**
	 * Starts empty, so getData is non-null unless setData is passed null.
	 */
	private ArrayList<AppariseData> data = new ArrayList<AppariseData>();

	public ArrayList<AppariseData> getData() {
		return data;
	}

	public void setData(ArrayList<AppariseData> data) {
		this.data = data;
	}

}
