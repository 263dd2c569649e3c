/*
 * Shows a three-page introductory pager with a row of indicator dots, then moves on to login or
 * the main screen. Each page is inflated once into the views list. The adapter hands those same
 * view objects to the ViewPager, and a page-change listener moves the highlighted dot. The start
 * button on the last page and onDestroy both store "first_open" as false, so the flag is cleared
 * however the screen is left.
 */
package com.garsato.travel.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsato.travel.R;
import com.garsato.travel.dao.UserData;
import com.garsato.travel.shop.main.MainActivity;
import com.garsato.travel.utils.PreferenceUtil;
import com.garsato.travel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoginGuideScreen extends Activity {
	private LinearLayout dot_view;
	private ViewPager viewPager;
	private MyAdapter adapter;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_guide_layout);
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		dot_view = (LinearLayout) findViewById(R.id.dot_layout);
		int id_0_image = R.drawable.login_guide_1;
		int id_1_image = R.drawable.login_guide_2;
		int id_2_image = R.drawable.login_guide_3;
		int dot_id_0 = R.drawable.dot_1;
		int dot_id_1 = R.drawable.dot_2;

		// Each dot is 7dp square with 7dp side margins; one LayoutParams object is shared by all
		// three dots.
		int width = Utils.DipToPixels(LoginGuideScreen.this, 7);
		int margin = Utils.DipToPixels(LoginGuideScreen.this, 7);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width);
		params.setMargins(margin, 0, margin, 0);

		for (int i = 0; i < 3; i++) {
			ImageView dot_ImageView = new ImageView(this);
			dot_ImageView.setLayoutParams(params);
			View layout = getLayoutInflater().inflate(
					R.layout.login_guide_item_layout, null);
			ImageView imageView = (ImageView) layout
					.findViewById(R.id.imageview);
			if (i == 0) {
				imageView.setImageResource(id_0_image);
				// The first dot starts with dot_1, the selected look that onPageSelected applies,
				// while the other two start with dot_2.
				dot_ImageView.setBackgroundResource(dot_id_0);
			} else if (i == 1) {
				imageView.setImageResource(id_1_image);
				dot_ImageView.setBackgroundResource(dot_id_1);
			} else if (i == 2) {
				// Only the last page shows the start button.
				ImageView btn_start = (ImageView) layout
						.findViewById(R.id.btn_start);
				btn_start.setVisibility(View.VISIBLE);
				btn_start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PreferenceUtil.getInstance(LoginGuideScreen.this).saveBoolean("first_open", false);
						LoginSuccess();
					}
				});
				imageView.setImageResource(id_2_image);
				dot_ImageView.setBackgroundResource(dot_id_1);
			}
			views.add(layout);
			dot_view.addView(dot_ImageView);
		}
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
	}
	private void LoginSuccess() {
		// With no stored user the guide leads to login; otherwise it goes straight to the main
		// screen.
		UserData userData = Utils.getUser();
		if (userData == null) {
			Intent intent = new Intent(LoginGuideScreen.this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent(LoginGuideScreen.this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		PreferenceUtil.getInstance(LoginGuideScreen.this).saveBoolean("first_open", false);
		super.onDestroy();
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt view and returns the view itself as the page key, which
			// isViewFromObject then matches by identity.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the dot first drawn as selected.
		 */
		int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For example, a swipe from page 0 to page 1 sets dot 0 to dot_2, sets dot 1 to dot_1,
			// and stores 1 as oldPosition.
			dot_view.getChildAt(oldPosition).setBackgroundResource(
					R.drawable.dot_2);
			dot_view.getChildAt(position).setBackgroundResource(R.drawable.dot_1);
			oldPosition = position;
		}

	}
}
