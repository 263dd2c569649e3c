/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context.
 * setFragmentActivity stores the hosting activity and getM_fragmentActivity returns it, or null if
 * it was never set. getInstance is synchronized, so concurrent first calls create one instance.
 */
package com.garsato.travel.base.fragment.control;

import android.support.v4.app.FragmentActivity;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class TabHomeFragmentManager extends BaseFragmentManager {

	private static TabHomeFragmentManager instance;
	private FragmentActivity m_fragmentActivity;

	private TabHomeFragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized TabHomeFragmentManager getInstance() {
		if (instance == null) {
			instance = new TabHomeFragmentManager();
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
