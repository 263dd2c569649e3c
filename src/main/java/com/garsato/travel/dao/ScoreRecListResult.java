/*
 * Adds a list of ScoreRecList entries to MyResult as its data.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class ScoreRecListResult extends MyResult{
	/**
	 * Starts as an empty list rather than null.
	 */
	private ArrayList<ScoreRecList> data = new ArrayList<ScoreRecList>();

	public ArrayList<ScoreRecList> getData() {
		return data;
	}

	public void setData(ArrayList<ScoreRecList> data) {
		this.data = data;
	}


}
