/*
 * Serializable logistics record for an order: carrier, tracking number, a raw logistics type code,
 * and a driver id and mobile number. getLogType maps the raw code to one of two display labels and
 * logs an error when the code is absent.
 */
package com.garsato.travel.dao;

import android.util.Log;

import java.io.Serializable;

/**
物流和配送信息
*/

public class LogisticsData implements Serializable{

	private static final long serialVersionUID = 1L;
	private String logisticsPartment;//物流公司
	private String logisticsNumber;//物流单号
	private String logisticsType;//物流属于当地还是外地
	private String driverId;//童导ID
	private String driverMobile;//童导手机号
	
	/**
	 * Display labels returned by getLogType; the raw codes they match are "LOCAL" and "EXPRESS".
	 */
	public final static String LOCAL = "本地物流";
	public final static String EXPRESS = "快递配送";
	

	public String getLogisticsPartment() {
		return logisticsPartment;
	}
	public void setLogisticsPartment(String logisticsPartment) {
		this.logisticsPartment = logisticsPartment;
	}
	public String getLogisticsNumber() {
		return logisticsNumber;
	}
	public void setLogisticsNumber(String logisticsNumber) {
		this.logisticsNumber = logisticsNumber;
	}
	public String getLogisticsType() {
		return logisticsType;
	}
	public void setLogisticsType(String logisticsType) {
		this.logisticsType = logisticsType;
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public String getDriverMobile() {
		return driverMobile;
	}
	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}
	
	/**
	 * "LOCAL" gives LOCAL and "EXPRESS" gives EXPRESS; a null code logs under the tag aiyougou
	 * and, like any other code, falls through to the fallback string returned last.
	 */
	public String getLogType(){
		if (getLogisticsType()==null) {
			Log.e("aiyougou", "快递为空");
		} else {
			if (getLogisticsType().equals("LOCAL")) {
				return LOCAL;
			}else if (getLogisticsType().equals("EXPRESS")) {
				return EXPRESS;
			}
		}
		return "未知";
	}
	
	
}
