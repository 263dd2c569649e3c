/*
 * Serializable grouping of one shop's id, name and goods, plus a shop-level check flag. Every
 * field has a setter, so screens can build these groups on the client.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个商家和它的商品（购物车和立即购买）
 */
public class ShopBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int shopId;
	private String shopName;
	/**
	 * Starts empty; setGoods puts the caller's own list in its place, so edits to that list show
	 * here.
	 */
	private ArrayList<GoodDetailData> goods = new ArrayList<GoodDetailData>();
	private boolean ischeck;//是否选中

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public ArrayList<GoodDetailData> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<GoodDetailData> goods) {
		this.goods = goods;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
