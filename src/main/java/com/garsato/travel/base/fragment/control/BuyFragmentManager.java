/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context, plus the
 * activity last passed to setFragmentActivity. Because getInstance is synchronized, concurrent
 * first calls still create only one instance.
 */
package com.garsato.travel.base.fragment.control;

import android.support.v4.app.FragmentActivity;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class BuyFragmentManager extends BaseFragmentManager {

	private static BuyFragmentManager instance;
	private FragmentActivity m_fragmentActivity;

	private BuyFragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized BuyFragmentManager getInstance() {
		if (instance == null) {
			instance = new BuyFragmentManager();
		}
		return instance;
	}

	public void setFragmentActivity(FragmentActivity fragmentActivity) {
		this.m_fragmentActivity = fragmentActivity;
	}
}
