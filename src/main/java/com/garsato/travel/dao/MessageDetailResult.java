/*
 * Message-detail response whose data starts as a new MessageData, not null.
 */
package com.garsato.travel.dao;

public class MessageDetailResult extends MyResult {
	private MessageData data = new MessageData();

	public MessageData getData() {
		return data;
	}
}
