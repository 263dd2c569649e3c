/*
 * Serializable wrapper around a list of ShopBean groups; the list starts empty, and setList
 * replaces the reference instead of copying it.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopBeanList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ShopBean> list = new ArrayList<ShopBean>();

	public ArrayList<ShopBean> getList() {
		return list;
	}

	public void setList(ArrayList<ShopBean> list) {
		this.list = list;
	}
}
