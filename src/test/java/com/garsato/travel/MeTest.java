/*
 * Robolectric tests cover the personal screen MySelfFragmentActivity and the screens reached from
 * it, with user 1 logged in against the TestSupport server before each test. open() builds a new
 * activity and stores it in me, which text, inFragment and click all read. So open must run first,
 * and a later open replaces the screen they look at. The VIP status and the message badge load
 * asynchronously, so tests wait through waitStatus or the badge before asserting. Tests also edit
 * the server's users and messages tables to steer what the screen receives. Sub-screens are
 * fragments found by tag, while separate screens are checked through the intents that
 * getNextStartedActivity returns.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.login.LoginActivity;
import com.garsato.travel.shop.main.AboutMeActivity;
import com.garsato.travel.shop.main.MyScoreListActivity;
import com.garsato.travel.shop.main.MySelfFragmentActivity;
import com.garsato.travel.shop.main.MyselfNickNameFragment;
import com.garsato.travel.shop.main.RequirementsActivity;
import com.garsato.travel.shop.main.ShopCartActivity;
import com.garsato.travel.shop.main.ShopGoodsListActivity;
import com.garsato.travel.shop.main.ShopOrderActivity;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.ShareUtils;
import com.garsato.travel.utils.Utils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
	private Server server;
	/**
	 * Set by the latest open(), and null until then.
	 */
	private MySelfFragmentActivity me;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loginAs(server, 1);
	}

	private MySelfFragmentActivity open() {
		me = Robolectric.buildActivity(MySelfFragmentActivity.class).setup().get();
		return me;
	}

	private TextView text(int id) {
		return (TextView) me.findViewById(id);
	}

	/**
	 * The wait ends once the status label is hidden or no longer shows the "getting status"
	 * loading text.
	 */
	private void waitStatus() {
		TestSupport.waitFor(() -> text(R.id.apply_vip_textview).getVisibility() != View.VISIBLE
				|| !"获取状态中".equals(text(R.id.apply_vip_textview).getText().toString()));
	}

	/**
	 * The returned object is the row the server answers from, so edits to it change later replies.
	 */
	private JsonObject user1() {
		return server.find("users", "id", "1");
	}

	@Test
	public void headerShowsVipStateAndUnreadBadge() {
		open();
		waitStatus();
		assertEquals("游客小王", text(R.id.name_textview).getText().toString());
		// With the default data, the label offers a VIP application, and the badge shows 1 unread
		// message.
		assertEquals("申请vip认证", text(R.id.apply_vip_textview).getText().toString());
		TestSupport.waitFor(() -> text(R.id.message_number_textview).getVisibility() == View.VISIBLE);
		assertEquals("1", text(R.id.message_number_textview).getText().toString());

		user1().addProperty("userStatus", "NO_PASS");
		open();
		waitStatus();
		// A NO_PASS status turns the label into "apply again".
		assertEquals("重新申请", text(R.id.apply_vip_textview).getText().toString());
		user1().addProperty("userStatus", "ACTIVATION");
		open();
		waitStatus();
		// ACTIVATION shows the VIP icon and makes the label invisible.
		assertEquals(View.VISIBLE, me.findViewById(R.id.vip_icon).getVisibility());
		assertEquals(View.INVISIBLE, text(R.id.apply_vip_textview).getVisibility());

		user1().addProperty("vip", 1);
		// The vip flag is read from the logged-in user, so the test logs in again before reopening
		// the screen.
		TestSupport.loginAs(server, 1);
		open();
		assertEquals(View.VISIBLE, me.findViewById(R.id.btn_myvipscore).getVisibility());
		assertEquals(View.GONE, text(R.id.apply_vip_textview).getVisibility());
	}

	@Test
	public void unknownUserGetsNoApplyLink() {
		// With the row's id changed to 99, the server has no user 1. The label is then invisible
		// and disabled.
		user1().addProperty("id", 99);
		open();
		waitStatus();
		assertEquals(View.INVISIBLE, text(R.id.apply_vip_textview).getVisibility());
		assertFalse(text(R.id.apply_vip_textview).isEnabled());
	}

	@Test
	public void vipApplicationPutsTheUserInReview() {
		open();
		waitStatus();
		text(R.id.apply_vip_textview).performClick();
		me.findViewById(R.id.submit_button).performClick();
		// Submitting the form sets the user's status to INIT on the server and disables the label
		// with an "applying" text. It also removes the form fragment.
		TestSupport.waitFor(() -> "申请中".equals(text(R.id.apply_vip_textview).getText().toString()));
		assertEquals("INIT", user1().get("userStatus").getAsString());
		assertFalse(text(R.id.apply_vip_textview).isEnabled());
		assertNull(me.getSupportFragmentManager().findFragmentByTag("MySelfFragmentActivity-VipApplyFragment"));
	}

	/**
	 * Throws NullPointerException when no fragment holds the tag.
	 */
	private View inFragment(String tag, int id) {
		return me.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
	}

	private ListView openMessages() {
		open();
		// Waits for the badge first, so the message list is opened only after the unread count has
		// arrived.
		TestSupport.waitFor(() -> text(R.id.message_number_textview).getVisibility() == View.VISIBLE);
		me.findViewById(R.id.btn_message).performClick();
		return ((PullToRefreshListView) inFragment("MySelfFragmentActivity-MessageFragment", R.id.refresh_listview)).getRefreshableView();
	}

	@Test
	public void messageDetailMarksReadAndLeavingRefreshesTheBadge() {
		ListView list = openMessages();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
		// Row 3 is message id 4. Opening it shows its text and sender, and marks it READ on the
		// server.
		list.performItemClick(null, 3, 0);
		assertEquals("您的积分已到账", ((TextView) inFragment("MessageFragment-MessageDetailFragment", R.id.message_textview)).getText().toString());
		TestSupport.waitFor(() -> "READ".equals(server.find("messages", "id", "4").get("status").getAsString()));
		assertEquals("客服", ((TextView) inFragment("MessageFragment-MessageDetailFragment", R.id.name_textview)).getText().toString());
		inFragment("MessageFragment-MessageDetailFragment", R.id.left_btn).performClick();
		inFragment("MySelfFragmentActivity-MessageFragment", R.id.left_btn).performClick();
		// Leaving both screens reloads the badge, which disappears once the read message was the
		// only unread one.
		TestSupport.waitFor(() -> text(R.id.message_number_textview).getVisibility() == View.GONE);
	}

	@Test
	public void loadMoreCountsPrivateMessagesToo() {
		// Adds ten copies of message 4 with ids 10 to 19.
		for (int i = 10; i < 20; i++) {
			JsonObject m = server.find("messages", "id", "4").deepCopy();
			m.addProperty("id", i);
			server.list("messages").add(m);
		}
		ListView list = openMessages();
		// The first page shows 13 rows. One pull-up adds the last 2 with no toast, and a second
		// pull-up only shows "no more".
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 13);
		TestSupport.pullUp(inFragment("MySelfFragmentActivity-MessageFragment", R.id.refresh_listview));
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 15);
		assertNull(ShadowToast.getLatestToast());
		TestSupport.pullUp(inFragment("MySelfFragmentActivity-MessageFragment", R.id.refresh_listview));
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		// Back from a message, the list is made again from its first page.
		list.performItemClick(null, 3, 0);
		inFragment("MessageFragment-MessageDetailFragment", R.id.left_btn).performClick();
		ListView back = ((PullToRefreshListView) inFragment("MySelfFragmentActivity-MessageFragment", R.id.refresh_listview)).getRefreshableView();
		TestSupport.waitFor(() -> back.getAdapter().getCount() == 13);
	}

	@Test
	public void pointRecordsByType() {
		MyScoreListActivity points = Robolectric.buildActivity(MyScoreListActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		ListView list = ((PullToRefreshListView) points.findViewById(R.id.refresh_listview)).getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// Builds row 1 directly from the adapter. The score is shown with a sign and one decimal.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("+100.0", ((TextView) row.findViewById(R.id.score_textview)).getText().toString());
		assertEquals("获得  订单T2026120201", ((TextView) row.findViewById(R.id.name_textview)).getText().toString());

		MyScoreListActivity vip = Robolectric.buildActivity(MyScoreListActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		assertEquals("我的VIP积分", ((TextView) vip.findViewById(R.id.title_text)).getText().toString());
		// For type 1, the title reads as the VIP points screen, and the test waits for
		// again_textview to become visible.
		TestSupport.waitFor(() -> vip.findViewById(R.id.again_textview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void newAvatarIsUploadedSavedAndCached() throws Exception {
		// A 4x4 PNG in a temp file serves as the picked picture.
		File png = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		open();
		me.findViewById(R.id.head_imageview).performClick();
		// Tapping the head opens a popup, and its album button starts a pick for a result. The
		// result is answered with the temp file's Uri.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.choose_album_button).performClick();
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The upload replaces the cached user's logo URL with a server path starting "upload/".
		// The user row saves the path, and the server stores the file under it.
		TestSupport.waitFor(() -> Utils.getUser().getLogoUrl().startsWith("upload/"));
		String path = Utils.getUser().getLogoUrl();
		assertEquals(path, user1().get("logoUrl").getAsString());
		assertTrue(server.stored.containsKey(path));
	}

	/**
	 * Clicks the view, then takes and consumes the intent that the click started.
	 */
	private Intent click(int id) {
		me.findViewById(id).performClick();
		return shadowOf(me).getNextStartedActivity();
	}

	@Test
	public void entriesOpenTheirScreens() {
		open();
		assertEquals(ShopCartActivity.class.getName(), click(R.id.right_imageview_btn).getComponent().getClassName());
		// Each pair is a button and the "type" extra its order screen must receive.
		int[][] orders = { { R.id.all_order_button, 0 }, { R.id.btn_wait_pay_button, 1 }, { R.id.btn_wait_take_button, 3 },
				{ R.id.btn_wait_aready_button, 4 }, { R.id.btn_wait_return_button, 5 } };
		for (int[] o : orders) {
			Intent intent = click(o[0]);
			assertEquals(ShopOrderActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(o[1], intent.getIntExtra("type", -1));
		}
		// The favourites entry passes id -2.
		assertEquals(-2, click(R.id.btn_myfavourite).getIntExtra("id", 0));
		Intent recent = click(R.id.btn_recent);
		assertEquals(ShopGoodsListActivity.class.getName(), recent.getComponent().getClassName());
		assertEquals("最近浏览", recent.getStringExtra("name"));
		Intent need = click(R.id.btn_need);
		assertEquals(RequirementsActivity.class.getName(), need.getComponent().getClassName());
		assertTrue(need.getBooleanExtra("ismyself", false));
		assertEquals(MyScoreListActivity.class.getName(), click(R.id.btn_myscore).getComponent().getClassName());

		// The header takes the new name from the cached myself.json written just before the
		// CHANGENAMERESULT result arrives.
		Intent nick = click(R.id.editer_button);
		assertEquals(MyselfNickNameFragment.class.getName(), nick.getComponent().getClassName());
		JsonObject cached = Server.ok(Server.user(user1()));
		cached.getAsJsonObject("data").addProperty("realName", "小王");
		ACache.get(me).put("myself.json", Server.GSON.toJson(cached));
		shadowOf(me).receiveResult(nick, MySelfFragmentActivity.CHANGENAMERESULT, null);
		assertEquals("小王", text(R.id.name_textview).getText().toString());
	}

	@Test
	public void aboutShowsNameAndVersionOrTheGivenPage() {
		open();
		Intent about = click(R.id.btn_aboutme);
		AboutMeActivity plain = Robolectric.buildActivity(AboutMeActivity.class, about).setup().get();
		// With no url extra, the about screen shows the app name and version. The calculator entry
		// instead passes a url, which the web view loads.
		assertEquals("旅游购物\n版本 1.0", ((TextView) plain.findViewById(R.id.about_textview)).getText().toString());
		Intent calculator = click(R.id.btn_calculator);
		AboutMeActivity web = Robolectric.buildActivity(AboutMeActivity.class, calculator).setup().get();
		assertEquals(calculator.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void callShareAndUpdate() {
		open();
		Intent dial = click(R.id.btn_mobile);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dials the number from the service_mobile string resource.
		assertEquals("tel:" + me.getString(R.string.service_mobile), dial.getDataString());
		click(R.id.btn_share);
		assertEquals(4, ShareUtils.getInstance(me).getmController().sharedPlatforms.size());
		click(R.id.btn_update);
		// The update entry on this screen answers with a "no new version found" toast.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("真是没有发现新版本~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsTheUserAndClosesHome() {
		// Home is built first so the test can check that logout also closes it, and a cart is
		// cached.
		com.garsato.travel.shop.main.MainActivity home = Robolectric.buildActivity(com.garsato.travel.shop.main.MainActivity.class).setup().get();
		ACache.get(home).put("cart", "[]");
		open();
		me.findViewById(R.id.exit_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> me.isFinishing());
		// Logout empties the cached user and cart to "", starts the login screen, and finishes
		// both this screen and home.
		assertEquals("", ACache.get(me).getAsString("myself.json"));
		assertEquals("", ACache.get(me).getAsString("cart"));
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		assertTrue(me.isFinishing());
		assertTrue(home.isFinishing());
	}
}
