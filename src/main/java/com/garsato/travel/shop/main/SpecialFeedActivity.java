/*
 * Lists the goods names from the banner entries and opens the goods detail for a tapped row. The
 * banner request is queued once in onCreate. Its success handler refills data and the adapter in
 * the same order, so a tapped position picks the matching BannerData.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.BannerData;
import com.garsato.travel.dao.BannerResult;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.ArrayList;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 特色推荐：首页banner里的商品列表，点击打开商品详情
 */
public class SpecialFeedActivity extends BaseFragmentActivity {
	public static final String TAG = "SpecialFeedActivity";
	/**
	 * Index i here matches row i of adapter.
	 */
	private ArrayList<BannerData> data = new ArrayList<BannerData>();
	private ArrayAdapter<String> adapter;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		((TextView) findViewById(R.id.title_text)).setText("特色推荐");
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail gets a new GoodData that carries only the banner's goods name and
				// goods id, not a full goods record.
				GoodData good = new GoodData();
				good.setGoodsName(data.get(position).getGoodsName());
				good.setId(data.get(position).getGoodsId());
				startActivity(new Intent(SpecialFeedActivity.this, DetailActivity.class).putExtra("data", good));
			}
		});
		GsonRequest<BannerResult> request = new GsonRequest<BannerResult>("http://203.0.113.10:8080/lvyou/mobile/banner.htm",
				BannerResult.class, new Listener<BannerResult>() {
					@Override
					public void onSuccess(BannerResult response, boolean iscache) {
						// A nonzero code shows the server message and keeps the current rows.
						if (response.getCode() != 0) {
							ToastUtil.showToast(SpecialFeedActivity.this, response.getMsg());
							return;
						}
						data.clear();
						data.addAll(response.getData());
						adapter.clear();
						for (BannerData banner : data) {
							adapter.add(banner.getGoodsName());
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// Errors only toast; the screen has no retry path, so the list stays as it
						// was.
						ToastUtil.showToast(SpecialFeedActivity.this, VolleyErrorHelper.getMessage(error, SpecialFeedActivity.this));
					}
				});
		VolleyManager.getInstance().addToRequestQueue(request, TAG);
	}
}
