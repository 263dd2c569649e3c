/*
 * Serializable line item of an order: goods and merchant ids, count, name, description, images,
 * per-item points and unit price, plus its refund records and raw refund status. getRefundStuate
 * maps that status string to an OrderStatue code with the same exact-match chain used by
 * OrderData.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGoodsData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int goodsId;//商品ID
	/**
	 * Ids here are ints, whereas OrderData holds userId and merchantId as strings, so comparing
	 * them across the two types needs a conversion.
	 */
	private int userId;//商品所属商户ID
	private int merchantId;
	private int goodsCount;
	private String refundStatus;
	private String goodsName;
	private String desInfo;
	private PrePrice scoreUpper;//单个商品总积分
	/**
	 * Exposed through getPrice and setPrice rather than a getter named after the field; both it
	 * and scoreUpper start null.
	 */
	private PrePrice unitPrice;
	/**
	 * Both lists start empty, so their getters are non-null unless a setter is passed null.
	 */
	private ArrayList<RefundOrder> refundOrder = new ArrayList<RefundOrder>();
	private ArrayList<String> goodsImg = new ArrayList<String>();
	
	public PrePrice getScoreUpper() {
		return scoreUpper;
	}

	public void setScoreUpper(PrePrice scoreUpper) {
		this.scoreUpper = scoreUpper;
	}

	public ArrayList<RefundOrder> getRefundOrder() {
		return refundOrder;
	}

	public void setRefundOrder(ArrayList<RefundOrder> refundOrder) {
		this.refundOrder = refundOrder;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getDesInfo() {
		return desInfo;
	}

	public void setDesInfo(String desInfo) {
		this.desInfo = desInfo;
	}
	
	public ArrayList<String> getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(ArrayList<String> goodsImg) {
		this.goodsImg = goodsImg;
	}

	public PrePrice getPrice() {
		return unitPrice;
	}

	public void setPrice(PrePrice unitPrice) {
		this.unitPrice = unitPrice;
	}
	
	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public int getRefundStuate(){
		// Requires refundStatus to be non-null, since equals is called on it; matching is exact
		// and case-sensitive. For example, "REFUND_SUC" gives 6 and "COMPLAIN" gives 12, while an
		// unmatched value gives 0, the same as INIT.
		int sta = 0;
		if (getRefundStatus().equals("INIT")) {
			sta = OrderStatue.INIT;
		}else if (getRefundStatus().equals("PAID")) {
			sta = OrderStatue.PAID;
		}else if (getRefundStatus().equals("SEND")) {
			sta = OrderStatue.SEND;
		}else if (getRefundStatus().equals("CONFIRM")) {
			sta = OrderStatue.CONFIRM;
		}else if (getRefundStatus().equals("SUCCESS")) {
			sta = OrderStatue.SUCCESS;
		}else if (getRefundStatus().equals("FAILSE")) {
			sta = OrderStatue.FAILSE;
		}else if (getRefundStatus().equals("CANCEL")) {
			sta = OrderStatue.CANCEL;
		}else if (getRefundStatus().equals("REFUND_SUC")) {
			sta = OrderStatue.REFUND_SUC;
		}else if (getRefundStatus().equals("REFUND_APPLY")) {
			sta = OrderStatue.REFUND_APPLY;
		}else if (getRefundStatus().equals("REFUND")) {
			sta = OrderStatue.REFUND;
		}else if (getRefundStatus().equals("REFUNDED")) {
			sta = OrderStatue.REFUNDED;
		}else if (getRefundStatus().equals("REFUND_FALSE")) {
			sta = OrderStatue.REFUND_FALSE;
		} else if (getRefundStatus().equals("COMPLAIN")) {
			sta = OrderStatue.COMPLAIN;
		} else if (getRefundStatus().equals("ARBITRATE")) {
			sta = OrderStatue.ARBITRATE;
		}
		// The returned code follows OrderStatue numbering, where CONFIRM is 11 even though it sits
		// between SEND and SUCCESS in the chain.
		return sta;
	}

}
