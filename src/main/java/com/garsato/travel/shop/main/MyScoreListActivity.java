/*
 * Lists the signed-in user's score records page by page: pull down reloads page one and pull up
 * appends the next page. The pull listeners and task share the page field and the data list. A
 * listener sets page first, then task sends it and, in its callbacks, either replaces or extends
 * data, stepping page back when nothing new arrives. The adapter reads data directly, so each
 * change ends with notifyDataSetChanged.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.ScoreRecList;
import com.garsato.travel.dao.ScoreRecListResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 积分记录（extra type：0积分，1 VIP积分），下拉刷新，上拉加载更多
 */
public class MyScoreListActivity extends BaseFragmentActivity {
	public static final String TAG = "MyScoreListActivity";
	private final ArrayList<ScoreRecList> data = new ArrayList<ScoreRecList>();
	private RefreshListViewLayout refreshListViewLayout;
	private BaseAdapter adapter;
	private int type;
	/**
	 * Number of the last requested page, counting from 1; task reads it, so it must be set before
	 * each call.
	 */
	private int page = 1;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.title_text)).setText(type == 1 ? "我的VIP积分" : "我的积分");
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshListViewLayout = (RefreshListViewLayout) findViewById(R.id.listviewlayout);
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
		refreshListViewLayout.getAgain_textView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry after a failed first load starts over at page 1, the same as a pull down.
				page = 1;
				task(false);
			}
		});
		refreshListViewLayout.getListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				task(false);
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Advances before the request; task's callbacks step it back if that page fails or
				// comes back empty.
				page++;
				task(true);
			}
		});
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.score_list_item_layout, parent, false);
				}
				ScoreRecList rec = data.get(position);
				// A negative value is spent points and gets the label "使用"; any other value gets
				// "获得" and a leading plus, so -20.0 shows as "-20.0" and 15.0 as "+15.0". The
				// order number is appended only when the record has a tour order.
				double value = rec.getScore().getValue();
				((TextView) convertView.findViewById(R.id.name_textview)).setText((value < 0 ? "使用" : "获得")
						+ (rec.getTourOrder() == null ? "" : "  订单" + rec.getTourOrder().getOrderNumber()));
				((TextView) convertView.findViewById(R.id.time_textview)).setText(rec.getCreateDate());
				((TextView) convertView.findViewById(R.id.score_textview)).setText((value < 0 ? "" : "+") + value);
				return convertView;
			}
		};
		refreshListViewLayout.getListView().getRefreshableView().setAdapter(adapter);
		refreshListViewLayout.First_loading();
		task(false);
	}

	/**
	 * With more true the requested page is appended; with false the list is replaced by page 1.
	 */
	private void task(final boolean more) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", Utils.getUser().getId() + "");
		params.put("type", type + "");
		params.put("curPage", page + "");
		GsonRequest<ScoreRecListResult> gsonRequest = new GsonRequest<ScoreRecListResult>(
				"http://203.0.113.10:8080/lvyou/mobile/scoreRecList.htm", ScoreRecListResult.class,
				new Listener<ScoreRecListResult>() {
					@Override
					public void onSuccess(ScoreRecListResult response, boolean iscache) {
						refreshListViewLayout.First_loaded_Success();
						if (response.getCode() != 0) {
							ToastUtil.showToast(MyScoreListActivity.this, response.getMsg());
							// Steps back past the page that was not delivered.
							if (more) page--;
							return;
						}
						// Example: with pages 1 and 2 shown, a pull up asks for page 3. An empty
						// reply toasts and returns page to 2, so the next pull up asks for page 3
						// again.
						if (more && response.getData().size() == 0) {
							ToastUtil.showToast(MyScoreListActivity.this, R.string.loadmoreNull);
							page--;
						}
						// A reload replaces the rows; only an append keeps the old ones.
						if (!more) {
							data.clear();
						}
						data.addAll(response.getData());
						adapter.notifyDataSetChanged();
						// If nothing at all is left to show, even after a successful call, the
						// layout switches to its failed state.
						if (data.size() == 0) {
							refreshListViewLayout.First_loaded_Failed();
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						refreshListViewLayout.UnFirst_loaded_done();
						// Same rollback as in onSuccess, so a failed page can be requested again.
						if (more) page--;
						if (data.size() == 0) {
							refreshListViewLayout.First_loaded_Failed();
						}
						ToastUtil.showToast(MyScoreListActivity.this, VolleyErrorHelper.getMessage(error, MyScoreListActivity.this));
						super.onError(error, iscache);
					}
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
}
