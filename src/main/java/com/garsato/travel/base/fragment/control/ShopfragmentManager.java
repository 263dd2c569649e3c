/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context. It holds
 * the activity from setFragmentActivity, which getM_fragmentActivity returns, or null before any
 * set. getInstance is synchronized, so only one instance exists.
 */
package com.garsato.travel.base.fragment.control;

import android.support.v4.app.FragmentActivity;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class ShopfragmentManager extends BaseFragmentManager {

	private static ShopfragmentManager instance;
	private FragmentActivity m_fragmentActivity;

	private ShopfragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized ShopfragmentManager getInstance() {
		if (instance == null) {
			instance = new ShopfragmentManager();
		}
		return instance;
	}

	public FragmentActivity getM_fragmentActivity() {
		return m_fragmentActivity;
	}

	public void setFragmentActivity(FragmentActivity fragmentActivity) {
		this.m_fragmentActivity = fragmentActivity;
	}
}
