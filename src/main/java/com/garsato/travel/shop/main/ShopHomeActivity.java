/*
 * Shows the shop's home tab: a banner pager and a grid of top-level goods categories, both filled
 * from the server, with a city button and the user's avatar in the title bar. onCreate wires the
 * views and fires task_Banner and task_gridview with state 0, and a pull-down on the scroll view
 * fires both again with state 2. Each request's listener writes into the shared lists data and
 * goodsCatesDatas, then hands them to headViewPager or notifies MyGridAdapter, which reads
 * goodsCatesDatas directly. Taps on a banner, a category or a title-bar button open other
 * activities.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.control.TabHomeFragmentManager;
import com.garsato.travel.city.list.main.CityList;
import com.garsato.travel.dao.BannerData;
import com.garsato.travel.dao.BannerResult;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodsCatesData;
import com.garsato.travel.dao.GoodsCatesResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.CircleImageView;
import com.garsato.travel.widget.InputMethodRelativeLayout;
import com.garsato.travel.widget.MyHeadViewPager;
import com.garsato.travel.widget.ShopHomeHeadViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

import netroid.Listener;
import netroid.NetroidError;

public class ShopHomeActivity extends BaseFragmentActivity implements
		View.OnClickListener, MyHeadViewPager.OnSingleTouchListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout title_layout;
	private ImageButton location_Button;
	private PullToRefreshScrollView scrollView;
	private ShopHomeHeadViewPager headViewPager;
	private InputMethodRelativeLayout root_layout;
	private GridView gridView;
	private MyGridAdapter adapter;
	private CircleImageView head_ImageView;

	/**
	 * Banners from the last accepted response. onSingleTouch uses the pager's current item as an
	 * index into this list, so it must keep the same order as the list passed to
	 * headViewPager.Loading.
	 */
	private ArrayList<BannerData> data = new ArrayList<BannerData>();
	/**
	 * Top-level categories behind MyGridAdapter. Grid positions index it directly in onItemClick
	 * and getView, so every change here is followed by notifyDataSetChanged.
	 */
	private ArrayList<GoodsCatesData> goodsCatesDatas = new ArrayList<GoodsCatesData>();

	public static final String TAG = "ShopHomeActivity";

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Content视图
		setContentView(R.layout.shop_home_layout);
		// Registers this activity with TabHomeFragmentManager; while tab 0 is current,
		// ShopMainActivity.onActivityResult calls onTabActivityResult on the activity it gets from
		// that manager.
		TabHomeFragmentManager.getInstance().setFragmentActivity(this);
		title_layout = (RelativeLayout) findViewById(R.id.title);
		location_Button = (ImageButton) findViewById(R.id.left_btn);
		location_Button.setOnClickListener(this);
		head_ImageView = (CircleImageView) findViewById(R.id.head_ImageView);
		head_ImageView.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pull-down is enabled, which is why onPullUpToRefresh below has no body.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		headViewPager = (ShopHomeHeadViewPager) findViewById(R.id.head_viewpager);
		headViewPager.setListener(this);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Both sections reload with state 2. Only the banner callbacks call
						// onRefreshComplete, so the indicator stops when the banner request ends,
						// whatever happens to the category request.
						task_Banner(2);
						task_gridview(2);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
		gridView = (GridView) findViewById(R.id.grid_main);
		gridView.setOnItemClickListener(this);
		adapter = new MyGridAdapter();
		gridView.setAdapter(adapter);
		// State 0 is the first load. It and the pull-down (state 2) replace the banner list.
		task_Banner(0);
		task_gridview(0);
		// The avatar URL is the server base path followed by the current user's logo path from
		// Utils.getUser().
		VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/" + Utils.getUser().getLogoUrl(), head_ImageView, ImageLoaderManager.getInstance().getHeadOptions());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Categories whose name contains "需求" open RequirementsActivity with ismyself false
		// instead of a goods list.
		if (goodsCatesDatas.get(position).getName().contains("需求")) {
			Intent needIntent = new Intent(this, RequirementsActivity.class);
			needIntent.putExtra("ismyself", false);
			startActivity(needIntent);
		} else {
			Intent intent = new Intent(this, ShopGoodsListActivity.class);
			intent.putExtra("id", goodsCatesDatas.get(position).getId());
			intent.putExtra("pid", goodsCatesDatas.get(position).getpId());
			intent.putExtra("name", goodsCatesDatas.get(position).getName());
			intent.putExtra("need_tab", true);
			// started from the tab host so the result is routed back via onTabActivityResult
			getParent().startActivityForResult(intent, 10);
		}
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request 10 is the goods list started in onItemClick. If it returns
		// BuySuccessFragment.ORDERLIST, this page opens ShopOrderActivity with type 0 and
		// leftbutton true. super is called for every result.
		if (requestCode == 10 && resultCode == BuySuccessFragment.ORDERLIST) {
			Intent allIntent = new Intent(this, ShopOrderActivity.class);
			allIntent.putExtra("leftbutton", true);
			allIntent.putExtra("type", 0);
			startActivity(allIntent);
		}
		super.onTabActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			Intent intent = new Intent(this, CityList.class);
			// The city picker is started with request code 102; onTabActivityResult in this class
			// only acts on code 10.
			startActivityForResult(intent, 102);
			break;
		case R.id.head_ImageView:
			Intent myself_intent = new Intent(ShopHomeActivity.this,
					MySelfFragmentActivity.class);
			startActivity(myself_intent);
			break;
		}
	}

	@Override
	public void onSingleTouch(int currentItem) {
		Intent intent = new Intent(this, DetailActivity.class);
		// currentItem is used directly as an index into data. Only the goods name and id are
		// copied into a new GoodData, and from here on the local variable named data hides the
		// banner list field.
		BannerData bannerData = data.get(currentItem);
		GoodData data = new GoodData();
		data.setGoodsName(bannerData.getGoodsName());
		data.setId(bannerData.getGoodsId());
		intent.putExtra("data", data);
		startActivity(intent);
	}

	/**
	 * Loads the banners. State 0 is the first load, 2 is a pull-down, and 5 also forces an update.
	 * States 0 and 2 replace the shown banners; other states just end the refresh indicator.
	 */
	private void task_Banner(final int state) {
		String url = "http://203.0.113.10:8080/lvyou/mobile/banner.htm";

		GsonRequest<BannerResult> gsonRequest = new GsonRequest<BannerResult>(
				url, BannerResult.class, new Listener<BannerResult>() {

					@Override
					public void onNetworking(boolean ishavecache) {
						if (state == 0) {
						}
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(BannerResult response, boolean iscache) {
						// The pull indicator is ended first on every response, for any code and
						// state.
						scrollView.onRefreshComplete();
						if (response.getCode() == 0) {
							// 成功
							if (state == 0 || state == 2) {
								data.clear();
								data.addAll(response.getData());
								headViewPager.Loading(data);
							}
						} else {

							ToastUtil.showToast(ShopHomeActivity.this,
									response.getMsg());
							// On a non-zero code the server message is shown, and only a cached
							// answer on the first load still fills the pager. A failed pull-down
							// therefore leaves the current banners in place.
							if (state == 0 && iscache) {
								data.clear();
								data.addAll(response.getData());
								headViewPager.Loading(data);
							}
						}
					}

					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// On a request error a message from VolleyErrorHelper is shown and the
						// indicator ends; the banners already shown are kept.
						scrollView.onRefreshComplete();
						ToastUtil.showToast(
								ShopHomeActivity.this,
								VolleyErrorHelper.getMessage(error,
										ShopHomeActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				});
		// Example: task_Banner(2) from a pull-down sets force update, while task_Banner(0) from
		// onCreate leaves it unset. Only 0 and 2 are passed anywhere in this class.
		if (state == 2 || state == 5) {
			gsonRequest.setForceUpdate(true);
		}
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);

	}

	/**
	 * Loads the top-level categories (pCateId=0) for the grid. It uses the same states as
	 * task_Banner, and force update is set for 2 or 5. Unlike the banner loader, it never ends the
	 * pull indicator.
	 */
	private void task_gridview(final int state) {
		String url = "http://203.0.113.10:8080/lvyou/mobile/goodsCates.htm?pCateId=0";

		GsonRequest<GoodsCatesResult> gsonRequest = new GsonRequest<GoodsCatesResult>(
				url, GoodsCatesResult.class,
				new Listener<GoodsCatesResult>() {

					@Override
					public void onNetworking(boolean ishavecache) {
						if (state == 0) {
						}
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(GoodsCatesResult response,
							boolean iscache) {
						// With code 0, state 0 replaces the list whether the answer came from
						// cache or network, and state 2 does the same. Any other state leaves the
						// grid as it is.
						if (response.getCode() == 0) {
							if (state == 0) {
								if (iscache) {
									goodsCatesDatas.clear();
									goodsCatesDatas
											.addAll(response.getData());
									adapter.notifyDataSetChanged();
								} else {
									goodsCatesDatas.clear();
									goodsCatesDatas
											.addAll(response.getData());
									adapter.notifyDataSetChanged();
								}
							}
							if (state == 2) {
								goodsCatesDatas.clear();
								goodsCatesDatas.addAll(response.getData());
								adapter.notifyDataSetChanged();
							}
						} else {
							// A non-zero code only shows the server message, and the grid keeps
							// its previous categories. This holds even for a cached answer on the
							// first load.
							ToastUtil.showToast(ShopHomeActivity.this,
									response.getMsg());
						}
					}

					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// On an error only a message is shown; goodsCatesDatas and the grid stay
						// unchanged.
						ToastUtil.showToast(
								ShopHomeActivity.this,
								VolleyErrorHelper.getMessage(error,
										ShopHomeActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				});
		if (state == 2 || state == 5) {
			gsonRequest.setForceUpdate(true);
		}
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);

	}

	
	/**
	 * Builds one cell per category. getItem and getItemId carry no data, so clicks are resolved by
	 * position against goodsCatesDatas.
	 */
	protected class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsCatesDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is not reused, so a cell holds
			// no state from earlier calls.
			View view = View.inflate(ShopHomeActivity.this,
					R.layout.shop_home_gridview_item_layout, null);
			TextView title = (TextView) view.findViewById(R.id.name_textview);
			title.setText(goodsCatesDatas.get(position).getName());
			ImageView image_ImageView = (ImageView) view
					.findViewById(R.id.icon_imageview);
			// The icon URL is the server base path plus the category's imgUrl, loaded with the
			// grid image options.
			VolleyManager.getInstance().displayImage(  "http://203.0.113.10:8080/lvyou/" + goodsCatesDatas.get(position).getImgUrl(),image_ImageView,ImageLoaderManager.getInstance().getGridOptions() );
			return view;
		}

	}

}
