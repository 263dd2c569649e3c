/*
 * Customer-order response with public fields; its code is a String, and data stays null until
 * filled.
 */
package com.garsato.travel.dao;

import com.garsato.travel.entity.CustomerOrderInfo;

import java.util.List;

/**
 * 客户订单，code为"0000"时成功
 */
public class CustomerOrderResult {
	public String code;
	public List<CustomerOrderInfo> data;
}
