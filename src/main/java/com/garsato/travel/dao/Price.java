/*
 * Same shape as PrePrice: a Serializable, read-only wrapper around one double amount.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 价格 {"value":n}
 */
public class Price implements Serializable {
	private static final long serialVersionUID = 1L;
	private double value;

	public double getValue() {
		return value;
	}
}
