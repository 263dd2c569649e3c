/*
 * Robolectric tests that drive the shopping flow from the cart through order confirmation to the
 * order summary and the step into payment, against the local test server that TestSupport starts.
 * Each test logs in as user 1, builds shop beans from the server's goods records, and opens
 * screens with the same intents the real screens send. The checks cover both the views and the
 * orders the server stored. The helpers chain: shop builds the goods, confirm opens the
 * confirmation screen with them, and submit picks both dates through pickDate and confirms,
 * returning the intent for the summary.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.dao.CreateOrderData;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDetailData;
import com.garsato.travel.dao.OrderData;
import com.garsato.travel.dao.ShopBean;
import com.garsato.travel.dao.ShopBeanList;
import com.garsato.travel.shop.main.BuyChoiceWayFragment;
import com.garsato.travel.shop.main.BuySureActivity;
import com.garsato.travel.shop.main.BuySureOrderActivity;
import com.garsato.travel.shop.main.OrderAppraiseActivity;
import com.garsato.travel.shop.main.ShopCartActivity;
import com.garsato.travel.shop.main.ShopOrderActivity;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.CartUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class BuyFlowTest {
	private Server server;
	private Context app;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loginAs(server, 1);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds shop 6 with one goods entry per given id, each read from the server's goods table and
	 * ticked or unticked by checked; a repeated id adds that goods twice.
	 */
	private ShopBean shop(boolean checked, int... goodsIds) {
		ShopBean bean = new ShopBean();
		bean.setShopId(6);
		bean.setShopName("山水特产店");
		for (int id : goodsIds) {
			GoodDetailData detail = new GoodDetailData();
			detail.setGoods(Server.GSON.fromJson(server.find("goods", "id", "" + id), GoodData.class));
			detail.getGoods().setIscheck(checked);
			bean.getGoods().add(detail);
		}
		return bean;
	}

	/**
	 * Wraps the one shop in a list and opens the confirmation screen as the cart does, with
	 * isfromShopCart set, taking it through create, start and resume.
	 */
	private BuySureActivity confirm(ShopBean bean) {
		ShopBeanList list = new ShopBeanList();
		list.getList().add(bean);
		Intent intent = new Intent(app, BuySureActivity.class).putExtra("data", list).putExtra("isfromShopCart", true);
		return Robolectric.buildActivity(BuySureActivity.class, intent).setup().get();
	}

	/**
	 * Clicks the given date label, sets the newest dialog to a day in January 2027 and confirms
	 * it; idling the main looper lets the set-date callback fill the label before the caller goes
	 * on.
	 */
	private void pickDate(BuySureActivity sure, int view, int day) {
		sure.findViewById(view).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so day 5 is reported as 2027-01-05.
		dialog.updateDate(2027, 0, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks both dates and confirms: the order is made and the summary opens. */
	private Intent submit(BuySureActivity sure) {
		pickDate(sure, R.id.start_time_textview, 5);
		pickDate(sure, R.id.end_time_textview, 8);
		sure.findViewById(R.id.submit_button).performClick();
		// The summary opens only after the order request has answered, so the test waits until an
		// activity is queued and then takes it.
		TestSupport.waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null);
		return shadowOf(sure).getNextStartedActivity();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void cartTicksCountsRemovesAndChecksOut() {
		CartUtils.add(app, shop(false, 1));
		CartUtils.add(app, shop(false, 1, 2));
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) cart.findViewById(R.id.cart_layout);
		// Goods 1 went into the cart once with each add, and its row is expected to show a count
		// of 2.
		assertEquals("2", text(rows.getChildAt(1), R.id.number_textview));
		((CheckBox) rows.getChildAt(1).findViewById(R.id.goods_checkbox)).setChecked(true);
		rows.getChildAt(1).findViewById(R.id.btn_add).performClick();
		// The add button raises the count to 3, and at the ￥98.0 unit price of goods 1 the total
		// is 3 × 98.0 = ￥294.0.
		assertEquals("￥294.0", text(cart.getWindow().getDecorView(), R.id.total_price_textview));

		// Only ticked goods are passed on, so the confirmation receives one goods with the raised
		// count of 3.
		cart.findViewById(R.id.submit_button).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(BuySureActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isfromShopCart", false));
		GoodData sent = ((ShopBeanList) next.getSerializableExtra("data")).getList().get(0).getGoods().get(0).getGoods();
		assertEquals(1, ((ShopBeanList) next.getSerializableExtra("data")).getList().get(0).getGoods().size());
		assertEquals(3, sent.getNumber());

		// The right button deletes the ticked goods, which leaves goods 2 as the only entry in the
		// cart's shop.
		cart.findViewById(R.id.right_btn).performClick();
		assertEquals(2, CartUtils.get(app).get(0).getGoods().get(0).getGoods().getId());
		assertEquals(1, CartUtils.get(app).get(0).getGoods().size());
		// A result code of 12 from the confirmation makes the cart finish and pass the same code
		// back.
		shadowOf(cart).receiveResult(next, 12, null);
		assertTrue(cart.isFinishing());
		assertEquals(12, shadowOf(cart).getResultCode());
	}

	@Test
	public void confirmOrderMakesTheOrderWithCountAndDates() {
		CartUtils.add(app, shop(false, 1, 2));
		// The cached address fills the receiver fields, so submitting does not stop at the
		// receiver check.
		ACache.get(app).put("address.json", "{\"name\":\"小王\",\"mobile\":\"13800000001\",\"address\":\"北京东城\"}");
		BuySureActivity sure = confirm(shop(true, 1));
		// One press of add raises the count from 1 to 2, so the total is 2 × 98 = ￥196.00.
		sure.findViewById(R.id.btn_add).performClick();
		assertEquals("￥196.00", text(sure.getWindow().getDecorView(), R.id.total_price_edittext));
		Intent next = submit(sure);
		assertEquals(BuySureOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("data")).size());
		JsonObject order = server.list("orders").get(server.list("orders").size() - 1).getAsJsonObject();
		assertEquals("INIT", order.get("orderStatus").getAsString());
		assertEquals("小王", order.get("recUserName").getAsString());
		// The note joins the start and end dates chosen in submit, 2027-01-05 and 2027-01-08,
		// inside the "(时间…)" wrapper.
		assertEquals("(时间2027-01-05-2027-01-08)", order.get("note").getAsString());
		assertEquals(2, order.getAsJsonArray("subOrderDetails").get(0).getAsJsonObject().get("goodsCount").getAsInt());
		assertEquals(196.0, order.getAsJsonObject("totalPrice").get("value").getAsDouble(), 0.001);
		// The cart held goods 1 and 2; ordering goods 1 from it removes that goods and leaves one
		// entry.
		assertEquals(1, CartUtils.get(app).get(0).getGoods().size());
	}

	@Test
	public void aSecondOrderMadeHereIsAppraisedOnItsOwnLine() {
		ACache.get(app).put("address.json", "{\"name\":\"小王\",\"mobile\":\"13800000001\",\"address\":\"北京东城\"}");
		submit(confirm(shop(true, 1)));
		submit(confirm(shop(true, 2)));
		JsonObject second = server.list("orders").get(server.list("orders").size() - 1).getAsJsonObject();
		// Only the newer order is marked SUCCESS in the server's record, so the appraisal must be
		// stored on it and not on the first order.
		second.addProperty("orderStatus", "SUCCESS");
		ShopOrderActivity received = OrdersTest.open(4);
		OrdersTest.row(received, 0).findViewById(R.id.submit_button_appraise).performClick();
		OrderAppraiseActivity p = Robolectric.buildActivity(OrderAppraiseActivity.class, shadowOf(received).getNextStartedActivity()).setup().get();
		((EditText) ((LinearLayout) p.findViewById(R.id.layout)).getChildAt(0).findViewById(R.id.appraise_EditText)).setText("核桃很香");
		p.findViewById(R.id.right_btn).performClick();
		// The appraisal screen finishes only after the server has taken the appraisal, so the
		// check of appraiseStatus waits for that.
		TestSupport.waitFor(p::isFinishing);
		assertEquals(1, second.get("appraiseStatus").getAsInt());
	}

	@Test
	public void confirmOrderWantsReceiverAndBothDates() {
		// No address is cached in this test, so the receiver fields start empty and the first
		// submit stops at them.
		int orders = server.list("orders").size();
		BuySureActivity sure = confirm(shop(true, 1));
		sure.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入收货人信息", ShadowToast.getTextOfLatestToast());
		((TextView) sure.findViewById(R.id.name_Edittext)).setText("小王");
		((TextView) sure.findViewById(R.id.mobile_EditText)).setText("13800000001");
		((TextView) sure.findViewById(R.id.address_EditText)).setText("北京东城");
		pickDate(sure, R.id.start_time_textview, 5);
		sure.findViewById(R.id.submit_button).performClick();
		assertEquals("请选着完整时间 段", ShadowToast.getTextOfLatestToast());
		// Neither refused submit may add an order to the server.
		assertEquals(orders, server.list("orders").size());
	}

	@Test
	public void orderSummaryShowsTotalsAndOpensPayment() {
		ArrayList<OrderData> orders = new ArrayList<OrderData>();
		orders.add(Server.GSON.fromJson("{\"id\":3,\"tourOrderId\":3,\"orderNumber\":\"T3\",\"subOrderNumber\":\"T3-1\",\"totalPrice\":{\"value\":90.0},"
				+ "\"freight\":{\"value\":10.0},\"subOrderDetails\":[{\"goodsName\":\"新疆核桃\",\"goodsCount\":2,\"unitPrice\":{\"value\":45.0},\"scoreUpper\":{\"value\":90.0}}]}",
				OrderData.class));
		BuySureOrderActivity summary = Robolectric.buildActivity(BuySureOrderActivity.class,
				new Intent(app, BuySureOrderActivity.class).putExtra("data", orders)).setup().get();
		ListView list = ((com.garsato.travel.widget.RefreshListViewLayout) summary.findViewById(R.id.listviewlayout)).getListView().getRefreshableView();
		// The list carries header views, so the first order row sits at the header count and not
		// at 0.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The row's total adds the freight to the order price: 90.0 + 10.0 = ￥100.0.
		assertEquals("￥100.0", text(row, R.id.total_price));
		assertEquals("新疆核桃", text(row, R.id.title_textview));

		// The submit button is only found after the summary has finished building its views, so
		// the test waits for it.
		TestSupport.waitFor(() -> summary.findViewById(R.id.submit_button) != null);
		assertTrue(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.freight_layout).isShown());
		summary.findViewById(R.id.submit_button).performClick();
		Intent next = shadowOf(summary).getNextStartedActivity();
		assertEquals(BuyChoiceWayFragment.class.getName(), next.getComponent().getClassName());
		CreateOrderData data = (CreateOrderData) next.getSerializableExtra("data");
		assertEquals("T3", data.getOrderNumber());
		assertEquals(3, data.getTourOrderId());
		// The payment step receives the freight-inclusive total of 100.0 and, as its points total,
		// the goods' scoreUpper of 90.0.
		assertEquals(100.0, data.getGoodsTotalPrice(), 0.001);
		assertEquals(90.0, data.getTotalscore(), 0.001);
	}
}
