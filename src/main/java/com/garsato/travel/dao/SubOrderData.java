/*
 * Serializable type holding only its serialVersionUID, with no fields or methods.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 配送的子订单。
 */
public class SubOrderData implements Serializable {
	private static final long serialVersionUID = 1L;
}
