/*
 * Mutable pair of strings for one picture: the local file path and the path after upload. Both
 * start null, and each is filled only through its own setter.
 */
package com.garsato.travel.dao;

/**
 * 一张要上传的图片：本地路径和上传后的相对路径
 */
public class UpLoadImage {
	private String locationPath;
	private String networkPath;

	public String getLocationPath() {
		return locationPath;
	}

	public void setLocationPath(String locationPath) {
		this.locationPath = locationPath;
	}

	public String getNetworkPath() {
		return networkPath;
	}

	public void setNetworkPath(String networkPath) {
		this.networkPath = networkPath;
	}
}
