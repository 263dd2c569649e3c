/*
 * Serializable model of one order: its identifiers, merchant and buyer, goods lines, prices,
 * receiver details, logistics, note, and separate order and refund status strings. The two status
 * strings are kept raw; getOderStuate and getRefundStuate translate them into OrderStatue codes
 * through identical exact-match chains, so a new status value has to be added to both chains and
 * to OrderStatue. goodsInfo is a raw string kept beside the structured subOrderDetails list, and
 * nothing here keeps the two in step.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderData implements Serializable {

	/**
	 * Fixed at 1L, so instances serialized before a compatible field change still deserialize,
	 * with any new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int id;//ID
	private int tourOrderId;//商家商品单ID 
	private String merchantId;//商家ID
	private String subOrderNumber;//子订单单号，当单号在成功支付后不能申请退款
	/**
	 * Kept as an unparsed string; no member here parses it.
	 */
	private String  goodsInfo;//	商品信息，此处是JSON
	
	/**
	 * totalPrice and freight start null, unlike logistics and subOrderDetails, which are
	 * pre-created.
	 */
	private PrePrice totalPrice;//	订单总价
	/**
	 * Starts empty, so getSubOrderDetails is non-null unless setSubOrderDetails receives null.
	 */
	private ArrayList<OrderGoodsData> subOrderDetails = new ArrayList<OrderGoodsData>();
	/**
	 * Raw status code read by getOderStuate; it must be set before that method is called.
	 */
	private String orderStatus;
	private String recUserName;//	收货人名称
	private String recAddress;//收货地址
	private String recMobile;//收货电话
	private Price freight;//运费
	/**
	 * Raw refund code read by getRefundStuate, which maps it with the same table as orderStatus.
	 */
	private String refundStatus;//退款状态
	private String createDate;//订单生成时间
	/**
	 * Pre-built so getLogistics().getLogType() works without a null check; logisticsType inside
	 * still starts null and then yields the fallback label.
	 */
	private LogisticsData logistics = new LogisticsData();
	private String note;//订单备注
	private String orderNumber;//主订单号
	private String refundOrderNumber;//退款单号
	
	private String userId;//	购买用户
	
	/**
	 * Defaults to 0 when never set, the same value as the unappraised state.
	 */
	private int appraiseStatus;//评价状态，0为未评价,1为有差评,2为有中评,3为有好评,评价后才为有值
	

	public String getRefundOrderNumber() {
		return refundOrderNumber;
	}

	public void setRefundOrderNumber(String refundOrderNumber) {
		this.refundOrderNumber = refundOrderNumber;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Price getFreight() {
		return freight;
	}

	public void setFreight(Price freight) {
		this.freight = freight;
	}


	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public LogisticsData getLogistics() {
		return logistics;
	}

	public void setLogistics(LogisticsData logistics) {
		this.logistics = logistics;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTourOrderId() {
		return tourOrderId;
	}

	public void setTourOrderId(int tourOrderId) {
		this.tourOrderId = tourOrderId;
	}

	public String getSubOrderNumber() {
		return subOrderNumber;
	}

	public void setSubOrderNumber(String subOrderNumber) {
		this.subOrderNumber = subOrderNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}


	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getRecUserName() {
		return recUserName;
	}

	public void setRecUserName(String recUserName) {
		this.recUserName = recUserName;
	}

	public String getRecAddress() {
		return recAddress;
	}

	public void setRecAddress(String recAddress) {
		this.recAddress = recAddress;
	}

	public String getRecMobile() {
		return recMobile;
	}

	public void setRecMobile(String recMobile) {
		this.recMobile = recMobile;
	}

	public int getAppraiseStatus() {
		return appraiseStatus;
	}

	public void setAppraiseStatus(int appraiseStatus) {
		this.appraiseStatus = appraiseStatus;
	}


	public PrePrice getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(PrePrice totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ArrayList<OrderGoodsData> getSubOrderDetails() {
		return subOrderDetails;
	}

	public void setSubOrderDetails(ArrayList<OrderGoodsData> subOrderDetails) {
		this.subOrderDetails = subOrderDetails;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}
	
	/**
	  INIT,//正常状态
	  PAID;//已支付
	  SEND:已发货，
	  CONFIRM：已确认
	  SUCCESS//成功， 
	  FAILSE//失败， 
	  CANCEL//取消，
	  REFUND_SUC//退款申请通过,客戶申請退貨成功
	  REFUND_APPLY//申请退款
	  REFUND//退款，
	  REFUNDED//已退款，
	  REFUND_FALSE 退款失败
	  COMPLAIN 投诉、
	  ARBITRATE仲裁
	 * 初始0，支付成功为1,已发货2,成功3,失败4,取消5,退款申请通过6,申请退款7,退款8,已退款9,退款失败10,已确认11,投诉12,仲裁13
	 */
	public int getOderStuate() {
		// Requires orderStatus to be non-null, because equals is called on it. Strings are matched
		// exactly and case-sensitively, and the first match wins. For example, "REFUND_APPLY"
		// yields 7 and "CONFIRM" yields 11, while an unknown or lower-case value leaves sta at 0,
		// which cannot be told apart from INIT.
		int sta = 0;
		if (getOrderStatus().equals("INIT")) {
			sta = OrderStatue.INIT;
		}else if (getOrderStatus().equals("PAID")) {
			sta = OrderStatue.PAID;
		}else if (getOrderStatus().equals("SEND")) {
			sta = OrderStatue.SEND;
		}else if (getOrderStatus().equals("CONFIRM")) {
			sta = OrderStatue.CONFIRM;
		}else if (getOrderStatus().equals("SUCCESS")) {
			sta = OrderStatue.SUCCESS;
		}else if (getOrderStatus().equals("FAILSE")) {
			sta = OrderStatue.FAILSE;
		}else if (getOrderStatus().equals("CANCEL")) {
			sta = OrderStatue.CANCEL;
		}else if (getOrderStatus().equals("REFUND_SUC")) {
			sta = OrderStatue.REFUND_SUC;
		}else if (getOrderStatus().equals("REFUND_APPLY")) {
			sta = OrderStatue.REFUND_APPLY;
		}else if (getOrderStatus().equals("REFUND")) {
			sta = OrderStatue.REFUND;
		}else if (getOrderStatus().equals("REFUNDED")) {
			sta = OrderStatue.REFUNDED;
		}else if (getOrderStatus().equals("REFUND_FALSE")) {
			sta = OrderStatue.REFUND_FALSE;
		} else if (getOrderStatus().equals("COMPLAIN")) {
			sta = OrderStatue.COMPLAIN;
		} else if (getOrderStatus().equals("ARBITRATE")) {
			sta = OrderStatue.ARBITRATE;
		}
		// The result is an OrderStatue constant, so it does not follow lifecycle order: CONFIRM is
		// 11 while SEND is 2.
		return sta;
	}
	

	public int getRefundStuate(){
		// Same mapping as getOderStuate, but applied to refundStatus, which must be non-null. For
		// example, "REFUNDED" gives 9 and "REFUND_FALSE" gives 10; a value absent from the chain
		// gives 0.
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
		// A 0 here means either INIT or an unmatched refund string; the code alone cannot tell
		// them apart.
		return sta;
	}
}
