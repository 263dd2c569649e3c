/*
 * Serializable, read-only message record, so a whole message can be put into an Intent or Bundle
 * extra; MessageDetailResult carries one as its data.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 一条消息
 */
public class MessageData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String createName;//发送人
	private String createDate;
	private String content;

	public int getId() {
		return id;
	}

	public String getCreateName() {
		return createName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getContent() {
		return content;
	}
}
