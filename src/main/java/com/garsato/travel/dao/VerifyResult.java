/*
 * Verify-code response; data is a plain String with no initial value, so it is null until filled.
 */
package com.garsato.travel.dao;

/**
 * 获取验证码，data为验证码
 */
public class VerifyResult extends MyResult {
	private String data;

	public String getData() {
		return data;
	}
}
