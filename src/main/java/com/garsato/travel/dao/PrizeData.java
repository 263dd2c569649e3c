/*
 * Serializable type with only its serialVersionUID and no fields or methods.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 积分商品（奖品）。
 */
public class PrizeData implements Serializable {
	private static final long serialVersionUID = 1L;
}
