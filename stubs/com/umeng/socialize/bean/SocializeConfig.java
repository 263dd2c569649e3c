/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a plain stand-in, written from the app's callers. */
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.List;

/** The share panel's settings: the platforms it offers, in order. */
public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}
}
