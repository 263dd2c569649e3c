/*
 * Robolectric tests for the merchant role, run as user 6. Before every test, the business fragment
 * manager is marked as entered and the business MainActivity is built. Screens are mostly
 * fragments opened by clicking ids on whichever fragment is on top, so the helpers find that
 * fragment, its refreshable list and the next toast. Each list carries one extra leading entry, so
 * counts are written as 1 + n and row(i) reads adapter position i + 1. Tests cover goods
 * management, shipping, withdrawals and load-mores that fail. Failures are made by replacing a
 * server endpoint with refused, or by sending HTTP to an unusable proxy port.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsato.travel.base.fragment.control.BusinessFragmentManager;
import com.garsato.travel.base.fragment.control.JuyourenFragmentManager;
import com.garsato.travel.business.AddGoodsFragment;
import com.garsato.travel.business.IncomeMyAccountActivity;
import com.garsato.travel.business.MainActivity;
import com.garsato.travel.business.ManagerGoodsFragment;
import com.garsato.travel.business.WithdrawalsYinhangFragment;
import com.garsato.travel.dao.OrderData;
import com.garsato.travel.shop.main.AboutMeActivity;
import com.garsato.travel.shop.main.ShopOrderActivity;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class RolesMerchantTest {
	private Server server;
	/**
	 * Kept so that a test can drive the activity's lifecycle, such as destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loginAs(server, 6);
		// Set before the activity is built; homeShowsTheMerchantAndOpensReturnsAndAbout checks
		// that destroying the activity resets this flag to false.
		BusinessFragmentManager.getInstance().setIsentryBuess(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Throws a NullPointerException when no fragment is on top, so use it only after a screen has
	 * been opened.
	 */
	private View top() {
		return LoginTest.top(activity).getView();
	}

	/**
	 * With no fragment on top the id is looked up on the activity; otherwise it is looked up in
	 * the top fragment's view. This lets the same helper press buttons on whichever screen is
	 * showing.
	 */
	private void click(int id) {
		(LoginTest.top(activity) == null ? activity.findViewById(id) : top().findViewById(id)).performClick();
	}

	private ListView list() {
		// The list sits inside a RefreshListViewLayout; getRefreshableView gives the plain
		// ListView whose adapter includes the leading extra entry.
		return ((RefreshListViewLayout) top().findViewById(R.id.listviewlayout)).getListView().getRefreshableView();
	}

	/**
	 * Returns as soon as any toast exists, so callers reset ShadowToast first whenever an earlier
	 * toast could satisfy the wait.
	 */
	private String toastAfterwards() {
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void homeShowsTheMerchantAndOpensReturnsAndAbout() {
		assertEquals("我是商家", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertEquals("山水特产店", ((TextView) activity.findViewById(R.id.name_textview)).getText().toString());
		// The head image is matched by the resource it was created from, which shows the default
		// head icon is in use.
		assertEquals(R.drawable.default_icon_head, shadowOf(((ImageView) activity.findViewById(R.id.head_imageview)).getDrawable()).getCreatedFromResId());
		click(R.id.btn_returning_layout);
		Intent returns = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopOrderActivity.class.getName(), returns.getComponent().getClassName());
		// Returns open ShopOrderActivity with type 5.
		assertEquals(5, returns.getIntExtra("type", 0));
		click(R.id.btn_aboutme_layout);
		assertEquals(AboutMeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The other manager's flag is set here so the destroy below is shown to clear both flags.
		JuyourenFragmentManager.getInstance().setIsentryBuess(true);
		controller.destroy();
		assertFalse(BusinessFragmentManager.getInstance().isIsentryBuess());
		assertFalse(JuyourenFragmentManager.getInstance().isIsentryBuess());
	}

	@Test
	public void manageGoodsListsAndDeletes() {
		click(R.id.btn_manager_layout);
		// The count is the leading entry plus the merchant's 6 goods.
		TestSupport.waitFor(() -> list().getAdapter().getCount() == 1 + 6);
		ManagerGoodsFragment fragment = (ManagerGoodsFragment) LoginTest.top(activity);
		// Deletion runs through the context menu handler. Menu item 0 carries an
		// AdapterContextMenuInfo at position 1, the first goods row after the leading entry, which
		// the assertions show is goods id "1".
		fragment.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 1, 0);
			}
		});
		// Confirming the delete dialog sends the request; the toast then confirms success.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("删除成功", toastAfterwards());
		assertNull(server.find("goods", "id", "1"));
		// The list drops from 1 + 6 to 1 + 5 entries once the goods is removed on the server.
		assertEquals(1 + 5, list().getAdapter().getCount());
	}

	@Test
	public void editThenAddGoodsWithPictureAppearsInTheList() throws Exception {
		click(R.id.btn_manager_layout);
		TestSupport.waitFor(() -> list().getAdapter().getCount() == 1 + 6);
		// All 6 goods already fit on the first page, so a pull-up finds nothing more and shows the
		// loadmoreNull string.
		TestSupport.pullUp(((RefreshListViewLayout) top().findViewById(R.id.listviewlayout)).getListView());
		assertEquals(activity.getString(R.string.loadmoreNull), toastAfterwards());
		// Position 2 is the second goods (id 2); clicking it opens the edit screen filled with
		// that goods.
		list().performItemClick(null, 2, 0);
		assertEquals("新疆核桃", ((EditText) top().findViewById(R.id.name_edittext)).getText().toString());
		((EditText) top().findViewById(R.id.price_edittext)).setText("40");
		click(R.id.right_btn);
		// Saving returns to the manager fragment, which reloads to the same 1 + 6 entries.
		TestSupport.waitFor(() -> LoginTest.top(activity) instanceof ManagerGoodsFragment && list().getAdapter().getCount() == 1 + 6);
		// After a successful reload the retry text of the list layout stays hidden.
		assertEquals(View.GONE, ((RefreshListViewLayout) top().findViewById(R.id.listviewlayout)).getAgain_textView().getVisibility());
		assertEquals(40.0, server.find("goods", "id", "2").getAsJsonObject("price").get("value").getAsDouble(), 0);
		// The edit must update record 2 in place; the server still holds 7 goods, so no record was
		// added.
		assertEquals(7, server.list("goods").size());
		click(R.id.right_add_btn);
		assertTrue(LoginTest.top(activity) instanceof AddGoodsFragment);
		// Saving with empty name and price is rejected locally with a toast.
		click(R.id.right_btn);
		assertEquals("请输入商品名称和价格", ShadowToast.getTextOfLatestToast());
		((EditText) top().findViewById(R.id.name_edittext)).setText("云南普洱");
		((EditText) top().findViewById(R.id.price_edittext)).setText("88");
		// The picture is any bytes in a temp file; the server must store exactly these bytes, as
		// checked at the end.
		File picture = File.createTempFile("pic", ".png");
		Files.write(picture.toPath(), "png bytes".getBytes());
		click(R.id.addpic_button);
		// The add-picture button opens a popup, whose album button starts a pick for result.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_album_button).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the file's URI as the pick result feeds the picture back to the add screen.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The picture is handled asynchronously; one child in pics_layout means it was attached.
		TestSupport.waitFor(() -> ((LinearLayout) top().findViewById(R.id.pics_layout)).getChildCount() == 1);
		click(R.id.right_btn);
		TestSupport.waitFor(() -> LoginTest.top(activity) instanceof ManagerGoodsFragment && list().getAdapter().getCount() == 1 + 7);
		JsonObject saved = server.find("goods", "goodsName", "云南普洱");
		// The new goods belongs to the logged-in merchant 6 and is filed under first category 1.
		assertEquals(6, saved.get("userId").getAsInt());
		assertEquals(1, saved.get("firstCateId").getAsInt());
		assertEquals(88.0, saved.getAsJsonObject("price").get("value").getAsDouble(), 0);
		// goodsPicArray holds the key under which the server saved the uploaded bytes.
		assertEquals("png bytes", new String(server.stored.get(saved.getAsJsonArray("goodsPicArray").get(0).getAsString())));
	}

	private View row(int position) {
		// Skips the leading entry: row(0) is adapter position 1.
		return list().getAdapter().getView(position + 1, null, list());
	}

	private boolean anyRowShows(int id, String text) {
		// The bound is count - 1 because row(i) reads position i + 1, so positions 1 through count
		// - 1 are all checked.
		for (int i = 0; i < list().getAdapter().getCount() - 1; i++) {
			if (((TextView) row(i).findViewById(id)).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void shippingMovesAPaidOrderToSent() {
		click(R.id.btn_wait_send);
		TestSupport.waitFor(() -> list().getAdapter().getCount() > 1);
		// paid includes the leading entry; shipping one order must leave paid - 1.
		int paid = list().getAdapter().getCount();
		// Item 1 is the order behind row(0), whose send button ships it.
		OrderData shipped = (OrderData) list().getAdapter().getItem(1);
		row(0).findViewById(R.id.send_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) dialog.findViewById(R.id.express_radio)).setChecked(true);
		((EditText) dialog.findViewById(R.id.partment_edittext)).setText("顺丰");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("请填写快递公司和快递单号", toastAfterwards());
		// Reset so the next toastAfterwards waits for the second attempt's toast and not this one.
		ShadowToast.reset();
		row(0).findViewById(R.id.send_button).performClick();
		// A fresh dialog is opened; filling only the mobile field with the default choice is
		// accepted.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.mobile_edittext)).setText("13900000007");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("发货成功", toastAfterwards());
		assertEquals(paid - 1, list().getAdapter().getCount());
		JsonObject order = server.find("orders", "id", String.valueOf(shipped.getId()));
		// The shipped order moves to status "SEND" and records the given number as the driver's
		// mobile.
		assertEquals("SEND", order.get("orderStatus").getAsString());
		assertEquals("13900000007", order.getAsJsonObject("logistics").get("driverMobile").getAsString());
		activity.getSupportFragmentManager().popBackStackImmediate();
		click(R.id.btn_already_send);
		// The already-sent list shows the order through its state text, which includes the
		// driver's mobile.
		TestSupport.waitFor(() -> anyRowShows(R.id.state_textview, "本地物流 13900000007"));
	}

	@Test
	public void withdrawLowersTheBalanceAndIsListedAsApplying() {
		click(R.id.btn_my_income);
		click(R.id.myaccount_layout);
		assertTrue(LoginTest.top(activity) instanceof IncomeMyAccountActivity);
		// Row 0 is the balance row; 500.0 is the starting balance, and 1 + 1 means no withdrawals
		// are listed yet.
		TestSupport.waitFor(() -> ((TextView) row(0).findViewById(R.id.money_textview)).getText().toString().equals("500.0"));
		assertEquals(1 + 1, list().getAdapter().getCount());
		row(0).findViewById(R.id.submit_textview).performClick();
		// The balance row's submit opens the withdraw screen showing 500.0 as the amount that can
		// be withdrawn.
		assertEquals("500.0", ((TextView) top().findViewById(R.id.enable_money_textview)).getText().toString());
		click(R.id.yinhang_layout);
		assertTrue(LoginTest.top(activity) instanceof WithdrawalsYinhangFragment);
		// fields and values are parallel arrays: the value at each index is typed into the field
		// at the same index.
		int[] fields = { R.id.yinhang_name_Edittext, R.id.info_Edittext, R.id.name_Edittext, R.id.code_Edittext, R.id.monry_Edittext };
		String[] values = { "工商银行", "北京分行", "王老板", "6222000011112222", "600" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) top().findViewById(fields[i])).setText(values[i]);
		}
		click(R.id.submit_button);
		// 600 exceeds the available 500, so the request is refused locally.
		assertEquals("提现金额超出可提现余额", toastAfterwards());
		((EditText) top().findViewById(R.id.monry_Edittext)).setText("100");
		click(R.id.submit_button);
		TestSupport.waitFor(() -> "提交成功，1-7个工作日到账".equals(ShadowToast.getTextOfLatestToast()));
		// The server balance drops from 500 to 400 after withdrawing 100.
		assertEquals(400.0, server.find("users", "id", "6").getAsJsonObject("account").getAsJsonObject("balance").get("value").getAsDouble(), 0);
		activity.getSupportFragmentManager().popBackStackImmediate();
		// Returning reloads the account list, which now holds the balance row plus one withdrawal
		// at row(1).
		TestSupport.waitFor(() -> list().getAdapter().getCount() == 1 + 2);
		assertEquals("申请中", ((TextView) row(1).findViewById(R.id.state_textview)).getText().toString());
		assertEquals("申请提现100.0元", ((TextView) row(1).findViewById(R.id.name_textview)).getText().toString());
	}

	/** Replaces a list's endpoint with one that refuses; gives the pages it was asked for. */
	private List<String> refused(String path) {
		// Synchronized because the handler may run on the server's request thread while the test
		// reads the list.
		List<String> pages = Collections.synchronizedList(new ArrayList<String>());
		server.on(path, p -> {
			// Records the curPage parameter of every refused request, in arrival order.
			pages.add(p.get("curPage"));
			return Server.fail(1, "系统繁忙");
		});
		return pages;
	}

	/** Three load-mores: one with a network error, then two that the server refuses. */
	private void failedLoadMores() {
		// Proxy port 1 makes the first attempt fail at the network level, so it never reaches the
		// server. After each attempt the real port is restored, so the second and third attempts
		// reach the refusing endpoint.
		System.setProperty("http.proxyPort", "1");
		for (int i = 0; i < 3; i++) {
			// Cleared each time so toastAfterwards waits for this attempt's own toast.
			ShadowToast.reset();
			TestSupport.pullUp(((RefreshListViewLayout) top().findViewById(R.id.listviewlayout)).getListView());
			toastAfterwards();
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	@Test
	public void failedGoodsLoadMoresAskForTheSamePageAgain() {
		click(R.id.btn_manager_layout);
		TestSupport.waitFor(() -> list().getAdapter().getCount() == 1 + 6);
		List<String> pages = refused("mobile/goodsFshop.htm");
		failedLoadMores();
		// The network failure is never recorded, so two pages are logged. Both are "2", which
		// shows a failed load-more does not move on to the next page.
		assertEquals(Arrays.asList("2", "2"), pages);
	}

	@Test
	public void myAccountReopensAtPage1AndAsksAgainForAFailedPage() {
		// Eleven withdrawals of 10 for user 6 are more than the first page shows, so a pull-up is
		// needed to reach 1 + 1 + 11 entries.
		for (int i = 0; i < 11; i++) {
			JsonObject row = Server.obj("userId", "6");
			row.add("amount", Server.obj("value", 10));
			server.list("withdraws").add(row);
		}
		click(R.id.btn_my_income);
		click(R.id.myaccount_layout);
		TestSupport.waitFor(() -> ((TextView) row(0).findViewById(R.id.money_textview)).getText().toString().equals("500.0"));
		TestSupport.pullUp(((RefreshListViewLayout) top().findViewById(R.id.listviewlayout)).getListView());
		TestSupport.waitFor(() -> list().getAdapter().getCount() == 1 + 1 + 11);
		// The withdraw screen is opened before the endpoint is refused, so that only the reload on
		// return fails.
		row(0).findViewById(R.id.submit_textview).performClick();
		List<String> pages = refused("mobile/withdrawList.htm");
		ShadowToast.reset();
		// Going back reloads the account list from page 1, which is refused and shows the server's
		// message as a toast.
		activity.getSupportFragmentManager().popBackStackImmediate();
		assertEquals("系统繁忙", toastAfterwards());
		failedLoadMores();
		// Page "1" comes from the reload on return; the network failure is unrecorded; the two
		// refused pull-ups both ask for page "2" again.
		assertEquals(Arrays.asList("1", "2", "2"), pages);
	}
}
