/*
 * Order response: code and msg plus a list of OrderData entries that starts empty.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

/**
 * 生成订单，data为每个商家一个的子订单
 */
public class OrderDataResult extends MyResult {
	private ArrayList<OrderData> data = new ArrayList<OrderData>();

	public ArrayList<OrderData> getData() {
		return data;
	}
}
