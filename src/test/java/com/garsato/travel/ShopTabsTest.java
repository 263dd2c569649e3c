/*
 * Robolectric tests for the shopper side, run as user 1. They cover the ShopMainActivity tab host,
 * its home, more and recent tabs, the city picker, the requirements lists and the nickname editor.
 * Robolectric's TabHost keeps tab specs without hosting them. So tab() starts the chosen tab's
 * intent through the shop's LocalActivityManager and makes the shop its parent, and launches are
 * then read from the shop's shadow. A registered shadow answers an SDK sandbox check that
 * Robolectric cannot answer. Server collections are edited in place to change what a later refresh
 * returns.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garsato.travel.city.list.main.CityList;
import com.garsato.travel.shop.main.MySelfFragmentActivity;
import com.garsato.travel.shop.main.MyselfNickNameFragment;
import com.garsato.travel.shop.main.RequirementsActivity;
import com.garsato.travel.shop.main.ShopGoodsListActivity;
import com.garsato.travel.shop.main.ShopMainActivity;
import com.garsato.travel.shop.main.ShopOrderActivity;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.FastLocation;
import com.garsato.travel.utils.Utils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import standin.Server;

/**
 * The sandbox shadow applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopTabsTest.NoSdkSandbox.class)
public class ShopTabsTest {
	/** Robolectric's SDK 35 can't ask the package manager this when a tab host starts its activity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is reported as a regular one, so starting a tab never needs the package
			// manager query.
			return false;
		}
	}

	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Each test starts as user 1; some later switch user or clear the cache.
		TestSupport.loginAs(server, 1);
	}

	private ShopMainActivity shop() {
		// Builds a new, fully set-up shop on every call.
		return Robolectric.buildActivity(ShopMainActivity.class).setup().get();
	}

	/**
	 * Chooses a tab on the indicator. Robolectric's TabHost keeps the tab specs without hosting them, so the
	 * tab's activity is started as TabHost does, through the local activity manager, and given its parent.
	 */
	private static Activity tab(ShopMainActivity shop, int which) {
		((LinearLayout) shop.findViewById(R.id.indicator)).getChildAt(which).performClick();
		TabHost.TabSpec spec = shadowOf((TabHost) shop.findViewById(android.R.id.tabhost)).getCurrentTabSpec();
		// Tags run A_TAB to E_TAB by index: for example, index 3 gives "D_TAB".
		assertEquals("ABCDE".charAt(which) + "_TAB", spec.getTag());
		Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		shop.getLocalActivityManager().startActivity(spec.getTag(), content);
		// After startActivity the manager holds the tab's activity under its tag, and getActivity
		// returns that instance.
		Activity screen = shop.getLocalActivityManager().getActivity(spec.getTag());
		// With the shop as parent, the tab's launches are recorded on the shop's shadow, which is
		// where the tests look for them.
		shadowOf(screen).setParent(shop);
		return screen;
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void tabsSwitchAndTheCityIsLocated() {
		Context app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// A last-known GPS fix is set, and the geocoder returns "杭州市". The geocoder is
		// FastLocation's private field, reached by reflection.
		location.setLatitude(30.27);
		location.setLongitude(120.15);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setLocality("杭州市");
		shadowOf((Geocoder) ReflectionHelpers.getField(FastLocation.getInstance(), "geocoder")).setFromLocation(Collections.singletonList(address));

		ShopMainActivity shop = shop();
		// The cached city is "杭州", the locality without its trailing "市", written asynchronously
		// once the shop starts locating.
		TestSupport.waitFor(() -> "杭州".equals(ACache.get(app).getAsString("city")));
		assertEquals("A_TAB", ((TabHost) shop.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		// Tab 3 is the "更多" screen, whose nickname button starts MyselfNickNameFragment.
		Activity more = tab(shop, 3);
		assertEquals("更多", title(more));
		more.findViewById(R.id.btn_nickname).performClick();
		assertEquals(MyselfNickNameFragment.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		Activity recentTab = tab(shop, 4);
		assertEquals("最近浏览", title(recentTab));
		PullToRefreshListView recent = (PullToRefreshListView) recentTab.findViewById(R.id.listview);
		recent.getRefreshableView().performItemClick(null, 1, 0);
		// A click at position 1 of the recent list starts no activity.
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void shopHomeShowsBannersAndCategories() {
		ShopMainActivity shop = shop();
		Activity home = tab(shop, 0);
		GridView grid = (GridView) home.findViewById(R.id.grid_main);
		// Categories and banners load asynchronously: 5 grid items and 3 banner dots.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 5
				&& ((LinearLayout) home.findViewById(R.id.dot_layout)).getChildCount() == 3);

		// The first category opens the goods list for result, with request code 10, name "特产" and
		// id 1.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult list = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(ShopGoodsListActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals(10, list.requestCode);
		assertEquals("特产", list.intent.getStringExtra("name"));
		assertEquals(1, list.intent.getIntExtra("id", 0));
		// Result code 12 from that list makes the shop open ShopOrderActivity with type 0.
		shadowOf(shop).receiveResult(list.intent, 12, null);
		Intent orders = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(0, orders.getIntExtra("type", -1));

		grid.performItemClick(null, 4, 0);
		Intent need = shadowOf(shop).getNextStartedActivity();
		assertEquals(RequirementsActivity.class.getName(), need.getComponent().getClassName());
		// The default of true is passed, so false proves the extra was set explicitly.
		assertFalse(need.getBooleanExtra("ismyself", true));
		home.findViewById(R.id.head_ImageView).performClick();
		assertEquals(MySelfFragmentActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// A new top-level category (pId 0) makes the refreshed grid show 6 items.
		JsonObject cate = Server.obj("pId", 0);
		cate.addProperty("name", "订票");
		server.list("cates").add(cate);
		// On the third banner, a pull-down that brings one banner starts again at its only dot.
		((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(2);
		// Index 2 is removed before index 1 so the earlier removal does not shift the later index.
		server.list("banners").remove(2);
		server.list("banners").remove(1);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview);
		// A pull-down on the scroll view triggers a refresh; the wait then needs it to end with 6
		// categories and one dot.
		TestSupport.pull(scroll, 250, 400);
		TestSupport.waitFor(() -> !scroll.isRefreshing() && grid.getAdapter().getCount() == 6
				&& ((LinearLayout) home.findViewById(R.id.dot_layout)).getChildCount() == 1);
	}

	@Test
	public void chosenCityIsStoredAndReturned() {
		ShopMainActivity shop = shop();
		// The home tab's left button opens CityList for result with request code 102.
		tab(shop, 0).findViewById(R.id.left_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(CityList.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(102, started.requestCode);

		// The picker is built from the very intent the shop started. Item 2 returns "上海" with
		// result code 103, caches it as the city and finishes.
		CityList cities = Robolectric.buildActivity(CityList.class, started.intent).setup().get();
		((ListView) cities.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		assertEquals(103, shadowOf(cities).getResultCode());
		assertEquals("上海", shadowOf(cities).getResultIntent().getStringExtra("city"));
		assertEquals("上海", ACache.get(cities).getAsString("city"));
		assertTrue(cities.isFinishing());
	}

	@Test
	public void requirementsListTheNeedsOrTheUsersOwnGoods() {
		RequirementsActivity needs = Robolectric.buildActivity(RequirementsActivity.class,
				new Intent().putExtra("ismyself", false)).setup().get();
		ListView list = (ListView) needs.findViewById(R.id.listview);
		// For other users' needs, one entry is listed; clicking it opens a detail whose data has
		// id 7.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals(7, HomeMainTest.detailData(shadowOf(needs).getNextStartedActivity()).getId());

		// As user 6 with ismyself true, the list shows that user's own 6 goods.
		TestSupport.loginAs(server, 6);
		RequirementsActivity mine = Robolectric.buildActivity(RequirementsActivity.class,
				new Intent().putExtra("ismyself", true)).setup().get();
		ListView own = (ListView) mine.findViewById(R.id.listview);
		TestSupport.waitFor(() -> own.getAdapter().getCount() == 6);
	}

	@Test
	public void nicknameIsSavedAndCached() {
		MyselfNickNameFragment screen = Robolectric.buildActivity(MyselfNickNameFragment.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.name_edittext);
		// The field is prefilled from the cached user's name.
		assertEquals("游客小王", name.getText().toString());
		// A name of only whitespace counts as empty and is rejected with a toast.
		name.setText(" ");
		screen.findViewById(R.id.submit_button).performClick();
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());

		name.setText("小王");
		screen.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving updates both the cached user and the server record.
		assertEquals("小王", Utils.getUser().getRealName());
		assertEquals("小王", server.find("users", "id", "1").get("realName").getAsString());
		screen.findViewById(R.id.left_btn).performClick();
		// Going back sets result code 102.
		assertEquals(102, shadowOf(screen).getResultCode());
	}

	@Test
	public void recentListEndsEachPull() {
		PullToRefreshListView recent = (PullToRefreshListView) tab(shop(), 4).findViewById(R.id.listview);
		// Both pulls are checked immediately, without waiting, so the list must end its refreshing
		// state within the same call.
		TestSupport.pull(recent, 250, 400);
		assertFalse(recent.isRefreshing());
		TestSupport.pullUp(recent);
		assertFalse(recent.isRefreshing());
	}

	@Test
	public void closingTheShopDestroysItsTabs() {
		// The controller is kept so that the shop can be paused, stopped and destroyed below.
		org.robolectric.android.controller.ActivityController<ShopMainActivity> controller = Robolectric.buildActivity(ShopMainActivity.class).setup();
		ShopMainActivity shop = controller.get();
		// The tab host hosts its tabs in the shop's own manager (lam), not in the activity group's.
		android.app.LocalActivityManager tabs = ReflectionHelpers.getField(shop, "lam");
		TabHost.TabSpec spec = shadowOf((TabHost) shop.findViewById(android.R.id.tabhost)).getCurrentTabSpec();
		// The current tab's intent is started in lam, the same manager the shop tears down.
		tabs.startActivity(spec.getTag(), ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
		Activity home = tabs.getActivity("A_TAB");
		shop.finish();
		// Finishing and then destroying the shop must also destroy the hosted home tab.
		controller.pause().stop().destroy();
		assertTrue(home.isDestroyed());
	}

	@Test
	public void nicknameWithNoUserStoredAsksToLogIn() {
		// Clearing every ACache file removes the stored user, so the screen has no one to save
		// for.
		for (java.io.File f : new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "ACache").listFiles()) {
			f.delete();
		}
		MyselfNickNameFragment screen = Robolectric.buildActivity(MyselfNickNameFragment.class).setup().get();
		((EditText) screen.findViewById(R.id.name_edittext)).setText("小王");
		screen.findViewById(R.id.submit_button).performClick();
		// With no user stored, submitting asks to log in instead of saving.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
