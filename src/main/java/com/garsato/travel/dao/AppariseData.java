/*
 * Serializable holder for one appraise of a goods item, read through getters only;
 * DetailCommentFragment turns each one into a single row.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

/**
 * 商品的一条评价
 */
public class AppariseData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String realName;//评价人
	private String evaluation;//评价内容
	private String createDate;

	public String getRealName() {
		return realName;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public String getCreateDate() {
		return createDate;
	}
}
