/*
 * Serializable holder of three int counters, each defaulting to 0; no member here derives one
 * counter from another.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class MessageNumberData implements Serializable {

	/**
	 * 未读信息数量对象
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each counter is set only through its own setter.
	 */
	private int pri_cnt;
	private int count;
	private int pri_init;
	public int getPri_cnt() {
		return pri_cnt;
	}
	public void setPri_cnt(int pri_cnt) {
		this.pri_cnt = pri_cnt;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPri_init() {
		return pri_init;
	}
	public void setPri_init(int pri_init) {
		this.pri_init = pri_init;
	}
	

	
}
