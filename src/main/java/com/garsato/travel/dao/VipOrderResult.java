/*
 * Adds a VipOrderData payload to MyResult, created empty so data starts non-null.
 */
package com.garsato.travel.dao;

public class VipOrderResult extends MyResult{
	
	private VipOrderData data = new VipOrderData();

	public VipOrderData getData() {
		return data;
	}

	public void setData(VipOrderData data) {
		this.data = data;
	}

	

}
