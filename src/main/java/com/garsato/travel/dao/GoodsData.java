/*
 * Goods list payload: one ArrayList of GoodsList, initialised empty so getList is non-null by
 * default.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

/**
 * 商品列表的data 
 */
public class GoodsData {
	private ArrayList<GoodsList> list = new ArrayList<GoodsList>();

	public ArrayList<GoodsList> getList() {
		return list;
	}

	public void setList(ArrayList<GoodsList> list) {
		this.list = list;
	}
	
}
