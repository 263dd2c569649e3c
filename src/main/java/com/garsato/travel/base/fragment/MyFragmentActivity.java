/*
 * FragmentActivity whose subclasses supply getMyTag, which BaseFragmentActivity.onDestroy cancels
 * requests by.
 */
package com.garsato.travel.base.fragment;

import android.support.v4.app.FragmentActivity;

public abstract class MyFragmentActivity extends FragmentActivity{
	public abstract String getMyTag();

}
