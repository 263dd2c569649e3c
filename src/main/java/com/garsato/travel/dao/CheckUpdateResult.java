/*
 * Version-check response with public fields; unlike MyResult, its code is a String.
 */
package com.garsato.travel.dao;

/**
 * 版本检查：code为"0001"时data为新版本的下载地址，"0000"为已是最新
 */
public class CheckUpdateResult {
	public String code;
	public String data;
}
