/*
 * Callback that receives a tag and a result Bundle when BaseFragment.callOnFinish runs.
 */
package com.garsato.travel.base.fragment;

import android.os.Bundle;

public interface OnFinishListener {
	void onFinish(String tag, Bundle data);
}
