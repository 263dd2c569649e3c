package com.garsato.travel.widget;

/** A tap on a tab of SimpleViewPagerIndicator. */
public interface PagerIndicatorTabOnClick {
	void OnTabOnClick(int index);
}
