/*
 * Serializable holder of a single int, consume, which defaults to 0 and is stored without any
 * range check.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class SoreRule implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int consume;
	
	public int getConsume() {
		return consume;
	}

	public void setConsume(int consume) {
		this.consume = consume;
	}

}
