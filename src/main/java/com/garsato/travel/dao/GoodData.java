/*
 * Serializable goods record; most fields only have getters, while id, name, price, picture list,
 * quantity and the cart check flag can also be set by client code.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品
 */
public class GoodData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int goodsId;//浏览记录里的商品ID
	private String goodsName;
	private String desInfo;//描述
	private String firstCateName;//一级分类名
	private String goodsParams;//商品参数
	/**
	 * Both prices use the PrePrice wrapper, so the amount is read with getValue().
	 */
	private PrePrice price;//现价
	private PrePrice prePrice;//原价
	private ArrayList<String> goodsPicArray = new ArrayList<String>();//图片相对路径
	/**
	 * Starts at 1, so a new entry counts as one unit until setNumber changes it.
	 */
	private int number = 1;//购买数量
	private boolean ischeck;//购物车中是否选中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getDesInfo() {
		return desInfo;
	}

	public String getFirstCateName() {
		return firstCateName;
	}

	public String getGoodsParams() {
		return goodsParams;
	}

	public PrePrice getPrice() {
		return price;
	}

	public void setPrice(PrePrice price) {
		this.price = price;
	}

	public PrePrice getPrePrice() {
		return prePrice;
	}

	public ArrayList<String> getGoodsPicArray() {
		return goodsPicArray;
	}

	/**
	 * Replaces the list reference without copying, so later changes to the passed list show
	 * through here.
	 */
	public void setGoodsPicArray(ArrayList<String> goodsPicArray) {
		this.goodsPicArray = goodsPicArray;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
