/*
 * Lists goods of the requirement category by name: either the signed-in user's own goods or the
 * category found on the server. onCreate picks the path. The own-goods request goes straight to
 * task_goods; otherwise task_cates first loads the top-level categories and chains into task_goods
 * with the matching category id. task_goods refills data and the string adapter in the same order,
 * so a tapped position indexes data directly for the GoodData sent to DetailActivity.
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
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDataResult;
import com.garsato.travel.dao.GoodsCatesData;
import com.garsato.travel.dao.GoodsCatesResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.ArrayList;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 需求：“需求”分类下的商品，extra ismyself为true时是自己发布的商品；点击打开商品详情
 */
public class RequirementsActivity extends BaseFragmentActivity {
	public static final String TAG = "RequirementsActivity";
	/**
	 * Kept parallel to adapter: entry i here is the goods whose name is row i.
	 */
	private ArrayList<GoodData> data = new ArrayList<GoodData>();
	private ArrayAdapter<String> adapter;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		boolean ismyself = getIntent().getBooleanExtra("ismyself", false);
		((TextView) findViewById(R.id.title_text)).setText(ismyself ? "我的需求" : "需求");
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
				// Relies on data and adapter having been rebuilt together in task_goods.
				startActivity(new Intent(RequirementsActivity.this, DetailActivity.class).putExtra("data", data.get(position)));
			}
		});
		// The own-goods path queries by the user id placed on the URL in a single request; the
		// other path needs two requests in sequence.
		if (ismyself) {
			task_goods("http://203.0.113.10:8080/lvyou/mobile/goodsFshop.htm?userId=" + Utils.getUser().getId());
		} else {
			task_cates();
		}
	}

	/** 一级分类里名字含“需求”的那个，再取它的商品 */
	private void task_cates() {
		VolleyManager.getInstance().addToRequestQueue(new GsonRequest<GoodsCatesResult>(
				"http://203.0.113.10:8080/lvyou/mobile/goodsCates.htm?pCateId=0", GoodsCatesResult.class,
				new Listener<GoodsCatesResult>() {
					@Override
					public void onSuccess(GoodsCatesResult response, boolean iscache) {
						if (response.getCode() != 0) {
							ToastUtil.showToast(RequirementsActivity.this, response.getMsg());
							return;
						}
						// Only the first category whose name contains the word is used, and the
						// return stops the loop after chaining. If none matches, no goods request
						// is made and the list stays empty with no message.
						for (GoodsCatesData cate : response.getData()) {
							if (cate.getName().contains("需求")) {
								task_goods("http://203.0.113.10:8080/lvyou/mobile/searchGoods.htm?secondCateId=0&firstCateId=" + cate.getId());
								return;
							}
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						ToastUtil.showToast(RequirementsActivity.this, VolleyErrorHelper.getMessage(error, RequirementsActivity.this));
					}
				}), TAG);
	}

	private void task_goods(String url) {
		GsonRequest<GoodDataResult> request = new GsonRequest<GoodDataResult>(url, GoodDataResult.class,
				new Listener<GoodDataResult>() {
					@Override
					public void onSuccess(GoodDataResult response, boolean iscache) {
						if (response.getCode() != 0) {
							ToastUtil.showToast(RequirementsActivity.this, response.getMsg());
							return;
						}
						// Clearing data and adapter together keeps them the same length and order,
						// which onItemClick depends on.
						data.clear();
						data.addAll(response.getData());
						adapter.clear();
						for (GoodData good : data) {
							adapter.add(good.getGoodsName());
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						ToastUtil.showToast(RequirementsActivity.this, VolleyErrorHelper.getMessage(error, RequirementsActivity.this));
					}
				});
		request.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(request, TAG);
	}
}
