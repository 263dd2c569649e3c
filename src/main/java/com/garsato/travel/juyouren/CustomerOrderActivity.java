/*
 * Shows the current user's customer orders in a list. onCreate first builds an empty list, then
 * creates the list adapter with that same instance, then queues a network request. On a valid
 * response the callback clears and refills that list in place and notifies the adapter, so the
 * list must exist before the adapter is built and the adapter before any response arrives. A
 * loading dialog is shown while networking and dismissed on success or error. The title-bar back
 * button and the hardware back key both finish the activity.
 */
package com.garsato.travel.juyouren;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsato.travel.R;
import com.garsato.travel.adapter.LvCustomerOrderAdapter;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.CustomerOrderResult;
import com.garsato.travel.entity.CustomerOrderInfo;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netroid.Listener;
import netroid.NetroidError;

public class CustomerOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "CustomerOrderActivity";
	private TextView title;					//标题
	private ImageButton leftBtn;			//顶部部左边按钮  
	private ListView lvCustomerOrder;		//显示客户订单
	private LvCustomerOrderAdapter ctOrderAdapter;		//客户订单adapter类
	/**
	 * Single instance handed to the adapter; it is only assigned in initValiable and afterwards
	 * changed in place.
	 */
	private List<CustomerOrderInfo> customerOrderInfos;		//客户订单列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_order);
		
		//初始化变量
		initValiable();
		//初始化控件
		initView();
		//加载数据
		loadData();
	}
	
	/*
	 * 初始化变量
	 */
	private void initValiable() {
		customerOrderInfos = new ArrayList<CustomerOrderInfo>();
	}
	
	/*
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView)findViewById(R.id.title_text);
		title.setText("客户订单");
		leftBtn = (ImageButton)findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		lvCustomerOrder = (ListView)findViewById(R.id.lv_customerorder);
		ctOrderAdapter = new LvCustomerOrderAdapter(CustomerOrderActivity.this,customerOrderInfos);
		lvCustomerOrder.setAdapter(ctOrderAdapter);
	}
	
	private void loadData() {
		// The user id from Utils.getUser() is the only request parameter, sent as its decimal
		// string.
		int userid = Utils.getUser().getId();
		String request_url = "http://203.0.113.10:8080/lvyou/api/order/listGuideUserOrder.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId",String.valueOf(userid));
		GsonRequest<CustomerOrderResult> gsonRequest = new GsonRequest<CustomerOrderResult>(
				request_url, CustomerOrderResult.class,
				new Listener<CustomerOrderResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在获取客户订单数据，请稍候...");
						super.onNetworking(ishavecache);
					}
					@Override
					public void onSuccess(CustomerOrderResult response,
							boolean iscache) {
						DismissLoadDialog();
						// Anything other than a code of exactly "0000" together with non-null data
						// counts as failure, shows a toast and leaves the current list untouched.
						if (!(response.code.equals("0000")) || (response.data)==null){
							showToast("请求数据失败");
						}else {
							showLog(response.code);
							List<CustomerOrderInfo> customers = response.data;
							// Clearing before addAll means the list holds only this response's
							// orders rather than earlier rows plus new ones.
							customerOrderInfos.clear();
							customerOrderInfos.addAll(customers);
							ctOrderAdapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil
							.showToast(CustomerOrderActivity.this,VolleyErrorHelper.getMessage(error,CustomerOrderActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest,TAG);
	}
	
	private void showLog(String message) {
		Log.i(TAG, message);
	}
	
	private void showToast(String message) {
		Toast.makeText(CustomerOrderActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes directly and returns true to consume the event, so the base class
		// never handles it; every other key falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public String getMyTag() {
		return null;
	}
}
