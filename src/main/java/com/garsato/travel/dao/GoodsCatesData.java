/*
 * Read-only category node; a child points at its parent's id through pId, which lets a flat list
 * be grouped under its parents.
 */
package com.garsato.travel.dao;

/**
 * 商品分类，一级分类的pId为0
 */
public class GoodsCatesData {
	private int id;
	private int pId;
	private String name;
	private String imgUrl;

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
