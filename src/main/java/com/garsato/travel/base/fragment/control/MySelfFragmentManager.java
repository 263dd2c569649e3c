/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context, plus the
 * activity last passed to setFragmentActivity. getInstance is synchronized, so concurrent first
 * calls share one instance.
 */
package com.garsato.travel.base.fragment.control;

import android.support.v4.app.FragmentActivity;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class MySelfFragmentManager extends BaseFragmentManager {

	private static MySelfFragmentManager instance;
	private FragmentActivity m_fragmentActivity;

	private MySelfFragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized MySelfFragmentManager getInstance() {
		if (instance == null) {
			instance = new MySelfFragmentManager();
		}
		return instance;
	}

	public void setFragmentActivity(FragmentActivity fragmentActivity) {
		this.m_fragmentActivity = fragmentActivity;
	}
}
