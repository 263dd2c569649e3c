/*
 * MyResult wrapping one LuckyDraw; unlike the other result types here, data starts null until it
 * is set.
 */
package com.garsato.travel.dao;

public class LuckResult extends MyResult {
	private LuckyDraw data;

	public LuckyDraw getData() {
		return data;
	}

	public void setData(LuckyDraw data) {
		this.data = data;
	}

}
