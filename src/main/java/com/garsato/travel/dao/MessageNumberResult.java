/*
 * MyResult wrapping one MessageNumberData, pre-created so getData is non-null by default.
 */
package com.garsato.travel.dao;

public class MessageNumberResult extends MyResult {

	/**
	*未读信息数量result
	 */
	private MessageNumberData data = new MessageNumberData();

	public MessageNumberData getData() {
		return data;
	}

	public void setData(MessageNumberData data) {
		this.data = data;
	}
	
	
	
}
