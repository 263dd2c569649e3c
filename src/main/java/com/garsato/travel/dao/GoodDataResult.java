/*
 * Goods-list response: MyResult's code and msg plus a GoodData list that starts empty.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class GoodDataResult extends MyResult {
	private ArrayList<GoodData> data = new ArrayList<GoodData>();

	public ArrayList<GoodData> getData() {
		return data;
	}
}
