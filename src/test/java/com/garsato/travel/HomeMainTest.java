/*
 * Robolectric tests drive the home MainActivity and the screens it opens, against the Server that
 * TestSupport.server() prepares before each test. Most tests log a user in, build the activity
 * with setup(), then poll with TestSupport.waitFor until banner dots, toasts or dialogs show that
 * the asynchronous answers have arrived. Started screens are read back through
 * shadowOf(activity).getNextStartedActivity(), and detailData checks that such an intent targets
 * DetailActivity before unpacking its goods. Tests change server.db or a server route before
 * building the activity, which is how the update tests steer what the version check sees.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garsato.travel.base.fragment.control.BusinessFragmentManager;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.shop.main.DetailActivity;
import com.garsato.travel.shop.main.MainActivity;
import com.garsato.travel.shop.main.MySelfFragmentActivity;
import com.garsato.travel.shop.main.ShopMainActivity;
import com.garsato.travel.shop.main.SpecialFeedActivity;
import com.garsato.travel.widget.MyHeadViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {
	/**
	 * Reassigned in setUp; tests edit its db or routes before building the activity that reads
	 * them.
	 */
	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * Login has to come before building, because setup() runs the whole create, start and resume
	 * lifecycle, and user-dependent views such as the role button depend on the user logged in at
	 * that point.
	 */
	private MainActivity home(int userId) {
		TestSupport.loginAs(server, userId);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Builds one touch event at x=20 and the given y, with down time 0 and the current uptime as
	 * its event time. A DOWN followed by an UP at the same y is a tap with no drag.
	 */
	private static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 20, y, 0));
	}

	/**
	 * Fails the test unless the intent targets DetailActivity, then returns the goods under the
	 * "data" extra, cast to GoodData.
	 */
	static GoodData detailData(Intent intent) {
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		return (GoodData) intent.getSerializableExtra("data");
	}

	@Test
	public void bannersFillThePagerAdvanceAndOpenTheirGoods() {
		MainActivity activity = home(1);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.dot_layout);
		// Three dots mean the banner request has answered and the pager holds three banners.
		TestSupport.waitFor(() -> dots.getChildCount() == 3);
		MyHeadViewPager pager = (MyHeadViewPager) activity.findViewById(R.id.vp);
		touch(pager, MotionEvent.ACTION_DOWN, 50);
		touch(pager, MotionEvent.ACTION_UP, 50);
		// Tapping the first page opens the detail of the first banner's goods, whose id is 1.
		GoodData data = detailData(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, data.getId());
		assertEquals("西湖龙井", data.getGoodsName());
		// Page 1 is reached without any further touch, so this waits for the pager to advance on
		// its own.
		TestSupport.waitFor(() -> pager.getCurrentItem() == 1);

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) activity.findViewById(R.id.pull_refresh_scrollview);
		// TestSupport.pull is given 250 and 400. The view must report refreshing at once and stop
		// refreshing when the reload completes.
		TestSupport.pull(scroll, 250, 400);
		assertTrue(scroll.isRefreshing());
		TestSupport.waitFor(() -> !scroll.isRefreshing());
	}

	@Test
	public void entriesOpenTheirScreens() {
		MainActivity activity = home(1);
		activity.findViewById(R.id.home1_button).performClick();
		// The first entry only shows a "not open yet" toast and starts no screen.
		assertEquals("还没有开放哦", ShadowToast.getTextOfLatestToast());
		// screens[i] is the activity expected from buttons[i], so the two arrays must keep the
		// same order and length.
		Class<?>[] screens = { ShopMainActivity.class, MySelfFragmentActivity.class, SpecialFeedActivity.class };
		int[] buttons = { R.id.home2_button, R.id.home3_button, R.id.home4_button };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the screen its
			// own click started.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void specialFeedListsTheBannerGoods() {
		// Built without a login, unlike the home screen tests.
		SpecialFeedActivity activity = Robolectric.buildActivity(SpecialFeedActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The feed lists the same three banner goods. Row 1 holds a name string, and clicking it
		// opens the goods with id 3.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("普洱茶饼", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 0);
		assertEquals(3, detailData(shadowOf(activity).getNextStartedActivity()).getId());
	}

	@Test
	public void roleButtonFollowsTheUserType() {
		// User 1 gets no role button at all.
		assertEquals(View.GONE, home(1).findViewById(R.id.btn_lead).getVisibility());
		// Each user type is paired with the role home screen expected at the same index in
		// screens.
		int[] types = { 3, 6, 7 };
		Class<?>[] screens = { com.garsato.travel.juyouren.MainActivity.class, com.garsato.travel.business.MainActivity.class,
				com.garsato.travel.driver.MainActivity.class };
		for (int i = 0; i < types.length; i++) {
			MainActivity activity = home(types[i]);
			// The flag is cleared before every click, so the later assertion reflects only this
			// click; only type 6 leaves it true.
			BusinessFragmentManager.getInstance().setIsentryBuess(false);
			activity.findViewById(R.id.btn_lead).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertEquals(types[i] == 6, BusinessFragmentManager.getInstance().isIsentryBuess());
		}
	}

	@Test
	public void newerBuildIsDownloadedCheckedAndRejected() throws Exception {
		MainActivity activity = home(1);
		// The default server data offers a newer build, so an update dialog appears; confirming it
		// starts the download.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first progress report is a part of the file, shown as a percentage below 100.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The loop steps the main looper one task at a time, sleeping while it is idle, for at
		// most 10 seconds. This lets the test see the first nonzero progress before later reports
		// replace it.
		long end = System.currentTimeMillis() + 10000;
		while ((activity.pd == null || activity.pd.getProgress() == 0) && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		// A value strictly between 0 and 100 shows a partial report was made before the download
		// ended.
		assertTrue(activity.pd.getProgress() > 0 && activity.pd.getProgress() < 100);
		// After the download, the file is rejected with a "download failed" toast.
		TestSupport.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// The download folder under external storage must be empty afterwards, and no installer or
		// other screen may be started.
		File dir = new File(Environment.getExternalStorageDirectory(), "aiyougou/android");
		assertEquals(0, dir.listFiles().length);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void upToDateAppShowsNoDialog() {
		// The server then reports versionCode 1, which the test expects not to trigger an update
		// offer.
		server.db.getAsJsonObject("appVersion").addProperty("versionCode", 1);
		MainActivity activity = home(1);
		TestSupport.waitFor(() -> ((LinearLayout) activity.findViewById(R.id.dot_layout)).getChildCount() == 3);
		// Moves the main looper's clock five seconds ahead, so a delayed dialog would already have
		// been shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void secondBackPressExits() {
		MainActivity activity = home(1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the "press again to exit" toast and leaves the activity
		// running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerStopsWithTheScreen() {
		// Uses the controller directly instead of home() so the lifecycle can be driven to destroy
		// afterwards.
		TestSupport.loginAs(server, 1);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MyHeadViewPager pager = (MyHeadViewPager) home.get().findViewById(R.id.vp);
		TestSupport.waitFor(() -> ((LinearLayout) home.get().findViewById(R.id.dot_layout)).getChildCount() == 3);
		// After destroy, 3.5 seconds of wall-clock time pass. If the pager is still on page 0, the
		// automatic advance stopped with the screen.
		home.pause().stop().destroy();
		long end = System.currentTimeMillis() + 3500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void updateAnswerWithoutItsUrlOffersNothing() {
		// This answer has code "0001" but no data field, so no download URL is available and no
		// dialog may appear.
		server.on("api/order/version/get.htm", p -> Server.obj("code", "0001"));
		MainActivity activity = home(1);
		TestSupport.waitFor(() -> ((LinearLayout) activity.findViewById(R.id.dot_layout)).getChildCount() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void buildRenamedByItsHeadersIsCheckedAndRemoved() throws Exception {
		// Binding to port 0 gets a free port on the loopback address. Every path returns the same
		// body, with a Content-Disposition header naming travel_2.apk.
		com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			// The body is plain text and not an installable package, so the check after the
			// download has to reject it.
			byte[] body = "not a signed build of com.garsato.travel\n".getBytes();
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"travel_2.apk\"");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		files.start();
		try {
			String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/lvyou/download/travel_2.apk";
			// The version answer points at that file server. The URL path and the header both end
			// in travel_2.apk.
			server.on("api/order/version/get.htm", p -> new Server.Reply(200, "application/json", ("{\"code\":\"0001\",\"data\":\"" + url + "\"}").getBytes()));
			MainActivity activity = home(1);
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			// Even under the header's filename, the rejected file must be removed, and no install
			// screen may open.
			assertEquals(0, new File(Environment.getExternalStorageDirectory(), "aiyougou/android").listFiles().length);
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			files.stop(0);
		}
	}
}
