/*
 * One read-only withdrawal record; its amount is a PrePrice, so it is read with
 * getAmount().getValue().
 */
package com.garsato.travel.dao;

/**
 * 一条提现记录，approvalStatus: 0申请中,1成功,-1失败
 */
public class MyAccountData {
	private PrePrice amount;
	private int approvalStatus;
	private String createDate;

	public PrePrice getAmount() {
		return amount;
	}

	public int getApprovalStatus() {
		return approvalStatus;
	}

	public String getCreateDate() {
		return createDate;
	}
}
