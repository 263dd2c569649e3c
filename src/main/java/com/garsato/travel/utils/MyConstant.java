package com.garsato.travel.utils;

public class MyConstant {
	/** The app's download page; an invitation QR code is this address followed by the inviter's code. */
	public static final String downUrl = "http://203.0.113.10:8080/lvyou/download.htm?inviteID=";
}
