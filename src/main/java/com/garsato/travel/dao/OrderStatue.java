/*
 * Integer codes for order and refund states, shared by the status-mapping methods of OrderData,
 * OrderGoodsData and DriverlogisticsData.
 */
package com.garsato.travel.dao;

/**
 * The values run from 0 to 13 with none repeated, but not in declaration order: CONFIRM is 11, so
 * numeric comparisons do not follow the listed sequence.
 */
public class OrderStatue {
/**
  初始0，支付成功为1,已发货2,成功3,失败4,取消5,退款申请通过6,申请退款7,退款8,已退款9,退款失败10,已确认11，投诉12,仲裁13
 */
	/**初始正常*/
    public final static int INIT = 0;
    /**支付*/
    public final static int PAID = 1;
    /**已发货*/
    public final static int SEND = 2;
    /**已确认*/
    public final static int CONFIRM = 11;
    /**成功*/
    public final static int SUCCESS = 3;
    /**失败*/
    public final static int FAILSE = 4;
    /**取消*/
    public final static int CANCEL = 5;
    /**退款申请通过,客戶申請退貨成功*/
    public final static int REFUND_SUC = 6;
    /**申请退款*/
    public final static int REFUND_APPLY = 7;
    /**退款*/
    public final static int REFUND = 8;
    /**已退款*/
    public final static int REFUNDED = 9;
    /**退款失败*/
    public final static int REFUND_FALSE = 10;
    /**投诉*/
    public final static int COMPLAIN = 12;
    /**仲裁*/
    public final static int ARBITRATE = 13;
}
