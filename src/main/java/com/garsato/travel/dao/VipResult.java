/*
 * Extends MyResult with an int vip and a VipStatus payload; the constructor creates the payload,
 * so data starts non-null.
 */
package com.garsato.travel.dao;

public class VipResult extends MyResult{
	
	private int vip;
	private VipStatus data;
	
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public VipStatus getData() {
		return data;
	}
	public void setData(VipStatus data) {
		this.data = data;
	}

	public VipResult() {
		super();
		data = new VipStatus();
	}

}
