/*
 * Base response type; each subclass shown adds its own typed data field beside code and msg.
 */
package com.garsato.travel.dao;

/**
 * 服务器返回的公共部分 {"code":0,"msg":"","data":...}，code为0表示成功
 */
public class MyResult {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
