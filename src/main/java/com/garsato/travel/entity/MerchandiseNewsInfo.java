/*
 * Serializable record of one ordered item: order number and time, goods name and count, and
 * receiver name and phone, each stored exactly as given.
 */
package com.garsato.travel.entity;

import java.io.Serializable;

public class MerchandiseNewsInfo implements Serializable {

		//订单号
		public String orderNumber;
		
		//订单时间
		public String orderTime;
		
		//商品名称
		public String goodsName;
		
		//商品数量
		public int goodsNum;
		
		//收货人
		public String receiverPerson;
		
		//收货人手机号
		public String receiverPersonPhone;
		
		/**
		 * Leaves every string field null and the count zero, to be filled in field by field
		 * afterward.
		 */
		public MerchandiseNewsInfo(){
			
		}
		
		public MerchandiseNewsInfo(String orderNumber,String orderTime,String goodsName,
				int goodsNum,String receiverPerson,String receiverPersonPhone){
			
			this.orderNumber = orderNumber;
			this.orderTime = orderTime;
			this.goodsName = goodsName;
			this.goodsNum = goodsNum;
			this.receiverPerson = receiverPerson;
			this.receiverPersonPhone = receiverPersonPhone;
		}
		
}
