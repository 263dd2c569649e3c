/*
 * Goods-detail response whose data starts as a new GoodDetailData, not null.
 */
package com.garsato.travel.dao;

public class GoodDetailResult extends MyResult {
	private GoodDetailData data = new GoodDetailData();

	public GoodDetailData getData() {
		return data;
	}
}
