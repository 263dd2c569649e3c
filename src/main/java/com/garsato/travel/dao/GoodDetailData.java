/*
 * Serializable detail view of one goods item, bundling the GoodData itself, a UserData customer, a
 * favourite flag and the list of AppariseData appraisals.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodDetailData implements Serializable {

	/**
	 *七乐购详情data	
	*/ 
	
	private static final long serialVersionUID = 1L;
	/**
	 * The three object fields start as fresh instances or an empty list, so a view can read them
	 * before any setter runs.
	 */
	private GoodData goods = new GoodData();
	private UserData customer = new UserData();
	private boolean favourite;
	private ArrayList<AppariseData> appraises = new ArrayList<AppariseData>();
	
	public GoodData getGoods() {
		return goods;
	}
	public void setGoods(GoodData goods) {
		this.goods = goods;
	}
	public UserData getCustomer() {
		return customer;
	}
	public void setCustomer(UserData customer) {
		this.customer = customer;
	}
	public boolean isFavourite() {
		return favourite;
	}
	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}
	public ArrayList<AppariseData> getAppraises() {
		return appraises;
	}
	public void setAppraises(ArrayList<AppariseData> appraises) {
		this.appraises = appraises;
	}
	

}
