/*
 * A banner pager for the shop home page that adds nothing to HomeHeadViewPager.
 */
package com.garsato.travel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商城首页的banner，与首页的HomeHeadViewPager相同
 */
public class ShopHomeHeadViewPager extends HomeHeadViewPager {

	public ShopHomeHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
