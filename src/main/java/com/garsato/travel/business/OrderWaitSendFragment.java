/*
 * Paged list of the current merchant's orders, either waiting to ship or already shipped, chosen
 * by the "type" argument. task fetches one page, and its callbacks merge the page into data. They
 * step page back when a later page is empty or fails, and show the failed view whenever the list
 * ends up empty. Pull-down and the retry view restart from page 1, and pull-up asks for the next
 * page. Waiting rows carry a ship button that opens sendDialog, and a successful send drops that
 * order from the list.
 */
package com.garsato.travel.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.OrderData;
import com.garsato.travel.dao.OrderDataResult;
import com.garsato.travel.dao.OrderGoodsData;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 商家的待发货（type 2）和已发货（type 3）订单
 */
public class OrderWaitSendFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "OrderWaitSendFragment";
	/**
	 * The value 2 shows orders waiting to ship, each with a ship button. Any other value is titled
	 * and drawn as shipped, with logistics details. The type is also appended to the request URL.
	 */
	private int type;
	/**
	 * 1-based number of the last requested page. The callbacks decrement it when a later page
	 * brings nothing or fails, so the next pull-up asks for the same page again.
	 */
	private int page = 1;
	private List<OrderData> data = new ArrayList<OrderData>();
	private RefreshListViewLayout refreshListViewLayout;
	private MyAdapter adapter = new MyAdapter();

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle; without one this line throws.
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_listview_layout, container, false);
		((ImageButton) v.findViewById(R.id.left_btn)).setOnClickListener(this);
		v.findViewById(R.id.right_btn).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.title_text)).setText(type == 2 ? "待发货" : "已发货");
		refreshListViewLayout = (RefreshListViewLayout) v.findViewById(R.id.listviewlayout);
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
		refreshListViewLayout.getAgain_textView().setOnClickListener(this);
		refreshListViewLayout.getListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				task();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request, and the callbacks undo that if the page is
				// empty or fails.
				page++;
				task();
			}
		});
		refreshListViewLayout.getListView().getRefreshableView().setAdapter(adapter);
		page = 1;
		refreshListViewLayout.First_loading();
		task();
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			backFragment();
		} else {
			page = 1;
			refreshListViewLayout.First_loading();
			task();
		}
	}

	private void task() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The current user's id goes in merchantId, and userId is sent empty.
		params.put("userId", "");
		params.put("merchantId", String.valueOf(Utils.getUser().getId()));
		params.put("curPage", String.valueOf(page));
		GsonRequest<OrderDataResult> gsonRequest = new GsonRequest<OrderDataResult>(
				"http://203.0.113.10:8080/lvyou/mobile/myOrder.htm?type=" + type, OrderDataResult.class,
				new Listener<OrderDataResult>() {
					@Override
					public void onSuccess(OrderDataResult response, boolean iscache) {
						refreshListViewLayout.UnFirst_loaded_done();
						if (response.getCode() == 0) {
							// Page 1 replaces the list. An empty later page shows the no-more
							// toast and steps back; for example, pulling up from 3 to 4 with
							// nothing returned leaves page at 3.
							if (page == 1) {
								data.clear();
							} else if (response.getData().size() == 0) {
								ToastUtil.showToast(getActivity(), R.string.loadmoreNull);
								page--;
							}
							data.addAll(response.getData());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(getActivity(), response.getMsg());
							// A failed later page steps back so it is retried next time; page 1
							// stays at 1.
							if (page > 1) page--;
						}
						// Checked after either outcome, so an empty first page also shows the
						// failed and retry view.
						if (data.size() == 0) {
							refreshListViewLayout.First_loaded_Failed();
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						refreshListViewLayout.UnFirst_loaded_done();
						// Same rollback as a server error: only pages above 1 step back.
						if (page > 1) page--;
						if (data.size() == 0) {
							refreshListViewLayout.First_loaded_Failed();
						}
						ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	/** 发货：本地物流填司机手机号，快递配送填快递公司和单号 */
	private void sendDialog(final OrderData order) {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.business_send_layout, null);
		new AlertDialog.Builder(getActivity()).setTitle("发货").setView(view)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userId", String.valueOf(Utils.getUser().getId()));
						params.put("orderId", String.valueOf(order.getId()));
						// The radio button decides the logistics type, but all three text fields
						// are sent whatever was chosen.
						params.put("logisticsType", ((RadioButton) view.findViewById(R.id.local_radio)).isChecked() ? "LOCAL" : "EXPRESS");
						params.put("driverMobile", ((EditText) view.findViewById(R.id.mobile_edittext)).getText().toString().trim());
						params.put("logisticsPartment", ((EditText) view.findViewById(R.id.partment_edittext)).getText().toString().trim());
						params.put("logisticsNumber", ((EditText) view.findViewById(R.id.number_edittext)).getText().toString().trim());
						send(order, params);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void send(final OrderData order, HashMap<String, String> params) {
		GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>("http://203.0.113.10:8080/lvyou/mobile/sendGoods.htm",
				MyResult.class, new Listener<MyResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在发货，请稍后...");
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(MyResult response, boolean iscache) {
						DismissLoadDialog();
						if (response.getCode() == 0) {
							ToastUtil.showToast(getActivity(), "发货成功");
							// The shipped order is removed from the local list instead of
							// reloading the page.
							data.remove(order);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(getActivity(), response.getMsg());
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	class MyAdapter extends BaseAdapter {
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
				// Rows are inflated once and reused. Every view in the row, including the button's
				// visibility and listener, is set again below, so a reused row shows only the
				// current order.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.business_order_item_layout, null);
			}
			final OrderData order = data.get(position);
			StringBuilder goods = new StringBuilder();
			for (OrderGoodsData line : order.getSubOrderDetails()) {
				// One line per item, written as name, " X", then the count; for example "Tea X2".
				// trim then drops the final newline.
				goods.append(line.getGoodsName()).append(" X").append(line.getGoodsCount()).append("\n");
			}
			((TextView) convertView.findViewById(R.id.number_textview)).setText("订单号：" + order.getSubOrderNumber());
			((TextView) convertView.findViewById(R.id.goods_textview)).setText(goods.toString().trim());
			((TextView) convertView.findViewById(R.id.receiver_textview)).setText(order.getRecUserName() + " "
					+ order.getRecMobile() + "\n" + order.getRecAddress());
			TextView state_textview = (TextView) convertView.findViewById(R.id.state_textview);
			Button send_button = (Button) convertView.findViewById(R.id.send_button);
			if (type == 2) {
				state_textview.setText("待发货");
				send_button.setVisibility(View.VISIBLE);
				send_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendDialog(order);
					}
				});
			} else {
				send_button.setVisibility(View.GONE);
				// Shipped rows show the getLogType text, then the driver's mobile for LOCAL
				// delivery, or the company and tracking number otherwise.
				state_textview.setText(order.getLogistics().getLogType() + " " + ("LOCAL".equals(order.getLogistics().getLogisticsType())
						? order.getLogistics().getDriverMobile()
						: order.getLogistics().getLogisticsPartment() + " " + order.getLogistics().getLogisticsNumber()));
			}
			return convertView;
		}
	}
}
