/*
 * Serializable holder of a single int consume value, defaulting to 0; it does not extend MyResult.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class OfSoreRuleResult implements Serializable {
	
	/**
	获取积分规则
	 */
	private static final long serialVersionUID = 1L;
	private int consume;
	
	public int getConsume() {
		return consume;
	}
	public void setConsume(int consume) {
		this.consume = consume;
	}
	
	

	
	
}
