/*
 * Holds the process and fragment flag constants that addFragment joins into tags, as a manager
 * with empty init and destroy hooks.
 */
package com.garsato.travel.base.fragment;

import android.app.Application;

/**
 * 单个流程或模块的管理器
 *
 */
public class BaseFragmentManager extends BaseManager{
	
    /** 流程及其对应的flag **/

	public static final String PROCESS_MAIN = "process_main";
	

	/** MainProcessManager <br>
	 *	Fragment的flag
	 * **/

	public static final String FLAG = "flag";

	public static final String FRAGMENT_CONTACT_FRAGMENT = "fragment_contact_fragment";


	public BaseFragmentManager(Application app) {
		super(app);
		// Runs only after the base constructor has set mApp.
		initManager();
	}

	@Override
	protected void initManager() {

	}



	@Override
	public void DestroyManager() {

	}
	
	
}
