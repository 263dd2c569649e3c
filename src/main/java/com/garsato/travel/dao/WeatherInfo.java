/*
 * Read-only weather fields, all kept as strings, including temp and time.
 */
package com.garsato.travel.dao;

public class WeatherInfo {
	private String city;
	private String temp;
	private String time;

	public String getCity() {
		return city;
	}

	public String getTemp() {
		return temp;
	}

	public String getTime() {
		return time;
	}
}
