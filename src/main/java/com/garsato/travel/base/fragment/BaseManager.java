/*
 * Base for managers; each constructor call overwrites the static application and context shared by
 * all subclasses, which implement init and destroy.
 */
package com.garsato.travel.base.fragment;

import android.app.Application;
import android.content.Context;

/**
 * 各个manager的基类
 * 
 */
public abstract class BaseManager {
	protected static Application mApp;
	protected static Context mContext;

	protected BaseManager(Application app) {
		mApp = app;
		mContext = app.getApplicationContext();
	}

	protected abstract void initManager();

	public abstract void DestroyManager();
}
