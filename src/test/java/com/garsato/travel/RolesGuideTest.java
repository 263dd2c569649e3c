/*
 * Robolectric tests for the guide, manager and driver home screens and for the WeChat callback
 * entry. Each test gets a fresh server from TestSupport, logs in as a numbered user, builds an
 * activity and checks what it shows. It also checks what each button opens: a started activity,
 * read from the activity's shadow, or a fragment on top of the back stack, read through
 * LoginTest.top. Expected counts and stored feedback are read straight from the server's
 * collections with list and find.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.business.IncomeActivity;
import com.garsato.travel.juyouren.CustomerOrderActivity;
import com.garsato.travel.juyouren.FeedBackActivity;
import com.garsato.travel.juyouren.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class RolesGuideTest {
	/**
	 * Replaced in setUp before every test; tests read its collections such as "orders" and
	 * "feedbacks" directly to compute or check expectations.
	 */
	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
	 * if root has no such view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void guideHomeOpensCustomerOrdersFeedbackAndIncome() {
		// User 4's home carries the guide title and name checked just below.
		TestSupport.loginAs(server, 4);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("我是导游", text(activity.getWindow().getDecorView(), R.id.title_text));
		assertEquals("导游小陈", text(activity.getWindow().getDecorView(), R.id.name_textview));
		activity.findViewById(R.id.btn_customer_order).performClick();
		// Customer orders is launched as its own activity, so it shows up as the next started
		// intent rather than as a fragment like feedback and income.
		assertEquals(CustomerOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btn_feedback).performClick();
		assertTrue(LoginTest.top(activity) instanceof FeedBackActivity);
		// Feedback is popped first so the income click is judged against a fresh top of the back
		// stack.
		activity.getSupportFragmentManager().popBackStackImmediate();
		activity.findViewById(R.id.btn_my_income).performClick();
		assertTrue(LoginTest.top(activity) instanceof IncomeActivity);
	}

	@Test
	public void customerOrdersListTheGuidesCustomersOrders() {
		TestSupport.loginAs(server, 2);
		// The expected count is every order whose userId is "1", taken from the server data,
		// although the logged-in user is 2; the screen must list exactly those orders.
		int expected = 0;
		for (JsonElement e : server.list("orders")) {
			expected += e.getAsJsonObject().get("userId").getAsString().equals("1") ? 1 : 0;
		}
		// Guards against a vacuous match: with no such orders the later equality would pass on an
		// empty list.
		assertTrue(expected > 0);
		CustomerOrderActivity activity = Robolectric.buildActivity(CustomerOrderActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_customerorder);
		// Orders load asynchronously, so the count is polled until rows arrive.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(expected, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row for position 0, whose address
		// and nested merchandise list are then read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北京市朝阳区", text(row, R.id.tv_receiver_address));
		ListView lines = (ListView) row.findViewById(R.id.nsll_merchandise_news);
		assertEquals("游客小王", text(lines.getAdapter().getView(0, null, lines), R.id.tv_receiver_person));

		// The same screen opened as user 1 must fail its request and show "请求数据失败"; only the toast
		// is checked, so the activity is not kept.
		TestSupport.loginAs(server, 1);
		Robolectric.buildActivity(CustomerOrderActivity.class).setup();
		TestSupport.waitFor(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsStored() {
		TestSupport.loginAs(server, 3);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("我是领队经理", text(activity.getWindow().getDecorView(), R.id.title_text));
		activity.findViewById(R.id.btn_feedback).performClick();
		View view = LoginTest.top(activity).getView();
		// Sending with empty text is rejected locally with a toast before any request is made.
		view.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) view.findViewById(R.id.feedback_EditText)).setText("导游很专业");
		view.findViewById(R.id.right_btn).performClick();
		TestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored feedback is looked up by the logged-in user's id "3".
		assertEquals("导游很专业", server.find("feedbacks", "userId", "3").get("content").getAsString());
	}

	@Test
	public void driverHomeShowsTheDriverAndOpensHisInfo() {
		TestSupport.loginAs(server, 7);
		// The driver's MainActivity is written out in full because the juyouren MainActivity is
		// already imported under that name.
		com.garsato.travel.driver.MainActivity activity = Robolectric.buildActivity(com.garsato.travel.driver.MainActivity.class).setup().get();
		assertEquals("我是司机", text(activity.getWindow().getDecorView(), R.id.title_text));
		assertEquals("司机老马", text(activity.getWindow().getDecorView(), R.id.name_textview));
		activity.findViewById(R.id.head_imageview).performClick();
		assertTrue(LoginTest.top(activity) instanceof com.garsato.travel.driver.InfoFragment);
	}

	@Test
	public void weChatFindsItsCallbackWhereItLooksAndItFinishes() throws Exception {
		// This component names an activity under the wxapi package. The manifest must resolve it
		// as an alias whose target is WXEntryActivity in this test's own package.
		ComponentName wechat = new ComponentName("com.garsato.travel", "com.garsato.travel.wxapi.WXEntryActivity");
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(wechat, 0);
		assertEquals(WXEntryActivity.class.getName(), info.targetActivity);
		// The alias must be exported so that another app can start it.
		assertTrue(info.exported);
		// Launched through the alias component, the activity finishes as soon as it is set up.
		Activity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(wechat)).setup().get();
		assertTrue(activity.isFinishing());
	}
}
