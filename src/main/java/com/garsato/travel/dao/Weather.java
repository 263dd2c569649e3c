/*
 * Top-level weather wrapper; the actual values sit one level down in weatherinfo.
 */
package com.garsato.travel.dao;

public class Weather {
	private WeatherInfo weatherinfo;

	public WeatherInfo getWeatherinfo() {
		return weatherinfo;
	}
}
