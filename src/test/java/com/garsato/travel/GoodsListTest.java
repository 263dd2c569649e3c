/*
 * Robolectric tests for the goods lists that a category, the followed goods, the browse history
 * and search open, all run against the test server as user 1. A list screen is started with a
 * category id, a name and a flag for the sub-category tabs, and the tests wait on the adapter
 * count, which carries one header row from the pull view. Drags on the pull view reload or fetch
 * the next page, choosing a city restarts the list, and some tests point the HTTP proxy port at 1
 * to make requests fail. Rows open the goods detail for request code 10, and a result of 12 passed
 * back closes the list with the same code.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.dao.GoodData;
import com.garsato.travel.shop.main.DetailActivity;
import com.garsato.travel.shop.main.SearchActivity;
import com.garsato.travel.shop.main.ShopGoodsListActivity;
import com.garsato.travel.shop.main.ShopOrderActivity;
import com.garsato.travel.utils.ACache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class GoodsListTest {
	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loginAs(server, 1);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private ShopGoodsListActivity list(int id, String name, boolean needTab) {
		Intent intent = new Intent(app(), ShopGoodsListActivity.class)
				.putExtra("id", id).putExtra("name", name).putExtra("need_tab", needTab);
		return Robolectric.buildActivity(ShopGoodsListActivity.class, intent).setup().get();
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/** Waits until the list shows this many goods (the pull view's header row not counted). */
	private static void waitRows(Activity a, int n) {
		TestSupport.waitFor(() -> rows(a).getAdapter().getCount() - 1 == n);
	}

	/** A drag on the pull view: down from the top or up from the bottom. */
	private static void pull(Activity a, boolean down) {
		// A downward drag starts near the top at y 10 and moves 390; an upward drag starts at y
		// 400 and moves back 390.
		TestSupport.pull(a.findViewById(R.id.refresh_listview), down ? 10 : 400, down ? 390 : -390);
	}

	private static String name(Activity a, int position) {
		ListView list = rows(a);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title_textview)).getText().toString();
	}

	/** The city label opens the city list for result 102, which answers 103 with the city. */
	private static void chooseCity(Activity a, String name) {
		a.findViewById(R.id.city_textview).performClick();
		IntentForResult city = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(102, city.requestCode);
		assertEquals("com.garsato.travel.city.list.main.CityList", city.intent.getComponent().getClassName());
		// The chosen city comes back as the "city" extra of the 103 result.
		shadowOf(a).receiveResult(city.intent, 103, new Intent().putExtra("city", name));
	}

	@Test
	public void categoryListFiltersBySubCategoryAndCity() {
		ShopGoodsListActivity a = list(1, "特产", true);
		waitRows(a, 3);
		ListView types = (ListView) a.findViewById(R.id.types_listview);
		TestSupport.waitFor(() -> types.getAdapter().getCount() == 3);
		// Picking the second sub-category narrows the three goods to two, and choosing 上海 narrows
		// them to one.
		types.performItemClick(null, 1, 0);
		waitRows(a, 2);
		chooseCity(a, "上海");
		waitRows(a, 1);
		assertEquals("普洱茶饼", name(a, 1));
		assertEquals("上海", ((TextView) a.findViewById(R.id.city_textview)).getText().toString());
	}

	@Test
	public void pullsPageAndNewCityStartsAtPageOne() {
		// Ten copies of goods 2 with ids 100 to 109 bring category 1 to 13 goods: a first page of
		// 10 and a second page of 3.
		for (int i = 0; i < 10; i++) {
			JsonObject g = server.find("goods", "id", "2").deepCopy();
			g.addProperty("id", 100 + i);
			server.list("goods").add(g);
		}
		ShopGoodsListActivity a = list(1, "特产", false);
		waitRows(a, 10);
		pull(a, false);
		waitRows(a, 13);
		pull(a, false);
		// A third page has nothing in it, so the list shows the no-more toast.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(a.getString(R.string.loadmoreNull), ShadowToast.getTextOfLatestToast());
		// Pulling down reloads from page one, which drops the list back to 10 rows; a new city
		// also restarts at page one.
		pull(a, true);
		waitRows(a, 10);
		pull(a, false);
		waitRows(a, 13);
		chooseCity(a, "北京");
		waitRows(a, 10);
	}

	@Test
	public void emptyListShowsAgainWhichReloads() {
		// Category 5 has nothing in 上海 at first, so the empty list shows the again label.
		ACache.get(app()).put("city", "上海");
		ShopGoodsListActivity a = list(5, "需求", false);
		View again = a.findViewById(R.id.again_textview);
		TestSupport.waitFor(() -> again.getVisibility() == View.VISIBLE);
		// Moving goods 7 to 上海 gives the reload triggered by the again label one row, and the
		// label hides again.
		server.find("goods", "id", "7").addProperty("city", "上海");
		again.performClick();
		waitRows(a, 1);
		assertEquals(View.GONE, again.getVisibility());
	}

	@Test
	public void followedGoodsAndHistoryOpenTheGoods() {
		ShopGoodsListActivity followed = list(-2, "我的关注", false);
		waitRows(followed, 1);
		assertEquals("新疆核桃", name(followed, 1));
		// Opening goods 3 and then goods 1 records two browses, and the history lists the latest
		// one, goods 1, first.
		for (String id : new String[] { "3", "1" }) {
			GoodData good = Server.GSON.fromJson(server.find("goods", "id", id), GoodData.class);
			DetailActivity d = Robolectric.buildActivity(DetailActivity.class,
					new Intent(app(), DetailActivity.class).putExtra("data", good)).setup().get();
			TestSupport.waitFor(() -> d.findViewById(R.id.buy_button).isEnabled());
		}
		ShopGoodsListActivity history = list(-3, "最近浏览", false);
		waitRows(history, 2);
		assertEquals("西湖龙井", name(history, 1));
		rows(history).performItemClick(null, 1, 0);
		GoodData opened = (GoodData) shadowOf(history).getNextStartedActivityForResult().intent.getSerializableExtra("data");
		assertEquals(1, opened.getId());
	}

	@Test
	public void rowOpensDetailAndPassesTheBuyResultBack() {
		ShopGoodsListActivity a = list(2, "订房", false);
		waitRows(a, 1);
		rows(a).performItemClick(null, 1, 0);
		IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(10, detail.requestCode);
		assertEquals("订房", detail.intent.getStringExtra("name"));
		assertEquals(4, ((GoodData) detail.intent.getSerializableExtra("data")).getId());
		shadowOf(a).receiveResult(detail.intent, 12, null);
		assertTrue(a.isFinishing());
		assertEquals(12, shadowOf(a).getResultCode());

		// The list shown as a tab, with id -1, handles the buy result through onTabActivityResult
		// by opening the orders screen with its left button.
		ShopGoodsListActivity tab = list(-1, null, false);
		tab.onTabActivityResult(10, 12, null);
		Intent orders = shadowOf(tab).getNextStartedActivity();
		assertEquals(ShopOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertTrue(orders.getBooleanExtra("leftbutton", false));
	}

	@Test
	public void searchFindsByKeyword() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText keyword = (EditText) a.findViewById(R.id.keyword_edittext);
		keyword.setText("无此商品");
		a.findViewById(R.id.search_button).performClick();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());
		keyword.setText("茶");
		a.findViewById(R.id.search_button).performClick();
		ListView list = (ListView) a.findViewById(R.id.search_listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3, ((GoodData) detail.intent.getSerializableExtra("data")).getId());
		shadowOf(a).receiveResult(detail.intent, 12, null);
		assertTrue(a.isFinishing());
		assertEquals(12, shadowOf(a).getResultCode());
	}

	/**
	 * Adds ten copies of goods 2 with ids from `from` to `from` + 9, all in goods 2's category and
	 * city.
	 */
	private void addGoods(int from) {
		for (int i = from; i < from + 10; i++) {
			JsonObject g = server.find("goods", "id", "2").deepCopy();
			g.addProperty("id", i);
			server.list("goods").add(g);
		}
	}

	@Test
	public void failedOrEmptyLoadMoreKeepsThePageAndAFailedReloadEmptiesTheList() {
		addGoods(100);
		ShopGoodsListActivity a = list(1, "特产", false);
		waitRows(a, 10);
		// Port 1 has no listener, so requests sent through this proxy fail until the server's port
		// is set back.
		System.setProperty("http.proxyPort", "1");
		pull(a, false);
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		pull(a, false);
		// The failed load did not advance the page, so the next drag still fetches page two and
		// the list reaches 10 + 3 = 13.
		waitRows(a, 13);
		pull(a, false);
		TestSupport.waitFor(() -> a.getString(R.string.loadmoreNull).equals(ShadowToast.getTextOfLatestToast()));
		addGoods(200);
		pull(a, false);
		// After the empty load the next page is still page three; with 23 goods it returns the
		// last 3, so the list reaches 16.
		waitRows(a, 16);
		System.setProperty("http.proxyPort", "1");
		chooseCity(a, "上海");
		TestSupport.waitFor(() -> a.findViewById(R.id.again_textview).getVisibility() == View.VISIBLE);
		// A failed reload for a new city empties the list, leaving only the header row.
		assertEquals(1, rows(a).getCount());
	}

	@Test
	public void recycledRowWithoutPictureShowsTheDefault() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 3 by 5 PNG is stored under the goods' picture path, so the row can decode it and
		// show something other than the default icon.
		Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.stored.put("upload/tea.png", png.toByteArray());
		JsonArray pics = new JsonArray();
		pics.add("upload/tea.png");
		server.find("goods", "id", "1").add("goodsPicArray", pics);
		ShopGoodsListActivity a = list(1, "特产", false);
		waitRows(a, 3);
		ListView list = rows(a);
		View row = list.getAdapter().getView(1, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.preview_imageview);
		TestSupport.waitFor(() -> image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.default_icon_160159);
		// The row view is reused for goods 2, which has no picture, and it must show the default
		// icon instead of keeping goods 1's picture.
		list.getAdapter().getView(2, row, list);
		assertEquals(R.drawable.default_icon_160159, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
