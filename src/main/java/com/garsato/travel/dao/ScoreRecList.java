/*
 * Serializable holder for one list entry: a PrizeData, a TourOrderData, an OrderData sub-order, a
 * creation date kept as a string, a PrePrice score and two int codes, type and channel. Plain
 * getters and setters store and return these values unchanged. Nothing checks them, the reference
 * fields start as null and the ints start at 0.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class ScoreRecList implements Serializable {
	private static final long serialVersionUID = 1L;
	private PrizeData goodsScoreSet;
	private TourOrderData tourOrder;
	private OrderData subTourOrder;
	/**
	 * Kept as text, so any date parsing or format is up to the caller.
	 */
	private String createDate;
	private PrePrice score;
	private int type;
	private int channel;
	
	public PrizeData getGoodsScoreSet() {
		return goodsScoreSet;
	}
	public void setGoodsScoreSet(PrizeData goodsScoreSet) {
		this.goodsScoreSet = goodsScoreSet;
	}
	public TourOrderData getTourOrder() {
		return tourOrder;
	}
	public void setTourOrder(TourOrderData tourOrder) {
		this.tourOrder = tourOrder;
	}
	public OrderData getSubTourOrder() {
		return subTourOrder;
	}
	public void setSubTourOrder(OrderData subTourOrder) {
		this.subTourOrder = subTourOrder;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public PrePrice getScore() {
		return score;
	}
	public void setScore(PrePrice score) {
		this.score = score;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}

}
