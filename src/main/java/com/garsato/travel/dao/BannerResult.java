/*
 * Banner response: MyResult's code and msg plus a BannerData list that starts empty rather than
 * null.
 */
package com.garsato.travel.dao;

import java.util.ArrayList;

public class BannerResult extends MyResult {
	private ArrayList<BannerData> data = new ArrayList<BannerData>();

	public ArrayList<BannerData> getData() {
		return data;
	}
}
