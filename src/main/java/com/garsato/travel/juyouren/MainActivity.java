/*
 * Home screen for leaders, leader managers, guides and guide managers. It picks the title from the
 * user's type, wires six clickable views to one onClick, and redraws the avatar and name in
 * onResume. Customer orders open as a separate activity. Feedback, income and profile editing go
 * through addFragment over root_layout under this activity's tag. Only the InfoFragment gets this
 * activity as its finish listener, and its onFinish reruns onResume to show edited data.
 */
package com.garsato.travel.juyouren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.OnFinishListener;
import com.garsato.travel.business.IncomeActivity;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.CircleImageView;

/**
 * 领队、领队经理、导游、导游经理的主页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, OnFinishListener {
	public static final String TAG = "com.garsato.travel.juyouren";
	/**
	 * The order follows tourUserType 2 to 5, so a leader manager (3) gets index 1, "我是领队经理".
	 */
	private static final String[] TITLES = { "我是领队", "我是领队经理", "我是导游", "我是导游经理" };
	private CircleImageView head_ImageView;
	private TextView name_TextView;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juyouren_main_layout);
		((TextView) findViewById(R.id.title_text)).setText(TITLES[Utils.getUser().getTourUserType() - 2]);
		head_ImageView = (CircleImageView) findViewById(R.id.head_imageview);
		name_TextView = (TextView) findViewById(R.id.name_textview);
		for (int id : new int[] { R.id.left_btn, R.id.info_layout, R.id.head_imageview, R.id.btn_customer_order, R.id.btn_feedback, R.id.btn_my_income }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		if (Utils.getUser() != null) {
			VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/" + Utils.getUser().getLogoUrl(), head_ImageView,
					ImageLoaderManager.getInstance().getHeadOptions());
			name_TextView.setText(Utils.getUser().getRealName());
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_customer_order:
			startActivity(new Intent(this, CustomerOrderActivity.class));
			break;
		case R.id.btn_feedback:
			addFragment(R.id.root_layout, new FeedBackActivity(), TAG, "FeedBackActivity");
			break;
		case R.id.btn_my_income:
			addFragment(R.id.root_layout, new IncomeActivity(), TAG, "IncomeActivity");
			break;
		// Reached by info_layout and head_imageview, the two wired ids with no case of their own.
		default:
			InfoFragment infoFragment = new InfoFragment();
			infoFragment.setOnFinishListener(this);
			addFragment(R.id.root_layout, infoFragment, TAG, "InfoFragment");
		}
	}

	@Override
	public void onFinish(String flag, Bundle data) {
		onResume();
	}
}
