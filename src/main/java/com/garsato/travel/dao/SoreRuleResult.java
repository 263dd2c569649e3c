/*
 * Adds a SoreRule payload to MyResult; data stays null until setData runs.
 */
package com.garsato.travel.dao;

public class SoreRuleResult extends MyResult{
	private SoreRule data;

	public SoreRule getData() {
		return data;
	}

	public void setData(SoreRule data) {
		this.data = data;
	}
	

}
