/*
 * Holds three bill totals as doubles plus a list of BillListData rows; each value is set on its
 * own, and nothing here recomputes a total from the list.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class BillData {

	private double wdzTotal;//未对账 
	private double ydzTotal;//已对账 
	private double tcTotal;//淘菜账户也就是发货前对账收入的那种 
	/**
	 * Starts empty rather than null; setList stores the given reference as is.
	 */
	private ArrayList<BillListData> list = new ArrayList<BillListData>();
	
	public double getWdzTotal() {
		return wdzTotal;
	}
	public void setWdzTotal(double wdzTotal) {
		this.wdzTotal = wdzTotal;
	}
	public double getYdzTotal() {
		return ydzTotal;
	}
	public void setYdzTotal(double ydzTotal) {
		this.ydzTotal = ydzTotal;
	}
	public double getTcTotal() {
		return tcTotal;
	}
	public void setTcTotal(double tcTotal) {
		this.tcTotal = tcTotal;
	}
	public ArrayList<BillListData> getList() {
		return list;
	}
	public void setList(ArrayList<BillListData> list) {
		this.list = list;
	}
	

}
