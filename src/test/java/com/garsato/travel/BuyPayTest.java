/*
 * Robolectric tests for the payment screen, covering the Alipay path with and without points, the
 * bank-card web page, VIP balance with a password, and recharging by bank card when the balance is
 * short. setUp puts an unpaid order T1 of ￥90 into the server and keeps the user record, so tests
 * can read its status, points and VIP balance after each step. PayService.answerPaidForTest
 * decides whether the Alipay path reports the payment as made, and tearDown sets it back to unpaid
 * so one test cannot leak a paid answer into the next. On the bank-card path, results come through
 * the JavaScript interface that the screen registers on its WebView.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayService;
import com.garsato.travel.dao.CreateOrderData;
import com.garsato.travel.shop.main.BuyChoiceWayFragment;
import com.garsato.travel.shop.main.BuySuccessFragment;
import com.garsato.travel.shop.main.BuyWebViewFragment;
import com.garsato.travel.utils.PreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class BuyPayTest {
	private Server server;
	private JsonObject order, user;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loginAs(server, 1);
		order = JsonParser.parseString("{\"id\":1,\"tourOrderId\":1,\"orderNumber\":\"T1\",\"subOrderNumber\":\"T1-1\",\"userId\":\"1\","
				+ "\"orderStatus\":\"INIT\",\"totalPrice\":{\"value\":90.0},\"freight\":{\"value\":0.0},\"subOrderDetails\":[]}").getAsJsonObject();
		server.list("orders").add(order);
		user = server.find("users", "id", "1");
	}

	@After
	public void tearDown() {
		PayService.answerPaidForTest(false);
	}

	/**
	 * The screen loads its points rule and the user's points on its own, so the helper waits until
	 * the rule text is filled and the points row is visible before handing the screen over.
	 */
	private BuyChoiceWayFragment start(Intent intent) {
		BuyChoiceWayFragment pay = Robolectric.buildActivity(BuyChoiceWayFragment.class, intent).setup().get();
		TestSupport.waitFor(() -> ((TextView) pay.findViewById(R.id.rule_textview)).length() > 0
				&& pay.findViewById(R.id.integral_layout).getVisibility() == View.VISIBLE);
		return pay;
	}

	private BuyChoiceWayFragment start() {
		CreateOrderData data = new CreateOrderData();
		data.setOrderNumber("T1");
		data.setTourOrderId(1);
		data.setGoodsTotalPrice(90.0);
		data.setTotalscore(90.0);
		return start(new Intent(RuntimeEnvironment.getApplication(), BuyChoiceWayFragment.class).putExtra("data", data));
	}

	private String status() {
		return order.get("orderStatus").getAsString();
	}

	/**
	 * Marks the user as VIP and sets the VIP balance that the screen reads when it loads.
	 */
	private void vip(double balance) {
		user.addProperty("vip", 1);
		user.getAsJsonObject("vipScore").addProperty("value", balance);
	}

	/**
	 * Ticks the bank-card option and submits. It checks that the WebView loaded the bank-card page
	 * for user 1 and then returns the interface registered as ClientView, so a test can report the
	 * page's result as the page itself would.
	 */
	private BuyWebViewFragment.WebAppInterface bankCard(BuyChoiceWayFragment pay) {
		((CheckBox) pay.findViewById(R.id.check_yinlian)).setChecked(true);
		pay.findViewById(R.id.submit_button).performClick();
		WebView web = (WebView) pay.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("mobile/netPay.htm?userId=1&orderNumber="));
		return (BuyWebViewFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("ClientView");
	}

	@Test
	public void alipayWithPointsPaysTheOrder() {
		PayService.answerPaidForTest(true);
		BuyChoiceWayFragment pay = start();
		((CheckBox) pay.findViewById(R.id.check_integral)).setChecked(true);
		// The asserted prices work out at one yuan per 100 points: 90 points take ￥0.9 off ￥90,
		// which leaves ￥89.1.
		assertEquals("￥89.1", ((TextView) pay.findViewById(R.id.pay_real_price_edittext)).getText().toString());
		pay.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> pay.findViewById(R.id.status_textview) != null);
		assertEquals("支付成功", ((TextView) pay.findViewById(R.id.status_textview)).getText().toString());
		assertEquals("PAID", status());
		// The user starts with 100 points, as the next test shows, and paying with 90 of them
		// leaves 10.
		assertEquals(10.0, user.get("score").getAsDouble(), 0.001);
		pay.findViewById(R.id.order_button).performClick();
		// The order button closes the screen with ORDERLIST as its result code.
		assertEquals(BuySuccessFragment.ORDERLIST, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void pointsUntickedAfterAnUnpaidTryAreNotTaken() {
		BuyChoiceWayFragment pay = start();
		((CheckBox) pay.findViewById(R.id.check_integral)).setChecked(true);
		pay.findViewById(R.id.submit_button).performClick();
		// The payment is not answered as made here, so the order must still be INIT once queued
		// work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("INIT", status());
		((CheckBox) pay.findViewById(R.id.check_integral)).setChecked(false);
		PayService.answerPaidForTest(true);
		pay.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> status().equals("PAID"));
		// Points that were ticked on the unpaid try but unticked before the paid one must stay
		// with the user, so all 100 remain.
		assertEquals(100.0, user.get("score").getAsDouble(), 0.001);
	}

	@Test
	public void bankCardPageFailsThenPays() {
		BuyChoiceWayFragment pay = start();
		// A failed report from the page shows 付款失败 and leaves the order unpaid, and a second
		// bank-card try on the same screen can still pay it.
		bankCard(pay).result("failse");
		TestSupport.waitFor(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("INIT", status());
		bankCard(pay).result("success");
		TestSupport.waitFor(() -> status().equals("PAID"));
	}

	@Test
	public void vipBalancePaysAfterTheRightPassword() {
		vip(500);
		// The stored password is the one the VIP password dialog compares against.
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveString("password", "123456");
		BuyChoiceWayFragment pay = start();
		pay.findViewById(R.id.vip_layout).performClick();
		pay.findViewById(R.id.submit_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText password = (EditText) dialog.findViewById(R.id.password_EditText);
		password.setText("654321");
		dialog.findViewById(R.id.submit_button).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		password.setText("123456");
		dialog.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> status().equals("PAID"));
		// Paying the ￥90 order from the VIP balance takes 500 down to 410.
		assertEquals(410.0, user.getAsJsonObject("vipScore").get("value").getAsDouble(), 0.001);
	}

	@Test
	public void tooLittleVipBalanceOffersRechargeByBankCard() {
		// A balance of 10 cannot cover the ￥90 order, so submitting offers a recharge instead of
		// paying.
		vip(10);
		BuyChoiceWayFragment pay = start();
		pay.findViewById(R.id.vip_layout).performClick();
		pay.findViewById(R.id.submit_button).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("vip积分余额不足，是否充值", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the offer shows the recharge fragment under this tag inside the same screen.
		View recharging = pay.getSupportFragmentManager().findFragmentByTag("BuyChoiceWayFragment-MyVipRechargeFragment").getView();
		((EditText) recharging.findViewById(R.id.amount_edittext)).setText("200");
		recharging.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);

		Intent recharge = shadowOf(pay).getNextStartedActivity();
		assertTrue(recharge.getBooleanExtra("isviporder", false));
		// The recharge opens a second payment screen marked as a VIP order, which pays by bank
		// card on its own.
		BuyChoiceWayFragment vipPay = Robolectric.buildActivity(BuyChoiceWayFragment.class, recharge).setup().get();
		bankCard(vipPay).result("success");
		TestSupport.waitFor(vipPay::isFinishing);
		assertEquals(BuySuccessFragment.VIPREFRESH, shadowOf(vipPay).getResultCode());
		// The recharge only adds to the balance, 10 + 200 = 210, and the goods order stays unpaid.
		assertEquals("INIT", status());
		assertEquals(210.0, user.getAsJsonObject("vipScore").get("value").getAsDouble(), 0.001);

		// Passing VIPREFRESH back makes the first payment screen reload the balance and show
		// 210.0.
		shadowOf(pay).receiveResult(recharge, BuySuccessFragment.VIPREFRESH, null);
		TestSupport.waitFor(() -> ((TextView) pay.findViewById(R.id.vip_enablescore_textiew)).getText().toString().equals("210.0"));
	}

	/**
	 * Opens the payment screen with the given price and points, ticks points and goes on to the
	 * bank-card page. It returns the price shown on the screen and the amount that the page
	 * address carries after extAmount, so one assertion compares the screen with what the bank
	 * page is asked to charge.
	 */
	private String withPoints(double price, double points) {
		CreateOrderData data = new CreateOrderData();
		data.setOrderNumber("T1");
		data.setTourOrderId(1);
		data.setGoodsTotalPrice(price);
		data.setTotalscore(points);
		BuyChoiceWayFragment pay = start(new Intent(RuntimeEnvironment.getApplication(), BuyChoiceWayFragment.class).putExtra("data", data));
		((CheckBox) pay.findViewById(R.id.check_integral)).setChecked(true);
		String shown = ((TextView) pay.findViewById(R.id.pay_real_price_edittext)).getText().toString();
		bankCard(pay);
		return shown + " " + shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl().replaceAll(".*&extAmount=", "");
	}

	@Test
	public void pointsLeaveTheRestInCents() {
		// 30 points take ￥0.3 off ￥19.9; plain double subtraction gives 19.599999999999998, so the
		// exact text demands the rest rounded to cents, 19.6, on the screen and in the address
		// alike.
		assertEquals("￥19.6 19.6", withPoints(19.9, 30));
	}

	@Test
	public void pointsKeepTheirValueUnderAnyRuleAndLocale() {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, so any amount formatted with the default
		// locale would show as 89,1 and fail the dot the assertions expect.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("￥89.1 89.1", withPoints(90, 90));
			// With consume set to 300, the same 90 points are worth only ￥0.3, which leaves ￥89.7.
			server.db.getAsJsonObject("scoreRule").addProperty("consume", 300);
			assertEquals("￥89.7 89.7", withPoints(90, 90));
		} finally {
			// Restoring the locale in finally keeps a failing assertion from leaving the German
			// locale in place for later tests.
			Locale.setDefault(locale);
		}
	}
}
