/*
 * Keeps a tab indicator and a two-page ViewPager in step in both directions: scrolling the pages
 * moves the indicator, and tapping a tab sets the page. The title comes from the bussinessName
 * extra, and both pages receive the shop id.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.widget.PagerIndicatorTabOnClick;
import com.garsato.travel.widget.SimpleViewPagerIndicator;

/** The shop's page (extras bussinessId, bussinessName): its goods and its introduction in two tabs. */
public class DetailBusinessInfoActivity extends BaseFragmentActivity implements PagerIndicatorTabOnClick {
	public static final String TAG = "DetailBusinessInfoActivity";
	private ViewPager mViewPager;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_business_info_layout);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("bussinessName"));
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One Bundle is shared by both fragments; a missing bussinessId arrives as 0.
		Bundle args = new Bundle();
		args.putInt("bussinessId", getIntent().getIntExtra("bussinessId", 0));
		final Fragment[] fragments = { new BusinessAllGoodsFragment(), new BusinessIntroFragment() };
		for (Fragment fragment : fragments) {
			fragment.setArguments(args);
		}
		final SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) findViewById(R.id.indicator);
		// The title order must match the fragments array, since tab index and page index are used
		// interchangeably.
		indicator.setTitles(new String[] { "全部商品", "店铺介绍" });
		indicator.setOnPagerIndicatorTabOnClick(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the same pre-built instances, so the adapter never creates a fresh
				// fragment per call.
				return fragments[position];
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Passing the fractional offset lets the indicator follow the finger, for example
				// at 0.5 halfway between the two tabs.
				indicator.scroll(position, positionOffset);
			}
		});
	}

	@Override
	public void OnTabOnClick(int index) {
		mViewPager.setCurrentItem(index);
	}
}
