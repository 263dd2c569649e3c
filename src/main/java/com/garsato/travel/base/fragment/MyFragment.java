/*
 * Support fragment whose subclasses must supply a tag through getMyTag.
 */
package com.garsato.travel.base.fragment;

import android.support.v4.app.Fragment;

public abstract class MyFragment extends Fragment{
	
	public abstract String getMyTag();
	

}
