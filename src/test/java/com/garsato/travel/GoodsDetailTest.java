/*
 * Robolectric tests for the goods detail screen and the shop page it opens, run against the test
 * server as user 1. A detail screen is opened with a goods record read from the server, the same
 * way the lists pass it, and the tests treat the buy button becoming enabled as the sign that the
 * detail request has answered. Between them they check the tabs, following and unfollowing,
 * sharing, adding to the cart, buying now, missing goods, the picture banner and its scheduler
 * thread, and refilling the tabs after the screen is recreated.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.ShopBean;
import com.garsato.travel.dao.ShopBeanList;
import com.garsato.travel.shop.main.BuySureActivity;
import com.garsato.travel.shop.main.DetailActivity;
import com.garsato.travel.shop.main.DetailBusinessInfoActivity;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loginAs(server, 1);
	}

	/** The detail as the lists start it: the row's GoodData and the category name. */
	private GoodData row(String goodsId) {
		return Server.GSON.fromJson(server.find("goods", "id", goodsId), GoodData.class);
	}

	/**
	 * The title is checked straight after setup, so it must come from the intent's data and not
	 * from the detail request.
	 */
	private DetailActivity detail(GoodData good, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", good).putExtra("name", name);
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertEquals(good.getGoodsName(), text(a, R.id.title_textview));
		return a;
	}

	private DetailActivity loaded(String goodsId, String name) {
		DetailActivity a = detail(row(goodsId), name);
		TestSupport.waitFor(() -> a.findViewById(R.id.buy_button).isEnabled());
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Waits for a toast, checks its text and clears the record, so that the next call waits for a
	 * new toast and cannot see this one again.
	 */
	private static void toast(String text) {
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	@Test
	public void detailFillsTabsAndRecordsTheView() {
		DetailActivity a = loaded("1", "特产");
		assertEquals("山水特产店", text(a, R.id.business_name_textview));
		assertEquals("￥98.0", text(a, R.id.now_price));
		assertEquals("规格：500g", text(a, R.id.params_textview));
		assertEquals("西湖龙井，产地直供", text(a, R.id.desc_textview));
		assertEquals("茶香浓郁，包装很好", text(a, R.id.content_textview));
		assertEquals("立即购买", text(a, R.id.buy_button));
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.id_stickynavlayout_indicator);
		// The third tab switches the pager to page 2.
		tabs.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.id_stickynavlayout_viewpager)).getCurrentItem());
		// Opening the detail records a browse of goods 1 on the server.
		assertNotNull(server.find("browses", "goodsId", "1"));
		// Under the 订房 category the buy button reads 立即预约 instead of 立即购买.
		assertEquals("立即预约", text(detail(row("4"), "订房"), R.id.buy_button));
	}

	@Test
	public void followAndUnfollow() {
		DetailActivity a = loaded("1", "特产");
		View follow = a.findViewById(R.id.favourite_button);
		follow.performClick();
		toast("收藏成功");
		// The follow button's background switches between the pressed and normal drawables as the
		// server's favourite record is added or removed.
		assertEquals(R.drawable.btn_favourite_pressed, shadowOf(follow.getBackground()).getCreatedFromResId());
		assertNotNull(server.find("favourites", "goodsId", "1"));
		follow.performClick();
		toast("取消收藏成功");
		assertEquals(R.drawable.btn_favourite_normal, shadowOf(follow.getBackground()).getCreatedFromResId());
		assertNull(server.find("favourites", "goodsId", "1"));
	}

	@Test
	public void missingGoodsToastsAndCannotBeFollowed() {
		GoodData gone = row("1");
		// No goods with id 99 exists on the server, so the detail request reports the goods
		// missing and the buy button stays disabled.
		gone.setId(99);
		DetailActivity a = detail(gone, "特产");
		toast("商品不存在");
		assertFalse(a.findViewById(R.id.buy_button).isEnabled());
		a.findViewById(R.id.favourite_button).performClick();
		toast("收藏失败");
	}

	@Test
	public void shareOffersFourPlatforms() {
		DetailActivity a = loaded("1", "特产");
		a.findViewById(R.id.share_button).performClick();
		// Sharing offers exactly 4 platforms.
		assertEquals(4, ShareUtils.getInstance(a).getmController().sharedPlatforms.size());
	}

	@Test
	public void addToCartKeepsTheGoodsUnderItsShop() {
		DetailActivity a = loaded("1", "特产");
		a.findViewById(R.id.gouwuche_button).performClick();
		// The cart is kept in ACache under "cart", and the goods is stored together with its
		// shop's name.
		String cart = ACache.get(a).getAsString("cart");
		assertTrue(cart.contains("西湖龙井") && cart.contains("山水特产店"));
	}

	@Test
	public void buyNowOpensTheConfirmationWithThisGoods() {
		DetailActivity a = loaded("1", "特产");
		a.findViewById(R.id.buy_button).performClick();
		IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
		// Buying opens the confirmation for request code 10 with shop 6 and the goods already
		// ticked; a result of 12 is passed back as the detail's own result.
		assertEquals(10, buy.requestCode);
		assertEquals(BuySureActivity.class.getName(), buy.intent.getComponent().getClassName());
		ShopBean shop = ((ShopBeanList) buy.intent.getSerializableExtra("data")).getList().get(0);
		assertEquals(6, shop.getShopId());
		assertTrue(shop.getGoods().get(0).getGoods().isIscheck());
		shadowOf(a).receiveResult(buy.intent, 12, null);
		assertEquals(12, shadowOf(a).getResultCode());
	}

	@Test
	public void shopPageListsGoodsAndIntro() {
		DetailActivity d = loaded("1", "特产");
		d.findViewById(R.id.btn_businessinfo).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		DetailBusinessInfoActivity a = Robolectric.buildActivity(DetailBusinessInfoActivity.class, intent).setup().get();
		assertEquals("山水特产店", text(a, R.id.title_text));
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// The test waits for the shop's list and its intro separately, because each is filled on
		// its own.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 7);
		TestSupport.waitFor(() -> "本店经营各地特产".equals(text(a, R.id.intro_textview)));
		list.performItemClick(null, 1, 0);
		assertEquals(1, ((GoodData) shadowOf(a).getNextStartedActivity().getSerializableExtra("data")).getId());

		// With bussinessId set to 1, the same intent opens a shop page whose intro shows the
		// fallback text.
		intent.putExtra("bussinessId", 1);
		DetailBusinessInfoActivity own = Robolectric.buildActivity(DetailBusinessInfoActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> "店家很懒，什么都没有留下".equals(text(own, R.id.intro_textview)));
	}

	@Test
	public void detailWithFewerPicturesStartsTheBannerAgainAtItsFirst() {
		// The row shows three pictures and the detail one; the user is on the third when the detail answers.
		GoodData good = row("1");
		good.setGoodsPicArray(new ArrayList<String>(Arrays.asList("p1.png", "p2.png", "p3.png")));
		server.find("goods", "id", "1").add("goodsPicArray", Server.GSON.toJsonTree(Arrays.asList("p1.png")));
		DetailActivity a;
		synchronized (server) { // the stand-in answers after the swipe
			a = detail(good, "特产");
			((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(2);
		}
		TestSupport.waitFor(() -> a.findViewById(R.id.buy_button).isEnabled());
		// After the detail answers with one picture, the banner shows one dot, and the page that
		// had been swiped to, index 2, no longer exists, so the banner goes back to index 0.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.dot_layout)).getChildCount());
		assertEquals(0, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
	}

	/**
	 * Counts the live threads whose stack runs inside a ScheduledThreadPoolExecutor, as a measure
	 * of the banner's timer threads.
	 */
	private static long schedulers() {
		return Thread.getAllStackTraces().values().stream().filter(t -> Arrays.toString(t).contains("ScheduledThreadPoolExecutor")).count();
	}

	@Test
	public void bannerKeepsOneSchedulerAndStopsItWithTheScreen() {
		// Two pictures give the banner something to turn, so its scheduler starts.
		server.find("goods", "id", "1").add("goodsPicArray", Server.GSON.toJsonTree(Arrays.asList("p1.png", "p2.png")));
		long before = schedulers();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", row("1"));
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		// While the screen is showing, at most one scheduler thread may be added to those that
		// were running before.
		TestSupport.waitFor(() -> detail.get().findViewById(R.id.buy_button).isEnabled() && schedulers() <= before + 1);
		detail.pause().stop().destroy();
		// Destroying the screen must stop its scheduler and bring the count back to where it
		// started.
		TestSupport.waitFor(() -> schedulers() <= before);
	}

	@Test
	public void goodsWithoutAnOldPriceOpens() {
		// Without prePrice the detail still opens, showing the current price and leaving the old
		// price empty.
		server.find("goods", "id", "1").remove("prePrice");
		DetailActivity a = loaded("1", "特产");
		assertEquals("￥98.0", text(a, R.id.now_price));
		assertEquals("", text(a, R.id.old_price));
	}

	@Test
	public void recreatedDetailFillsItsRestoredTabs() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", row("1")).putExtra("name", "特产");
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		TestSupport.waitFor(() -> c.get().findViewById(R.id.buy_button).isEnabled());
		// The recreated screen restores its tabs and must fill them again from a new detail
		// request.
		DetailActivity a = c.recreate().get();
		TestSupport.waitFor(() -> a.findViewById(R.id.buy_button).isEnabled());
		assertEquals("规格：500g", text(a, R.id.params_textview));
		assertEquals("西湖龙井，产地直供", text(a, R.id.desc_textview));
	}
}
