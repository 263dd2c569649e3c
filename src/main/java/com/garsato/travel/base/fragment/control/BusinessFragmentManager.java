/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context. It also
 * holds the activity passed to setFragmentActivity and a flag telling whether the user entered as
 * a merchant. getInstance is synchronized, so concurrent first calls create only one instance. The
 * fields keep whatever the last caller set.
 */
package com.garsato.travel.base.fragment.control;

import android.support.v4.app.FragmentActivity;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class BusinessFragmentManager extends BaseFragmentManager {

	private static BusinessFragmentManager instance;
	private FragmentActivity m_fragmentActivity;
	/** 是否以商家身份进入（订单按商家查看） */
	private boolean isentryBuess;

	private BusinessFragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized BusinessFragmentManager getInstance() {
		if (instance == null) {
			instance = new BusinessFragmentManager();
		}
		return instance;
	}

	public void setFragmentActivity(FragmentActivity fragmentActivity) {
		this.m_fragmentActivity = fragmentActivity;
	}

	public boolean isIsentryBuess() {
		return isentryBuess;
	}

	public void setIsentryBuess(boolean isentryBuess) {
		this.isentryBuess = isentryBuess;
	}
}
