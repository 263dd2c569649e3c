/*
 * Hosts the shop's five tab pages as embedded activities in a TabHost, tagged A_TAB to E_TAB in
 * this order: home, goods list, orders, more and recently viewed. onCreate creates the
 * LocalActivityManager, builds the tabs, and lets FragmentIndicator switch tabs by index.
 * Lifecycle calls are passed on to the manager, and activity results go to the current tab's page
 * through the tab fragment managers. The latest created instance is kept in a static field.
 */
package com.garsato.travel.shop.main;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.control.TabHomeFragmentManager;
import com.garsato.travel.base.fragment.control.TabOrderFragmentManager;
import com.garsato.travel.base.fragment.control.TabRecentFragmentManager;
import com.garsato.travel.login.LoginActivity;
import com.garsato.travel.utils.FastLocation;
import com.garsato.travel.widget.FragmentIndicator;

public class ShopMainActivity extends TabActivity {

	private Intent first_Intent;
	private Intent second_Intent;
	private Intent third_Intent;
	private Intent fourth_Intent;
	private Intent fifth_Intent;
	private FragmentIndicator mIndicator;
	private TabHost tabHost;
	LocalActivityManager lam;
	/**
	 * Set in onCreate and not cleared in this class. newInstance returns null until the first
	 * onCreate and afterwards returns the latest instance.
	 */
	private static ShopMainActivity newFragment;

	public static ShopMainActivity newInstance() {

		return newFragment;

	}

	public void Goto_Login() {
	}

	/**
	 * Opens the login screen and finishes this host; onDestroy then passes the finishing state to
	 * the embedded tab activities through lam.
	 */
	public void Loginout() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_main);
		newFragment = this;
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The manager must get dispatchCreate before tabHost.setup uses it. Its pause, resume and
		// destroy are forwarded in onPause, onResume and onDestroy.
		lam = new LocalActivityManager(ShopMainActivity.this, false);
		lam.dispatchCreate(savedInstanceState);
		tabHost.setup(lam);
		first_Intent = new Intent(ShopMainActivity.this, ShopHomeActivity.class);
		second_Intent = new Intent(ShopMainActivity.this,
				ShopGoodsListActivity.class);
		// The goods list tab gets id -1, whereas category pages opened from the home tab pass a
		// real category id.
		second_Intent.putExtra("id", -1);
		third_Intent = new Intent(ShopMainActivity.this, ShopOrderActivity.class);
		fourth_Intent = new Intent(ShopMainActivity.this, ShopMoreActivity.class);
		fifth_Intent = new Intent(ShopMainActivity.this, ShopRecentActivity.class);
		setupIntent();
		// Tab 0 is marked in the indicator. The TabHost starts on the first tab it was given,
		// A_TAB, so the two agree.
		setFragmentIndicator(0);
		FastLocation.getInstance().requestLocation(null);
	}

	private void setFragmentIndicator(int whichIsDefault) {
		mIndicator = (FragmentIndicator) findViewById(R.id.indicator);
		FragmentIndicator.setIndicator(whichIsDefault);

		mIndicator.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {

			@Override
			public void onIndicate(View v, int which) {
				// Indicator index n selects the nth tag, from A_TAB to E_TAB; any other value is
				// ignored.
				switch (which) {
				case 0:
					tabHost.setCurrentTabByTag("A_TAB");
					break;
				case 1:
					tabHost.setCurrentTabByTag("B_TAB");
					break;
				case 2:
					tabHost.setCurrentTabByTag("C_TAB");
					break;
				case 3:
					tabHost.setCurrentTabByTag("D_TAB");
					break;
				case 4:
					tabHost.setCurrentTabByTag("E_TAB");
					break;
				default:
					break;
				}

			}

		});
	}

	private void setupIntent() {
		TabHost localTabHost = this.tabHost;

		localTabHost.addTab(buildTabSpec("A_TAB", R.string.app_name,
				R.drawable.ic_launcher, this.first_Intent));
		localTabHost.addTab(buildTabSpec("B_TAB", R.string.app_name,
				R.drawable.ic_launcher, this.second_Intent));
		localTabHost.addTab(buildTabSpec("C_TAB", R.string.app_name,
				R.drawable.ic_launcher, this.third_Intent));
		localTabHost.addTab(buildTabSpec("D_TAB", R.string.app_name,
				R.drawable.ic_launcher, this.fourth_Intent));
		localTabHost.addTab(buildTabSpec("E_TAB", R.string.app_name,
				R.drawable.ic_launcher, this.fifth_Intent));

	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Tabs get no label or icon of their own, because switching is driven by
		// FragmentIndicator.
		return this.tabHost.newTabSpec(tag)
				.setIndicator(null, null)
				.setContent(content);

	}

	@Override
	protected void onPause() {
		// isFinishing tells the manager whether the embedded activities are pausing for good or
		// only for now.
		lam.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onResume() {
		lam.dispatchResume();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the page of the current tab: tab 0 through TabHomeFragmentManager, tab 1
		// through TabRecentFragmentManager and tab 2 through TabOrderFragmentManager. Tabs 3 and 4
		// get only the super call, and each cast requires the manager to hold a
		// BaseFragmentActivity.
		if (tabHost.getCurrentTab() == 0) {
			((BaseFragmentActivity) TabHomeFragmentManager.getInstance()
					.getM_fragmentActivity()).onTabActivityResult(requestCode,
					resultCode, data);
		}
		if (tabHost.getCurrentTab() == 1) {
			((BaseFragmentActivity) TabRecentFragmentManager.getInstance()
					.getM_fragmentActivity()).onTabActivityResult(requestCode,
					resultCode, data);
		}
		if (tabHost.getCurrentTab() == 2) {
			((BaseFragmentActivity) TabOrderFragmentManager.getInstance()
					.getM_fragmentActivity()).onTabActivityResult(requestCode,
					resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
