/*
 * Serializable outcome of one draw: an int hit flag and a PrizeData.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class LuckyDraw implements Serializable {

	private static final long serialVersionUID = 1L;
	private int hit;//0未中奖，1以中奖
	/**
	 * Starts as a fresh PrizeData, so it is non-null even on a miss unless it is set to null.
	 */
	private PrizeData scoreGoods = new PrizeData();//商品详情，未中奖为空
	public int getHit() {
		return hit;
	}
	public void setHit(int hit) {
		this.hit = hit;
	}
	public PrizeData getScoreGoods() {
		return scoreGoods;
	}
	public void setScoreGoods(PrizeData scoreGoods) {
		this.scoreGoods = scoreGoods;
	}
	
	
	
	
}
