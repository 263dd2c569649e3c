/*
 * Income screen: it hides the right title button and sets the title. Tapping the account row
 * pushes IncomeMyAccountActivity onto root_layout, and the back button pops this fragment.
 */
package com.garsato.travel.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;

/**
 * 收入
 */
public class IncomeActivity extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "IncomeActivity";

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.juyouren_income_layout, container, false);
		v.findViewById(R.id.left_btn).setOnClickListener(this);
		v.findViewById(R.id.right_btn).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.title_text)).setText("我的收入");
		v.findViewById(R.id.myaccount_layout).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			backFragment();
		} else {
			// Only left_btn and myaccount_layout use this listener, so any click other than back
			// opens the account page.
			addFragment(R.id.root_layout, new IncomeMyAccountActivity(), TAG, "IncomeMyAccountActivity");
		}
	}
}
