/*
 * Message response whose data starts as a new MessagePub, not null.
 */
package com.garsato.travel.dao;

public class MessageResult extends MyResult {
	private MessagePub data = new MessagePub();

	public MessagePub getData() {
		return data;
	}
}
