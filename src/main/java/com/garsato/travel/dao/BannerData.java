/*
 * One banner entry; url and remark have setters, while goodsName and goodsId have only getters and
 * keep whatever values they were filled with.
 */
package com.garsato.travel.dao;

public class BannerData {
	private String url;//图片相对路径
	private String remark;
	private String goodsName;
	private int goodsId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsId() {
		return goodsId;
	}
}
