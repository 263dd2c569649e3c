/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain stand-in, written from the app's callers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
