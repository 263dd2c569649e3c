/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context. It stores
 * the activity from setFragmentActivity and returns it from getM_fragmentActivity, which gives
 * null until the setter is called. getInstance is synchronized, so only one instance is created.
 */
package com.garsato.travel.base.fragment.control;

import android.support.v4.app.FragmentActivity;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class LoginFragmentManager extends BaseFragmentManager {

	private static LoginFragmentManager instance;
	private FragmentActivity m_fragmentActivity;

	private LoginFragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized LoginFragmentManager getInstance() {
		if (instance == null) {
			instance = new LoginFragmentManager();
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
