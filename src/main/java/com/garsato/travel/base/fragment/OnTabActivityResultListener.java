/*
 * Callback that carries an activity result's request code, result code and Intent.
 */
package com.garsato.travel.base.fragment;

import android.content.Intent;

public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent data);

}
