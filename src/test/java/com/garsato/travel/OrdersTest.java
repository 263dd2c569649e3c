/*
 * Exercises the order list screen, ShopOrderActivity, for user 1 and for the seller account, user
 * 6, against the test Server's orders, users and appraises data. open builds the screen for a list
 * type and waits until rows appear or the retry text shows; row, line, state and text read views
 * from the wrapped adapter, and next checks which screen a click started. Tests click row buttons,
 * confirm dialogs through answer, follow into the appraise, return and expressage screens, and
 * then check both the list and the server records. setUp logs in as user 1, asSeller switches to
 * user 6 and sets the business flag, and tearDown clears that flag.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsato.travel.base.fragment.control.BusinessFragmentManager;
import com.garsato.travel.dao.CreateOrderData;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.shop.main.OrderAppraiseActivity;
import com.garsato.travel.shop.main.OrderReturnExpressageActivity;
import com.garsato.travel.shop.main.OrderWantReturnActivity;
import com.garsato.travel.shop.main.ShopOrderActivity;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loginAs(server, 1);
	}

	@After
	public void tearDown() {
		BusinessFragmentManager.getInstance().setIsentryBuess(false);
	}

	/**
	 * Both the login and the flag are set before a test opens the list, so the screen loads the
	 * shop's orders.
	 */
	private void asSeller() {
		TestSupport.loginAs(server, 6);
		BusinessFragmentManager.getInstance().setIsentryBuess(true);
	}

	/** The order list as the me page opens it. */
	static ShopOrderActivity open(int type) {
		// leftbutton and type are extras the screen reads; type chooses the list, with 0 for all
		// orders and 1, 3, 4 and 5 for the filtered lists used below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderActivity.class)
				.putExtra("leftbutton", true).putExtra("type", type);
		ShopOrderActivity a = Robolectric.buildActivity(ShopOrderActivity.class, intent).setup().get();
		RefreshListViewLayout list = a.findViewById(R.id.listviewlayout);
		// Either condition ends the wait, so an empty list still returns once the again text
		// becomes visible instead of hanging.
		TestSupport.waitFor(() -> count(a) > 0 || list.getAgain_textView().getVisibility() == View.VISIBLE);
		return a;
	}

	private static ListView list(ShopOrderActivity a) {
		// The pull-to-refresh layout wraps a ListView that carries header views, so its adapter is
		// a HeaderViewListAdapter.
		return ((RefreshListViewLayout) a.findViewById(R.id.listviewlayout)).getListView().getRefreshableView();
	}

	private static int count(ShopOrderActivity a) {
		// Counting through the wrapped adapter leaves the header views out.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ShopOrderActivity a, int i) {
		// Builds a new row view from the adapter with no convertView, so each call reflects the
		// current data; i is the data position, not the ListView child index.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getView(i, null, list(a));
	}

	private static View line(View row, int i) {
		// Each goods line of an order is one child of order_layout, and i picks that line.
		return ((LinearLayout) row.findViewById(R.id.order_layout)).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String state(ShopOrderActivity a, int i) {
		return text(row(a, i), R.id.state_textview);
	}

	/**
	 * Clicks a button on the newest AlertDialog, the confirmation that a row button just opened.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
	}

	private static void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the server's own record object, so assertions see the changes the app's requests
	 * made and edits here change what the server sends.
	 */
	private JsonObject order(int id) {
		return server.find("orders", "id", String.valueOf(id));
	}

	private JsonObject goodsLine(int order, int i) {
		return order(order).getAsJsonArray("subOrderDetails").get(i).getAsJsonObject();
	}

	private static Intent next(android.app.Activity a, String screen) {
		// Takes the next started Intent off the shadow's queue, so each started screen can be
		// checked only once.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.garsato.travel.shop.main." + screen, next.getComponent().getClassName());
		return next;
	}

	@Test
	public void buyerListsOrdersByState() {
		ShopOrderActivity all = open(0);
		// State text of user 1's orders in list order.
		String[] states = {"交易成功", "交易成功", "待评价", "已发货", "待发货", "待付款"};
		assertEquals(states.length, count(all));
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], state(all, i));
		}
		// These counts match the states above: type 1 holds the one 待付款 row, type 3 the one 已发货
		// row, and type 4 three rows, the two 交易成功 and the one 待评价.
		assertEquals(1, count(open(1)));
		assertEquals(1, count(open(3)));
		assertEquals(3, count(open(4)));
		// Row 3 is the shipped order, which shows its courier company.
		assertEquals("顺丰速运", text(row(all, 3), R.id.way_companyname_textview));
		// Clicking the first goods line of the unpaid order, row 5, opens the goods detail for
		// goods id 1.
		line(row(all, 5), 0).performClick();
		GoodData goods = (GoodData) next(all, "DetailActivity").getSerializableExtra("data");
		assertEquals(1, goods.getId());
	}

	@Test
	public void pullingUpLoadsTheNextPage() {
		// Ten copies of order 1 with new ids give list 1 eleven orders, so the first load shows 10
		// and pulling up must fetch the 11th.
		for (int id = 100; id < 110; id++) {
			JsonObject copy = order(1).deepCopy();
			copy.addProperty("id", id);
			server.list("orders").add(copy);
		}
		ShopOrderActivity a = open(1);
		assertEquals(10, count(a));
		TestSupport.pullUp(((RefreshListViewLayout) a.findViewById(R.id.listviewlayout)).getListView());
		TestSupport.waitFor(() -> count(a) == 11);
	}

	@Test
	public void sellerListsTheShopsOrders() {
		asSeller();
		ShopOrderActivity all = open(0);
		assertEquals(7, count(all));
		assertEquals("待发货", state(all, 0));
	}

	@Test
	public void payOpensThePaymentChoiceWithTheRowsOrder() {
		ShopOrderActivity a = open(1);
		row(a, 0).findViewById(R.id.submit_button_pay).performClick();
		// The pay button hands the row's order to BuyChoiceWayFragment as CreateOrderData.
		CreateOrderData data = (CreateOrderData) next(a, "BuyChoiceWayFragment").getSerializableExtra("data");
		assertEquals(1, data.getId());
		// 206.0 includes freight: with the freight field removed,
		// ordersWithoutFreightAreListedAndPaid sees 196.0, that is 10 less.
		assertEquals(206.0, data.getGoodsTotalPrice(), 0);
		assertEquals(19.6, data.getTotalscore(), 1e-9);
		assertEquals("S20261201001", data.getOrderNumber());
	}

	@Test
	public void cancelAnUnpaidOrder() {
		ShopOrderActivity a = open(1);
		// Cancelling asks first; after the confirmation the server marks order 1 CANCEL and list 1
		// becomes empty.
		row(a, 0).findViewById(R.id.submit_button_delete).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitToast("取消成功");
		TestSupport.waitFor(() -> count(a) == 0);
		assertEquals("CANCEL", order(1).get("orderStatus").getAsString());
	}

	@Test
	public void confirmReceiptOfAShippedOrder() {
		ShopOrderActivity a = open(3);
		// Confirming receipt sets order 3 to SUCCESS, and the check then reads user 1's score from
		// the server record.
		row(a, 0).findViewById(R.id.submit_button_Receiving).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitToast("确认收货成功");
		TestSupport.waitFor(() -> count(a) == 0);
		assertEquals("SUCCESS", order(3).get("orderStatus").getAsString());
		assertEquals(115.0, server.find("users", "id", "1").get("score").getAsDouble(), 0.001);
	}

	@Test
	public void appraiseEveryGoodsLine() {
		ShopOrderActivity a = open(4);
		// Row 2 is the 待评价 order; its appraise screen has one editor per goods line.
		row(a, 2).findViewById(R.id.submit_button_appraise).performClick();
		OrderAppraiseActivity p = Robolectric.buildActivity(OrderAppraiseActivity.class, next(a, "OrderAppraiseActivity")).setup().get();
		LinearLayout items = p.findViewById(R.id.layout);
		((EditText) items.getChildAt(0).findViewById(R.id.appraise_EditText)).setText("好茶");
		// Only the first line has text here, so submitting is refused with a toast.
		p.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) items.getChildAt(1).findViewById(R.id.appraise_EditText)).setText("核桃很香");
		p.findViewById(R.id.right_btn).performClick();
		TestSupport.waitFor(p::isFinishing);
		// The screen finishes with result code 11, the same code the return and expressage screens
		// set.
		assertEquals(11, shadowOf(p).getResultCode());
		assertEquals(1, order(4).get("appraiseStatus").getAsInt());
		// The appraisal is found by its text and carries the goods id and the user's real name.
		JsonObject appraise = server.find("appraises", "evaluation", "好茶");
		assertEquals(1, appraise.get("goodsId").getAsInt());
		assertEquals("游客小王", appraise.get("realName").getAsString());
	}

	@Test
	public void askForAnExchange() {
		ShopOrderActivity a = open(4);
		// On a delivered order the per-line button reads 退换货, and choosing change_radio with a
		// note files REFUND_APPLY on that goods line.
		TextView button = line(row(a, 2), 0).findViewById(R.id.submit_button_returning);
		assertEquals("退换货", button.getText().toString());
		button.performClick();
		OrderWantReturnActivity w = Robolectric.buildActivity(OrderWantReturnActivity.class, next(a, "OrderWantReturnActivity")).setup().get();
		((RadioButton) w.findViewById(R.id.change_radio)).setChecked(true);
		((EditText) w.findViewById(R.id.note_EditText)).setText("颜色不对");
		w.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(w::isFinishing);
		assertEquals(11, shadowOf(w).getResultCode());
		assertEquals("REFUND_APPLY", goodsLine(4, 0).get("refundStatus").getAsString());
		// The returns list, type 5, now has three rows, and the new request at index 2 shows 申请中
		// with its note.
		ShopOrderActivity returns = open(5);
		assertEquals(3, count(returns));
		assertEquals("申请中", state(returns, 2));
		assertEquals("颜色不对", text(line(row(returns, 2), 0), R.id.note_textview));
	}

	@Test
	public void sellerAgreesToAReturn() {
		asSeller();
		ShopOrderActivity a = open(5);
		// The seller sees order 5's request as 等待处理 with a 退货处理 button; agreeing moves the goods
		// line to REFUND and the row to 待收货.
		assertEquals("等待处理", state(a, 1));
		TextView button = line(row(a, 1), 0).findViewById(R.id.submit_button_returning);
		assertEquals("退货处理", button.getText().toString());
		button.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitToast("处理成功");
		TestSupport.waitFor(() -> "待收货".equals(state(a, 1)));
		assertEquals("REFUND", goodsLine(5, 0).get("refundStatus").getAsString());
	}

	@Test
	public void buyerSendsTheExchangeBack() {
		ShopOrderActivity a = open(5);
		TextView button = line(row(a, 0), 0).findViewById(R.id.submit_button_returning);
		// For the buyer an agreed exchange offers 请换货, and the expressage screen refuses to submit
		// until a company and a tracking code are set.
		assertEquals("请换货", button.getText().toString());
		button.performClick();
		OrderReturnExpressageActivity e = Robolectric.buildActivity(OrderReturnExpressageActivity.class, next(a, "OrderReturnExpressageActivity")).setup().get();
		e.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.pulldown_textview_company).performClick();
		ListView companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview);
		// The company picker is a PopupWindow holding a ListView; position 1 is the company that
		// later shows as 申通快递.
		companies.performItemClick(null, 1, 0);
		((EditText) e.findViewById(R.id.code_EditText)).setText("ST1234");
		e.findViewById(R.id.submit_button).performClick();
		waitToast("提交成功");
		assertEquals(11, shadowOf(e).getResultCode());
		// Reopening list 5 shows the button as 换货中, and the company and the code joined by two
		// spaces.
		View sent = line(row(open(5), 0), 0);
		assertEquals("换货中", text(sent, R.id.submit_button_returning));
		assertEquals("申通快递  ST1234", text(sent, R.id.refund_company_textview));
	}

	@Test
	public void sellerConfirmsTheGoodsCameBack() {
		asSeller();
		ShopOrderActivity a = open(5);
		TextView button = line(row(a, 0), 0).findViewById(R.id.submit_button_returning);
		// For the seller, row 0 of list 5 is order 6, whose goods line goes to REFUNDED once the
		// seller confirms that the goods came back.
		assertEquals("确认收货", button.getText().toString());
		button.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "已换货".equals(state(a, 0)));
		assertEquals("REFUNDED", goodsLine(6, 0).get("refundStatus").getAsString());
	}

	@Test
	public void searchButtonOpensSearch() {
		ShopOrderActivity a = open(0);
		a.findViewById(R.id.right_imageview_btn).performClick();
		next(a, "SearchActivity");
	}

	@Test
	public void sellerHandlesReturnsFromTheAllOrdersList() {
		asSeller();
		ShopOrderActivity a = open(0);
		// In the all-orders list the seller's row 2 carries order 5's return request and row 1
		// carries order 6's exchange, so both steps run without leaving this list.
		TextView apply = line(row(a, 2), 0).findViewById(R.id.submit_button_returning);
		assertEquals("退货处理", apply.getText().toString());
		apply.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitToast("处理成功");
		assertEquals("REFUND", goodsLine(5, 0).get("refundStatus").getAsString());
		TextView received = line(row(a, 1), 0).findViewById(R.id.submit_button_returning);
		assertEquals("确认收货", received.getText().toString());
		received.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "REFUNDED".equals(goodsLine(6, 0).get("refundStatus").getAsString()));
	}

	@Test
	public void ordersWithoutFreightAreListedAndPaid() {
		// With freight removed the totals are the goods prices alone: the shipped row shows
		// ￥150.0, and the unpaid row shows ￥196.0, which is also the amount the pay button passes
		// on.
		order(1).remove("freight");
		order(3).remove("freight");
		ShopOrderActivity all = open(0);
		assertEquals("￥150.0", text(row(all, 3), R.id.total_price));
		View unpaid = row(all, 5);
		assertEquals("￥196.0", text(unpaid, R.id.total_price));
		unpaid.findViewById(R.id.submit_button_pay).performClick();
		assertEquals(196.0, ((CreateOrderData) next(all, "BuyChoiceWayFragment").getSerializableExtra("data")).getGoodsTotalPrice(), 0);
	}
}
