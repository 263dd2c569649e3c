/*
 * Upload response whose data starts as a new Picurl instance rather than null.
 */
package com.garsato.travel.dao;

/**
 * 上传图片，data.picUrl为图片的相对路径
 */
public class UploadPicResult extends MyResult {
	private Picurl data = new Picurl();

	public Picurl getData() {
		return data;
	}
}
