/*
 * Holds one picture URL string in a public field, with matching accessors.
 */
package com.garsato.travel.dao;

public class Picurl {
	public String picUrl;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	
}
