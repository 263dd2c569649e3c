/*
 * Read-only VIP state: vip is the int flag, and userStatus is the application stage as a string.
 */
package com.garsato.travel.dao;

/**
 * VIP申请状态：userStatus为INIT申请中，NO_PASS未通过，ACTIVATION已认证
 */
public class VipStatus {
	private int vip;//0未认证,1vip
	private String userStatus;

	public int getVip() {
		return vip;
	}

	public String getUserStatus() {
		return userStatus;
	}
}
