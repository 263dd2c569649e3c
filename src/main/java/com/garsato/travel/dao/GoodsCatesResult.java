/*
 * Category response: code and msg plus a flat GoodsCatesData list that starts empty.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class GoodsCatesResult extends MyResult {
	private ArrayList<GoodsCatesData> data = new ArrayList<GoodsCatesData>();

	public ArrayList<GoodsCatesData> getData() {
		return data;
	}
}
