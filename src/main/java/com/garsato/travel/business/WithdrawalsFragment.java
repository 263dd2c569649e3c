/*
 * Withdrawal entry screen that shows the "balance" argument and offers two withdrawal pages; a
 * missing balance shows 0.0. Either choice is pushed onto root_layout with a copy of this
 * fragment's arguments, so the balance reaches the next page.
 */
package com.garsato.travel.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;

/**
 * 提现：选择银行卡或支付宝（参数"balance"）
 */
public class WithdrawalsFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "WithdrawalsFragment";

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.juyouren_income_myaccount_tixian_layout, container, false);
		v.findViewById(R.id.left_btn).setOnClickListener(this);
		v.findViewById(R.id.right_btn).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.title_text)).setText("提现");
		((TextView) v.findViewById(R.id.enable_money_textview)).setText(String.valueOf(getArguments().getDouble("balance")));
		v.findViewById(R.id.yinhang_layout).setOnClickListener(this);
		v.findViewById(R.id.zhifubao_layout).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			backFragment();
			return;
		}
		// Only left_btn and the two layouts use this listener, so any click other than the yinhang
		// row opens WithdrawalsZhifubaoFragment.
		Fragment fragment = v.getId() == R.id.yinhang_layout ? new WithdrawalsYinhangFragment() : new WithdrawalsZhifubaoFragment();
		// A new Bundle copies the arguments, so the child gets its own Bundle rather than sharing
		// this fragment's.
		fragment.setArguments(new Bundle(getArguments()));
		// The child's simple class name serves as its tag, so each page gets a distinct one.
		addFragment(R.id.root_layout, fragment, TAG, fragment.getClass().getSimpleName());
	}
}
