/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context.
 * setFragmentActivity stores the hosting activity and getM_fragmentActivity returns it, or null if
 * it was never set. getInstance is synchronized, so concurrent first calls create one instance.
 */
package com.garsato.travel.base.fragment.control;

import android.support.v4.app.FragmentActivity;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class TabOrderFragmentManager extends BaseFragmentManager {

	private static TabOrderFragmentManager instance;
	private FragmentActivity m_fragmentActivity;

	private TabOrderFragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized TabOrderFragmentManager getInstance() {
		if (instance == null) {
			instance = new TabOrderFragmentManager();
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
