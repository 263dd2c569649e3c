/*
 * Keeps a single, lazily created BaseFragmentManager built on the application context, plus the
 * isentryBuess flag that callers set and read. getInstance is synchronized, so only one instance
 * is ever created.
 */
package com.garsato.travel.base.fragment.control;

import com.garsato.travel.MyApplication;
import com.garsato.travel.base.fragment.BaseFragmentManager;

public class JuyourenFragmentManager extends BaseFragmentManager {

	private static JuyourenFragmentManager instance;
	/** 是否以居游人身份进入（订单按商家查看） */
	private boolean isentryBuess;

	private JuyourenFragmentManager() {
		super(MyApplication.getApplication());
	}

	public static synchronized JuyourenFragmentManager getInstance() {
		if (instance == null) {
			instance = new JuyourenFragmentManager();
		}
		return instance;
	}

	public boolean isIsentryBuess() {
		return isentryBuess;
	}

	public void setIsentryBuess(boolean isentryBuess) {
		this.isentryBuess = isentryBuess;
	}
}
