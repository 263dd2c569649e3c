/*
 * Driver home screen. onCreate wires the back button, the info row and the avatar. onResume
 * redraws the avatar and name from Utils.getUser() each time the screen returns. Tapping the info
 * row or the avatar stacks an InfoFragment over root_layout under this activity's tag. When that
 * fragment finishes, onFinish reruns onResume, so an edited name or picture shows at once.
 */
package com.garsato.travel.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.OnFinishListener;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.CircleImageView;

/**
 * 司机的主页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, OnFinishListener {
	public static final String TAG = "com.garsato.travel.driver";
	private CircleImageView head_ImageView;
	private TextView name_TextView;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_main_layout);
		((TextView) findViewById(R.id.title_text)).setText("我是司机");
		head_ImageView = (CircleImageView) findViewById(R.id.head_imageview);
		name_TextView = (TextView) findViewById(R.id.name_textview);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.info_layout).setOnClickListener(this);
		head_ImageView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Skipped when no user is returned, which leaves the views as they were.
		if (Utils.getUser() != null) {
			VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/" + Utils.getUser().getLogoUrl(), head_ImageView,
					ImageLoaderManager.getInstance().getHeadOptions());
			name_TextView.setText(Utils.getUser().getRealName());
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		} else {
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
