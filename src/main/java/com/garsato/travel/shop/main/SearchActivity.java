/*
 * Searches goods by the typed keyword and lists the name and price of each hit. Tapping a hit
 * opens DetailActivity for a result under request code 10. Each search replaces the adapter
 * contents with the first page of hits. The load dialog spans the request, from onNetworking to
 * onSuccess or onError.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDataResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

/** Goods search by keyword (searchGoods.htm); a row opens the detail, whose results 11/12 pass back as the goods list passes them. */
public class SearchActivity extends BaseFragmentActivity {
	public static final String TAG = "SearchActivity";
	private ArrayAdapter<GoodData> adapter;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		((TextView) findViewById(R.id.title_text)).setText("搜索");
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText keyword = (EditText) findViewById(R.id.keyword_edittext);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close_key();
				task(keyword.getText().toString().trim());
			}
		});
		// getView is overridden, so rows show the goods name and price instead of the adapter's
		// default text for each item. Rows are reused through convertView.
		adapter = new ArrayAdapter<GoodData>(this, R.layout.search_item_layout) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.search_item_layout, parent, false);
				}
				GoodData good = getItem(position);
				((TextView) convertView.findViewById(R.id.title_textview)).setText(good.getGoodsName());
				((TextView) convertView.findViewById(R.id.now_price)).setText("￥" + good.getPrice().getValue());
				return convertView;
			}
		};
		ListView listview = (ListView) findViewById(R.id.search_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
				// The GoodData itself goes in as the "data" extra, which requires it to be
				// Serializable or Parcelable.
				intent.putExtra("data", adapter.getItem(position));
				startActivityForResult(intent, 10);
			}
		});
	}

	private void task(String keyword) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		// Always asks for page 1, so only the first page of hits is ever listed.
		params.put("curPage", "1");
		GsonRequest<GoodDataResult> request = new GsonRequest<GoodDataResult>("http://203.0.113.10:8080/lvyou/mobile/searchGoods.htm",
				GoodDataResult.class, new Listener<GoodDataResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在搜索，请稍后...");
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(GoodDataResult response, boolean iscache) {
						DismissLoadDialog();
						if (response.getCode() != 0) {
							ToastUtil.showToast(SearchActivity.this, response.getMsg());
							return;
						}
						// Results replace the previous search; an empty result still clears the
						// list before the toast.
						adapter.clear();
						adapter.addAll(response.getData());
						if (response.getData().isEmpty()) {
							ToastUtil.showToast(SearchActivity.this, "没有找到相关商品");
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(SearchActivity.this, VolleyErrorHelper.getMessage(error, SearchActivity.this));
						super.onError(error, iscache);
					}
				}, params);
		request.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(request, TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: the detail returns ORDERLIST, so this screen sets it as its own result and
		// closes, handing the code up to its caller. BACKHOME closes without setting a result, and
		// any other code leaves the search open.
		if (requestCode == 10 && (resultCode == BuySuccessFragment.BACKHOME || resultCode == BuySuccessFragment.ORDERLIST)) {
			if (resultCode == BuySuccessFragment.ORDERLIST) {
				setResult(resultCode);
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
