/*
 * Shows the user's shop orders in a pull-to-refresh list. The "type" extra filters it: 0 all, 1
 * unpaid, 3 awaiting receipt, 4 received, 5 returns and exchanges. That value picks the title, the
 * endpoint and which buttons each row gets. task() loads pages into the shared data list that
 * MyAdapter renders: pulling down reloads page 1, pulling up appends the next page, and page is
 * stepped back when a load-more fails or comes back empty. Row buttons start payment,
 * cancellation, receipt confirmation, appraisal and return flows; successful actions post
 * REQUESTREFRESH to the handler, which reloads page 1. Whether the user acts as buyer or merchant
 * comes from the tour user type and two fragment managers' business-entry flags, and it changes
 * both the request parameters and the buttons.
 */
package com.garsato.travel.shop.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.OnTabActivityResultListener;
import com.garsato.travel.base.fragment.control.BusinessFragmentManager;
import com.garsato.travel.base.fragment.control.JuyourenFragmentManager;
import com.garsato.travel.base.fragment.control.TabOrderFragmentManager;
import com.garsato.travel.dao.CreateOrderData;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDetailResult;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.OrderData;
import com.garsato.travel.dao.OrderDataResult;
import com.garsato.travel.dao.OrderGoodsData;
import com.garsato.travel.dao.RefundOrder;
import com.garsato.travel.dao.UserData;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.DialogTool;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netroid.Listener;
import netroid.NetroidError;

public class ShopOrderActivity extends   BaseFragmentActivity implements OnClickListener, OnTabActivityResultListener{
	/**
	 * Returned by getMyTag and also used as the queue tag for every request this activity adds to
	 * VolleyManager.
	 */
	public static final String TAG = "ShopOrderActivity";
	@Override
	public String getMyTag() {
		return TAG;
	}
	/**
	 * Wraps the pull-to-refresh list together with its first-load, empty and retry views; the
	 * retry text is wired to task(0) in onCreate.
	 */
	private RefreshListViewLayout refreshListViewLayout;
	private LayoutInflater mInflater;
	private MyAdapter adapter;
	/**
	 * Backing list shared by the request callbacks and MyAdapter: callbacks clear, replace or
	 * append to it, then call notifyDataSetChanged, and the adapter reads it directly by position.
	 */
	private List<OrderData> data=new ArrayList<OrderData>();
	/**
	 * One-based page number sent as curPage. It is incremented before a load-more request and
	 * decremented again when that request errors, returns a non-zero code or returns an empty
	 * page, so it stays on the last page actually shown.
	 */
	private int page=1;
	/**
	 * Order filter from the "type" extra; 5 switches task() to the refund orders endpoint and
	 * makes rows show the refund order number.
	 */
	private int type=0;
	/**
	 * True when opened standalone with a visible back button. False means the screen is hosted in
	 * a tab: screens opened for a result are then started through getParent(), and
	 * TabOrderFragmentManager is given this activity.
	 */
	private boolean leftbutton_show;
	/**
	 * Logged-in user, read once in onCreate; its id and tour user type decide the request
	 * parameters and which row buttons appear.
	 */
	private UserData userData;
	/**
	 * Request code used for child screens, and also the Handler message id that triggers a page-1
	 * reload.
	 */
	public static final int REQUESTREFRESH=10;
	/**
	 * Result code a child screen returns to ask for a reload; it is also the request code used
	 * when opening a goods detail screen.
	 */
	public static final int ONRESULTREFRESH=11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		type=getIntent().getIntExtra("type",0);//0:全部订单 1:待付款 3:待收货 4:已收货 5:退换货
		userData=Utils.getUser();
		leftbutton_show=getIntent().getBooleanExtra("leftbutton",false);
		mInflater = LayoutInflater.from(this);
		//left
		ImageButton back_Button=(ImageButton)findViewById(R.id.left_btn);
		if (leftbutton_show) {
			back_Button.setVisibility(View.VISIBLE);
			back_Button.setOnClickListener(this);
		}else{
			// Without a back button the activity is registered with the tab order manager and the
			// back button is hidden.
			TabOrderFragmentManager.getInstance().setFragmentActivity(this);
			back_Button.setVisibility(View.GONE);
		}
		
		//right
		TextView right_View=(TextView)findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);

		// The search button is only visible for type 0; types 1, 3, 4 and 5 hide it below. For
		// type 2 or any other value neither the title nor the button's visibility is set here.
		ImageButton right_Button=(ImageButton)findViewById(R.id.right_imageview_btn);
		right_Button.setBackgroundResource(R.drawable.btn_search_select);
		right_Button.setOnClickListener(this);
		
		TextView title_View=(TextView)findViewById(R.id.title_text);
		if (type==0) {
			title_View.setText("全部订单");
			right_Button.setVisibility(View.VISIBLE);
		}
		if (type==1) {
			title_View.setText("待付款");
			right_Button.setVisibility(View.GONE);
		}
		if (type==3) {
			title_View.setText("待收货");
			right_Button.setVisibility(View.GONE);
		}
		if (type==4) {
			title_View.setText("已收货");
			right_Button.setVisibility(View.GONE);
		}
		if (type==5) {
			title_View.setText("退换货");
			right_Button.setVisibility(View.GONE);
		}
		
		refreshListViewLayout=(RefreshListViewLayout)findViewById(R.id.listviewlayout);
		// The pop view area of the shared list layout is not used on this screen.
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
		
		PullToRefreshListView mPullRefreshListView=refreshListViewLayout.getListView();
		refreshListViewLayout.getAgain_textView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry repeats the first load (state 0), which clears the list and shows either
				// cached data or the full loading view.
				task(0);
			}
		});
		ListView listview=mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting page first makes the refresh request page 1; state 2 then replaces the
				// list instead of appending to it.
				page=1;
				task(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				//上拉加载下一页
				page++;
				// State 5 appends the result; when the request fails or the page is empty, page is
				// decremented again in the callbacks.
				task(5);
			}
		
		});
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClickListener());
		// Initial load in state 0; a cached response may fill the list before the network one
		// arrives.
		task(0);
	}

	/**
	 * Central reload point: a REQUESTREFRESH message resets page to 1 and runs a forced refresh
	 * (state 2). Action callbacks and onTabActivityResult send this message instead of calling
	 * task directly.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==REQUESTREFRESH) {
				page=1;
				task(2);
				}
			super.handleMessage(msg);
		};
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_imageview_btn:
			Intent intent = new Intent(ShopOrderActivity.this,SearchActivity.class);
			// When hosted in a tab, the search screen is started from the parent activity;
			// otherwise it is started from this activity.
			if (false==leftbutton_show) {
				getParent().startActivityForResult(intent, REQUESTREFRESH);
			}else {
				startActivityForResult(intent, REQUESTREFRESH);
			}
			break;
		}
	}

	/**
	 * state selects how the response is applied: 0 is the first load (may use cache, drives the
	 * loading views), 2 is a pull-down refresh that replaces data, 5 is a load-more that appends.
	 * Type 5 uses the refund orders endpoint; every other type passes type as a query parameter.
	 */
	private void  task(final int state){
		String url="";
		if (type==5) {
			url="http://203.0.113.10:8080/lvyou/mobile/refundOrders.htm";
		}else {
			url="http://203.0.113.10:8080/lvyou/mobile/myOrder.htm?type="+type;
		}

		
		HashMap<String, String> params=new HashMap<String, String>();
		// Buyer case: tour user types 1, 4, 5 or 7; types 2 or 3 when JuyourenFragmentManager
		// reports no business entry; or type 6 when BusinessFragmentManager reports none. The user
		// id goes in userId and merchantId is empty. The else-if is the merchant mirror, with the
		// id sent as merchantId. A type outside 1 to 7 gets neither key, only curPage.
		if (userData.getTourUserType()==1||userData.getTourUserType()==4||userData.getTourUserType()==5||userData.getTourUserType()==7
				||((userData.getTourUserType()==2||userData.getTourUserType()==3)&&!JuyourenFragmentManager.getInstance().isIsentryBuess())
				||(userData.getTourUserType()==6&&!BusinessFragmentManager.getInstance().isIsentryBuess())) {
			params.put("userId",""+userData.getId());
			params.put("merchantId","");
		}else if (((userData.getTourUserType()==2||userData.getTourUserType()==3)&&JuyourenFragmentManager.getInstance().isIsentryBuess())
				||(userData.getTourUserType()==6&&BusinessFragmentManager.getInstance().isIsentryBuess())) {
			params.put("userId","");
			params.put("merchantId",""+userData.getId());
		}
		params.put("curPage",""+page);
		
		GsonRequest<OrderDataResult> gsonRequest = new GsonRequest<OrderDataResult>(url,
				OrderDataResult.class,new Listener<OrderDataResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						// Only the first load clears the list here. It shows the full-screen
						// loading view when no cache exists, and the lighter one when cached rows
						// can be shown first.
						if (state==0) {
							data.clear();
							if (false==ishavecache) {
								refreshListViewLayout.First_loading();
							}
							else {
								refreshListViewLayout.UnFirst_loading();
							}
						}
						super.onNetworking(ishavecache);
					}
					

					@Override
					public void onSuccess(OrderDataResult response,
							boolean iscache) {
						// Code 0 is success; any other code shows the server's message in the else
						// branch.
						if (response.getCode() == 0) {
							if (state==0) {
								// A cached state-0 response only fills the list. A network
								// response also ends the first-loading view and switches to the
								// failed/empty view when the list is empty.
								if (iscache) {
									data.clear();
									data.addAll(response.getData());
									adapter.notifyDataSetChanged();
								}else {
									refreshListViewLayout.First_loaded_Success();
									data.clear();
									data.addAll(response.getData());
									adapter.notifyDataSetChanged();
									if (data.size()==0) {
										refreshListViewLayout.First_loaded_Failed();
									}
								}
							}
							// A refresh replaces the whole list with page 1 and shows the empty
							// view when nothing came back.
							if (state==2){
								refreshListViewLayout.UnFirst_loaded_done();
								data.clear();
								data.addAll(response.getData());
								adapter.notifyDataSetChanged();
								if (data.size()==0) {
									refreshListViewLayout.First_loaded_Failed();
								}
							}
							// Load-more on an empty page shows a toast and undoes the increment.
							// For example, page 3 returning nothing puts page back to 2, so the
							// next pull asks for 3 again. Rows are appended, never replaced.
							if (state==5) {
								refreshListViewLayout.UnFirst_loaded_done();
								if (response.getData().size()==0) {
									ToastUtil.showToast(ShopOrderActivity.this, R.string.loadmoreNull);
									page--;
								}
								data.addAll(response.getData());
								adapter.notifyDataSetChanged();
								if (data.size()==0) {
									refreshListViewLayout.First_loaded_Failed();
								}
							}
							
						}else {
							// For a non-zero code, load-more undoes its page increment. For state
							// 0, a cached reply switches straight to the failed view, while a
							// network reply ends loading and shows it only if no rows are listed.
							ToastUtil.showToast(ShopOrderActivity.this,response.getMsg());
							if (state==5) page--;
							if (state==0) {
								if (iscache) {
									refreshListViewLayout.First_loaded_Failed();
								}else {
									refreshListViewLayout.UnFirst_loaded_done();
									if (data.size()==0) {
										refreshListViewLayout.First_loaded_Failed();
									}
								}
							}
							if (state==2||state==5) refreshListViewLayout.UnFirst_loaded_done();
						}
					}

					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// On a network error, rows already listed stay visible; the failed view
						// appears only when the list is empty, and a failed load-more gives back
						// its page.
						refreshListViewLayout.UnFirst_loaded_done();
						if (state==5) page--;
						
						if (data.size()==0) {
							refreshListViewLayout.First_loaded_Failed();
						}
						ToastUtil.showToast(ShopOrderActivity.this,VolleyErrorHelper.getMessage(error, ShopOrderActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				}, params);

		// Refresh and load-more force a network fetch; only the first load (state 0) leaves this
		// unset and can be answered from cache.
		if (state==2||state==5) {
			gsonRequest.setForceUpdate(true);
		}
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	/**
	 * Marks one sub-order as received for this user. A blocking "please wait" dialog is shown
	 * while the request runs and dismissed on success, error or cancel. Code 0 posts
	 * REQUESTREFRESH so the row reappears in its new state.
	 */
	private void task_received(int subOrderId){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("subOrderId", ""+subOrderId);
		params.put("userId", ""+userData.getId());
		String url="http://203.0.113.10:8080/lvyou/mobile/received.htm";
		GsonRequest<GoodDetailResult> gsonRequest = new GsonRequest<GoodDetailResult>(url,
				GoodDetailResult.class,new Listener<GoodDetailResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("请稍后...");
						super.onNetworking(ishavecache);
					}
					
					@Override
					public void onSuccess(GoodDetailResult response,
							boolean iscache) {
						DismissLoadDialog();
						if (response.getCode() == 0) {
							ToastUtil.showToast(ShopOrderActivity.this, "确认收货成功");
							handler.sendEmptyMessage(REQUESTREFRESH);
						}else {
							ToastUtil.showToast(ShopOrderActivity.this, "确认收货失败");
						}
					}
					
					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}
					
					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(ShopOrderActivity.this,VolleyErrorHelper.getMessage(error, ShopOrderActivity.this));
						super.onError(error, iscache);
					}
					
					@Override
					public void onCancel() {
						DismissLoadDialog();
						super.onCancel();
					}
				}, params);
		
			gsonRequest.setForceUpdate(true);
	
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	
	/**
	 * Sends the order id as orderId to the delete endpoint; the user sees this as cancelling the
	 * order. Success reloads page 1, and the wait dialog is closed on every outcome.
	 */
	private void task_delete(int subOrderId){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("orderId", ""+subOrderId);
		params.put("userId", ""+userData.getId());
		String url="http://203.0.113.10:8080/lvyou/mobile/delMyOrder.htm";
		GsonRequest<GoodDetailResult> gsonRequest = new GsonRequest<GoodDetailResult>(url,
				GoodDetailResult.class,new Listener<GoodDetailResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("请稍后...");
						super.onNetworking(ishavecache);
					}
					
					@Override
					public void onSuccess(GoodDetailResult response,
							boolean iscache) {
						DismissLoadDialog();
						if (response.getCode() == 0) {
							ToastUtil.showToast(ShopOrderActivity.this, "取消成功");
							handler.sendEmptyMessage(REQUESTREFRESH);
						}else {
							ToastUtil.showToast(ShopOrderActivity.this, "取消失败");
						}
					}
					
					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}
					
					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(ShopOrderActivity.this,VolleyErrorHelper.getMessage(error, ShopOrderActivity.this));
						super.onError(error, iscache);
					}
					
					@Override
					public void onCancel() {
						DismissLoadDialog();
						super.onCancel();
					}
				}, params);
		
			gsonRequest.setForceUpdate(true);
		
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	
	/**
	 * Both callers pass a view whose tag is the row's ViewHolder: the fold button gets it in
	 * getView, and the row view carries it from setTag. A null tag does nothing. It toggles the
	 * detail block and switches the label between show and hide.
	 */
	private void stationListDesClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null) {
			if (holder.fold_layout.getVisibility()==View.GONE) {
				holder.fold_layout.setVisibility(View.VISIBLE);
				holder.fold_btn.setText("隐藏详情");
			}else {
				holder.fold_layout.setVisibility(View.GONE);
				holder.fold_btn.setText("显示详情");
			}
		}
	}
	
	/**
	 * Asks for confirmation before cancelling an unpaid order; the negative button's listener is
	 * empty.
	 */
	private void  Delete(final OrderData data){
		Dialog choiceDialog  = DialogTool.createNormalDialog(this, "取消订单", "是否确认取消订单", "取消订单" ,
				 new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The Handler belongs to the thread running this click, so the request starts in a
				// later message, after dismiss() has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						task_delete(data.getId());
					}
				});
			}
			} , "再想想吧" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			choiceDialog.show();
	}
	
	/**
	 * Builds the payment payload from an unpaid order. The price is the order total plus freight,
	 * or plus 0 when freight is null: 100 and 12 give 112. The score is the sum of every
	 * sub-order's scoreUpper value. Any exception while reading these values, such as a null price
	 * or score holder, ends in a "order data error" toast instead of opening payment.
	 */
	private void DealPay(OrderData orderData){
		try {
			double goodsTotalScore=0;
			ArrayList<OrderGoodsData> sub=orderData.getSubOrderDetails();
			for(int j=0;j<sub.size();j++){
				goodsTotalScore+=sub.get(j).getScoreUpper().getValue();
			}
			CreateOrderData createOrderData=new CreateOrderData();
			createOrderData.setGoodsTotalPrice(orderData.getTotalPrice().getValue()+(orderData.getFreight()!=null?orderData.getFreight().getValue():0));
			createOrderData.setTotalscore(goodsTotalScore);
			createOrderData.setId(orderData.getId());
			createOrderData.setTourOrderId(orderData.getTourOrderId());
			createOrderData.setOrderNumber(orderData.getSubOrderNumber());
			
			// Opens the payment-choice screen with REQUESTREFRESH as the request code, so a result
			// from it comes back through onTabActivityResult.
			Intent intent=new Intent(ShopOrderActivity.this,BuyChoiceWayFragment.class);
			intent.putExtra("data", createOrderData);
			if (false==leftbutton_show) {
				getParent().startActivityForResult(intent, REQUESTREFRESH);
			}else {
				startActivityForResult(intent, REQUESTREFRESH);
			}
		}catch(Exception e){
			ToastUtil.showToast(ShopOrderActivity.this, "订单信息异常");
		}
	
	}
	
	/**
	 * Confirmation before marking a shipped order received; confirm posts task_received with the
	 * order id, and the cancel button's listener is empty.
	 */
	private void  MakeSureReceive(final OrderData data){
		Dialog choiceDialog  = DialogTool.createNormalDialog(this, "确认收货", "是否确认收货", "确认" , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						task_received(data.getId());
					}
				});
			}
			} , "取消" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		choiceDialog.show();
	}
	
	/**
	 * Opens the appraisal screen with the whole OrderData, started through the parent when hosted
	 * in a tab.
	 */
	private void  DealAppraise(OrderData orderData){
		Intent intent=new Intent(ShopOrderActivity.this,OrderAppraiseActivity.class);
		intent.putExtra("data", orderData);
		if (false==leftbutton_show) {
			getParent().startActivityForResult(intent, REQUESTREFRESH);
		}else {
			startActivityForResult(intent, REQUESTREFRESH);
		}
	}
	
	/**
	 * Merchant decision on a refund order. REFUND sends refundStatus 2, REFUND_FALSE sends 1 and
	 * REFUNDED sends 0. Any other status sends no refundStatus. The callers in this class pass
	 * only these three literals.
	 */
	private void DealReturn(int detailId,String status){
		String url;
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("refundOrderId",""+detailId);
		if (status.equals("REFUND")) {
			params.put("refundStatus","2");
		}
		if (status.equals("REFUND_FALSE")) {
			params.put("refundStatus","1");
		}
		if (status.equals("REFUNDED")) {
			params.put("refundStatus","0");
		}
		url="http://203.0.113.10:8080/lvyou/mobile/refundStatus.htm";
		
		GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>(url,
				MyResult.class,new Listener<MyResult>() {
					@Override
					public void onSuccess(MyResult response,
							boolean iscache) {
						DismissLoadDialog();
						// A null response does nothing besides closing the dialog; code 0 reloads
						// the list and any other code shows the server message.
						if (response!=null) {
							if (response.getCode()==0) {
								ToastUtil.showToast(ShopOrderActivity.this, "处理成功");
								handler.sendEmptyMessage(REQUESTREFRESH);
							}else {
								ToastUtil.showToast(ShopOrderActivity.this, response.getMsg());
							}
						}
					}
					
					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(ShopOrderActivity.this,VolleyErrorHelper.getMessage(error, ShopOrderActivity.this));
						super.onError(error, iscache);
					}
					
					@Override
					public void onCancel() {
						super.onCancel();
					}
					
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在提交，请稍后...");
						super.onNetworking(ishavecache);
					}
				}, params);
		
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	
	/**
	 * Opens the screen for entering return shipping for refund order id; same tab/standalone
	 * choice as elsewhere, with the condition written the other way round.
	 */
	private void DealOrderReturnEcpressage(int id){
		Intent intent=new Intent(ShopOrderActivity.this,OrderReturnExpressageActivity.class);
		intent.putExtra("id", id);
		if (leftbutton_show) {
			startActivityForResult(intent, REQUESTREFRESH);
		}else {
			getParent().startActivityForResult(intent, REQUESTREFRESH);
		}
	}
	
	/**
	 * Opens the return/exchange request screen for one goods item of a completed order.
	 */
	private void DealOrderWantReturn(OrderGoodsData data){
		Intent intent=new Intent(ShopOrderActivity.this,OrderWantReturnActivity.class);
		intent.putExtra("data", data);
		if (leftbutton_show) {
			startActivityForResult(intent, REQUESTREFRESH);
		}else {
			getParent().startActivityForResult(intent, REQUESTREFRESH);
		}
	}
	
	/**
	 * returnOrchange true titles the dialog as a return request, false as an exchange request.
	 * Agree sends REFUND and refuse sends REFUND_FALSE for the same refund id.
	 */
	private void dealRefundApply(boolean returnOrchange, final int id){
		String title;
		String  message;
		if (returnOrchange)  {
			title="退货处理";
			message="是否同意买家退货";
		}
		else {
			title="换货处理";
			message="是否同意买家换货";
		}
		
		Dialog choiceDialog  = DialogTool.createNormalDialog(this, title, message, "同意" , 
				 new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DealReturn(id,"REFUND");
			}
			} , "拒绝" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DealReturn(id,"REFUND_FALSE");
				}
			});
			choiceDialog.show();
	}

	
	/**
	 * After goods are sent back, the merchant confirms arrival (REFUNDED) or reports them missing
	 * or faulty (REFUND_FALSE).
	 */
	private void DealRefundRecive(final int id){
		Dialog choiceDialog  = DialogTool.createNormalDialog(this, "退货处理", "是否收到退货", "已收到" , 
				 new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DealReturn(id,"REFUNDED");
					}
					} , "未收到或有问题" , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DealReturn(id,"REFUND_FALSE");
						}
					});
					choiceDialog.show();
	}
	
	
	/**
	 * Rows are built straight from data by position; row clicks work from the view's tag, not from
	 * getItem or getItemId.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise its ViewHolder
			// comes back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=mInflater.inflate( R.layout.order_list_item_layout, null);
				holder.order_code_TextView=(TextView)convertView.findViewById(R.id.order_code);
				holder.state_textview=(TextView)convertView.findViewById(R.id.state_textview);
				
				holder.fold_layout=(LinearLayout)convertView.findViewById(R.id.fold_layout);
				holder.fold_btn=(TextView)convertView.findViewById(R.id.fold_btn);
				holder.way_layout=(LinearLayout)convertView.findViewById(R.id.way_layout);
				holder.note_layout=(LinearLayout)convertView.findViewById(R.id.note_layout);
				holder.freight_layout=(LinearLayout)convertView.findViewById(R.id.freight_layout);
				holder.freight_textview=(TextView)convertView.findViewById(R.id.freight_textview);
				holder.time_textview=(TextView)convertView.findViewById(R.id.time_textview);
				holder.way_textview=(TextView)convertView.findViewById(R.id.way_textview);
				holder.note_textview=(TextView)convertView.findViewById(R.id.note_textview);
				holder.location_way_layout=(LinearLayout)convertView.findViewById(R.id.location_way_layout);
				holder.location_mobile_textview=(TextView)convertView.findViewById(R.id.location_mobile_textview);
				holder.express_way_layout=(LinearLayout)convertView.findViewById(R.id.express_way_layout);
				holder.way_companyname_textview=(TextView)convertView.findViewById(R.id.way_companyname_textview);
				holder.way_price_textview=(TextView)convertView.findViewById(R.id.way_price_textview);
				holder.way_code_textview=(TextView)convertView.findViewById(R.id.way_code_textview);
				
				holder.total_price_TextView=(TextView)convertView.findViewById(R.id.total_price);
				
				holder.btn_layout=(RelativeLayout)convertView.findViewById(R.id.btn_layout);
				holder.submit_button_appraise=(TextView)convertView.findViewById(R.id.submit_button_appraise);
				holder.submit_button_pay=(TextView)convertView.findViewById(R.id.submit_button_pay);
				holder.submit_button_delete=(TextView)convertView.findViewById(R.id.submit_button_delete);
				holder.submit_button_Receiving=(TextView)convertView.findViewById(R.id.submit_button_Receiving);
				holder.order_layout=(LinearLayout)convertView.findViewById(R.id.order_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener and tag are set on every bind so the fold button always toggles the
			// holder of the row it now belongs to.
			holder.fold_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					stationListDesClick(v);
				}
			});
			holder.fold_btn.setTag(holder);
			
			// Recycled rows keep the visibility and text of the order shown before. The optional
			// parts are therefore hidden first, and the branches below show only what applies to
			// this order.
			holder.way_layout.setVisibility(View.GONE);
			//需要判断状态赋值 适配器判断
			holder.submit_button_delete.setVisibility(View.GONE);
			holder.submit_button_pay.setVisibility(View.GONE);
			holder.submit_button_appraise.setVisibility(View.GONE);
			holder.submit_button_Receiving.setVisibility(View.GONE);
			holder.note_layout.setVisibility(View.GONE);
			
			if (type==5) {
				holder.order_code_TextView.setText(data.get(position).getRefundOrderNumber());
			}else {
				holder.order_code_TextView.setText(data.get(position).getSubOrderNumber());
			}
			// The shown total adds freight to the order total, with 0 when freight is null: 88 and
			// 10 display as ￥98.
			holder.total_price_TextView.setText("￥"+(data.get(position).getTotalPrice().getValue()+(data.get(position).getFreight()!=null?data.get(position).getFreight().getValue():0)));
			
			if (TextUtils.isEmpty(data.get(position).getNote())==false) {
				holder.note_layout.setVisibility(View.VISIBLE);
				holder.note_textview.setText(String.valueOf(data.get(position).getNote()));
			}
			
			if (data.get(position).getFreight()!=null) {
				holder.freight_layout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(String.valueOf(data.get(position).getFreight().getValue()))) {
					holder.freight_textview.setText("0元");
				}else {
					holder.freight_textview.setText(String.valueOf(data.get(position).getFreight().getValue())+"元");
				}
			}else {
				holder.freight_layout.setVisibility(View.GONE);
			}
			
			// Goods views are rebuilt on every bind, one inflated view per sub-order, because a
			// recycled container still holds the previous order's goods.
			holder.order_layout.removeAllViews();
			final ArrayList<OrderGoodsData> subOrderDetails=data.get(position).getSubOrderDetails();
			for (int i=0;i<subOrderDetails.size();i++) {
				final OrderGoodsData subOrderdetail=subOrderDetails.get(i);
	        	final View view=mInflater.inflate(R.layout.order_goods_list_item2_layout, null);
	        	holder.order_layout.addView(view);
	        	// The sub-order in the tag is turned into a GoodData (id, name, price, images) for
	        	// the detail screen, started with ONRESULTREFRESH as the request code.
	        	view.setTag(subOrderdetail);
	        	view.setClickable(true);
	        	view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderGoodsData orderGoodsData=(OrderGoodsData)v.getTag();

						GoodData data=new GoodData();
						data.setId(orderGoodsData.getGoodsId());
						data.setGoodsName(orderGoodsData.getGoodsName());
						data.setPrice(orderGoodsData.getPrice());
						data.setGoodsPicArray(orderGoodsData.getGoodsImg());
						
						Intent intent=new Intent(ShopOrderActivity.this,DetailActivity.class);
						intent.putExtra("data", data);
						if (false==leftbutton_show) {
							getParent().startActivityForResult(intent, ONRESULTREFRESH);
						}else {
							startActivityForResult(intent, ONRESULTREFRESH);
						}
					}
				});
	        	
	        	LinearLayout note_layout =(LinearLayout)view.findViewById(R.id.note_layout);
	        	TextView note_textview=(TextView)view.findViewById(R.id.note_textview);
	        	
	        	LinearLayout refund_layout =(LinearLayout)view.findViewById(R.id.refund_layout);
	        	TextView refund_company_textview=(TextView)view.findViewById(R.id.refund_company_textview);
	        	
	        	TextView submit_button_returning=(TextView)view.findViewById(R.id.submit_button_returning);
	        	
	        	ImageView preview_imageview=(ImageView)view.findViewById(R.id.preview_imageview);
	        	TextView title_textview=(TextView)view.findViewById(R.id.title_textview);
	        	TextView now_price=(TextView)view.findViewById(R.id.now_price);
	        	TextView old_price=(TextView)view.findViewById(R.id.old_price);
	        	old_price.setVisibility(View.GONE);
	        	TextView number_textview=(TextView)view.findViewById(R.id.number_textview);
	        	
	        	// Only the first goods image is shown; its relative path is prefixed with the
	        	// server base path, otherwise a default icon is used.
	        	if (subOrderdetail.getGoodsImg().size()>0) {
					VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+subOrderdetail.getGoodsImg().get(0), preview_imageview, ImageLoaderManager.getInstance().getNormalOptions());
				}else {
					preview_imageview.setBackgroundResource(R.drawable.default_icon_160159);
				}
				title_textview.setText(subOrderdetail.getGoodsName());
				if (subOrderdetail.getPrice()!=null) {
					now_price.setText("￥"+subOrderdetail.getPrice().getValue());
				}
				
				number_textview.setText(""+subOrderdetail.getGoodsCount());
				
				// Only the first refund record of a goods item supplies the note and the return
				// shipping text (company and number).
				if (subOrderdetail.getRefundOrder()!=null&&subOrderdetail.getRefundOrder().size()>0) {
					if (TextUtils.isEmpty(subOrderdetail.getRefundOrder().get(0).getNote())==false) {
						note_layout.setVisibility(View.VISIBLE);
			        	note_textview.setText(String.valueOf(subOrderdetail.getRefundOrder().get(0).getNote()));
					}else {
						note_layout.setVisibility(View.GONE);
					}
					
					if (TextUtils.isEmpty(subOrderdetail.getRefundOrder().get(0).getLogisticsCompany())==false) {
						refund_layout.setVisibility(View.VISIBLE);
						refund_company_textview.setText(String.valueOf((subOrderdetail.getRefundOrder().get(0).getLogisticsCompany())+"  "+subOrderdetail.getRefundOrder().get(0).getLogisticsNumber()));
					}else {
						refund_layout.setVisibility(View.GONE);
					}
				}else {
					note_layout.setVisibility(View.GONE);
					refund_layout.setVisibility(View.GONE);
				}
				
				// Buyer rows show a refund-state button only in the returns list or on completed
				// orders (order state 3). Refund states here: 7 requested, 8 approved, 9 returned
				// or exchanged, 6 succeeded, 10 failed, 0 none. For 8, a visible shipping block
				// means the goods are already on the way; without one the user is asked to send
				// them.
				if ( (userData.getTourUserType()==1||userData.getTourUserType()==4||userData.getTourUserType()==5||userData.getTourUserType()==7
						||((userData.getTourUserType()==2||userData.getTourUserType()==3)&&!JuyourenFragmentManager.getInstance().isIsentryBuess())
						||(userData.getTourUserType()==6&&!BusinessFragmentManager.getInstance().isIsentryBuess()))
						) {
					if (type==5||data.get(position).getOderStuate()==3) {
						if (subOrderdetail.getRefundStuate()==7) {
							submit_button_returning.setVisibility(View.VISIBLE);
							submit_button_returning.setText("申请中");
						}else if (subOrderdetail.getRefundStuate()==8&&refund_layout.getVisibility()==View.VISIBLE) {
							submit_button_returning.setVisibility(View.VISIBLE);
							if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
								submit_button_returning.setText("换货中");
							}else {
								submit_button_returning.setText("退货中");
							}
						}else if (subOrderdetail.getRefundStuate()==8) {
							submit_button_returning.setVisibility(View.VISIBLE);
							if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
								submit_button_returning.setText("请换货");
							}else {
								submit_button_returning.setText("请退货");
							}
							
							// In the returns list each row is itself a refund order, so its own id
							// is used; in other lists the first refund record's id is used.
							if (type==5) {
								submit_button_returning.setTag(data.get(position).getId());
							}else {
								submit_button_returning.setTag(subOrderdetail.getRefundOrder().get(0).getId());
							}
							
							submit_button_returning.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									int id=(Integer)v.getTag();
									DealOrderReturnEcpressage(id);
								}
							});
						}else if (subOrderdetail.getRefundStuate()==9) {
							submit_button_returning.setVisibility(View.VISIBLE);
							if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
								submit_button_returning.setText("已换货");
							}else {
								submit_button_returning.setText("已退货");
							}
						}else if (subOrderdetail.getRefundStuate()==6) {
							submit_button_returning.setVisibility(View.VISIBLE);
							if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
								submit_button_returning.setText("换货成功");
							}else {
								submit_button_returning.setText("退货成功");
							}
						}else if (subOrderdetail.getRefundStuate()==10) {
							submit_button_returning.setVisibility(View.VISIBLE);
							if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
								submit_button_returning.setText("退换失败");
							}else {
								submit_button_returning.setText("换退失败");
							}
						}else if (subOrderdetail.getRefundStuate()==0) {
							// Refund state 0 lets the buyer start a return or exchange; the tag is
							// this same sub-order, taken again from the list by index i.
							submit_button_returning.setVisibility(View.VISIBLE);
							submit_button_returning.setText("退换货");
							submit_button_returning.setTag(data.get(position).getSubOrderDetails().get(i));
							submit_button_returning.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									OrderGoodsData data=(OrderGoodsData)v.getTag();
									DealOrderWantReturn(data);
								}
							});
						}
					}
				}else if ( ((userData.getTourUserType()==2||userData.getTourUserType()==3)&&JuyourenFragmentManager.getInstance().isIsentryBuess())
						||(userData.getTourUserType()==6&&BusinessFragmentManager.getInstance().isIsentryBuess())) {
				    if (subOrderdetail.getRefundStuate()==7) {
				    	submit_button_returning.setVisibility(View.VISIBLE);
				    	// True when the first refund record's total is 0, which the labels treat
				    	// as an exchange.
				    	boolean orderOrChange=false;
				    	if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
				    		orderOrChange=true;
						}else {
							orderOrChange=false;
						}
				    	if (orderOrChange) {
				    		submit_button_returning.setText("换货处理");
						}else {
							submit_button_returning.setText("退货处理");
						}
				    	if (type==5) {
				    		submit_button_returning.setTag(data.get(position).getId());
				    	}else {
				    		submit_button_returning.setTag(subOrderdetail.getRefundOrder().get(0).getId());
				    	}
				    	final boolean isChange=orderOrChange;
				    	submit_button_returning.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int id=(Integer)v.getTag();
								// a zero refund price means an exchange, the dialog expects true for a return
								dealRefundApply(!isChange,id);
							}
						});
				    	
					}else if (subOrderdetail.getRefundStuate()==8) {
						submit_button_returning.setVisibility(View.VISIBLE);
						submit_button_returning.setText("确认收货");
						if (type==5) {
							submit_button_returning.setTag(data.get(position).getId());
					    }else {
							submit_button_returning.setTag(subOrderdetail.getRefundOrder().get(0).getId());
					    }
						
			        	submit_button_returning.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int id=(Integer)v.getTag();
								DealRefundRecive(id);
							}
						});
					}else if (subOrderdetail.getRefundStuate()==9) {
										submit_button_returning.setVisibility(View.VISIBLE);
										if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
											submit_button_returning.setText("已换货");
										}else {
											submit_button_returning.setText("已退货");
										}
					}else if (subOrderdetail.getRefundStuate()==6) {
										submit_button_returning.setVisibility(View.VISIBLE);
										if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
											submit_button_returning.setText("换货成功");
										}else {
											submit_button_returning.setText("退货成功");
										}
					}else if (subOrderdetail.getRefundStuate()==10) {
										submit_button_returning.setVisibility(View.VISIBLE);
										if (subOrderdetail.getRefundOrder().get(0).getTotalPrice().getValue()==0) {
											submit_button_returning.setText("换货失败");
										}else {
											submit_button_returning.setText("退货失败");
										}
					}
				}
			}
			
			// The returns list has no action bar. State text comes from the order-level refund
			// state: states 7 and 8 are worded differently for buyer and merchant, while 9, 6 and
			// 10 read the same for both.
			if (type==5) {
				holder.btn_layout.setVisibility(View.GONE);
				if (userData.getTourUserType()==1||userData.getTourUserType()==4||userData.getTourUserType()==5||userData.getTourUserType()==7
						||((userData.getTourUserType()==2||userData.getTourUserType()==3)&&!JuyourenFragmentManager.getInstance().isIsentryBuess())
						||(userData.getTourUserType()==6&&!BusinessFragmentManager.getInstance().isIsentryBuess()))
					{
						if (data.get(position).getRefundStuate()==7) {
							 holder.state_textview.setText("申请中");
						}else if (data.get(position).getRefundStuate()==8) {
							if (data.get(position).getTotalPrice().getValue()==0) {
								holder.state_textview.setText("换货中"); 
							}else {
								 holder.state_textview.setText("退货中");
							}
						}
					}else if ( ((userData.getTourUserType()==2||userData.getTourUserType()==3)&&JuyourenFragmentManager.getInstance().isIsentryBuess())
							||(userData.getTourUserType()==6&&BusinessFragmentManager.getInstance().isIsentryBuess())) {
						if (data.get(position).getRefundStuate()==7) {
							holder.state_textview.setText("等待处理");
						}else if (data.get(position).getRefundStuate()==8) {
							holder.state_textview.setText("待收货");
						}
					}
				
				if (data.get(position).getRefundStuate()==9) {
					if (data.get(position).getTotalPrice().getValue()==0) {
						holder.state_textview.setText("已换货");
					}else {
						holder.state_textview.setText("已退货");
					}
				}
				
				if (data.get(position).getRefundStuate()==6) {
					if (data.get(position).getTotalPrice().getValue()==0) {
						holder.state_textview.setText("换货成功");
					}else {
						holder.state_textview.setText("退货成功");
					}
				}

				if (data.get(position).getRefundStuate()==10) {
					if (data.get(position).getTotalPrice().getValue()==0) {
						holder.state_textview.setText("换货失败");
					}else {
						holder.state_textview.setText("退货失败");
					}
				}
				
			}else {
				// Normal orders use the order state. 0 unpaid shows pay and cancel, 1 awaiting
				// shipment hides the bar, 2 shipped shows confirm receipt, and 3 completed shows
				// appraise while appraiseStatus is 0 and "trade successful" with no bar once it is
				// 1.
				holder.btn_layout.setVisibility(View.VISIBLE);
				if (data.get(position).getOderStuate()==0) {
					holder.submit_button_pay.setVisibility(View.VISIBLE);
					holder.submit_button_delete.setVisibility(View.VISIBLE);
					holder.submit_button_pay.setTag(data.get(position));
					holder.submit_button_delete.setTag(data.get(position));
					
					holder.submit_button_appraise.setVisibility(View.GONE);
					holder.submit_button_Receiving.setVisibility(View.GONE);
					holder.state_textview.setText("待付款");
					
					holder.submit_button_pay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderData data=(OrderData)v.getTag();
							DealPay(data);
						}
					});

					holder.submit_button_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderData data=(OrderData)v.getTag();
							Delete(data);
						}
					});
					
				}else if (data.get(position).getOderStuate()==1) {
					holder.submit_button_pay.setVisibility(View.GONE);
					holder.submit_button_delete.setVisibility(View.GONE);
					holder.submit_button_appraise.setVisibility(View.GONE);
					holder.submit_button_Receiving.setVisibility(View.GONE);
					holder.state_textview.setText("待发货");
					holder.btn_layout.setVisibility(View.GONE);
				}else if (data.get(position).getOderStuate()==2) {
					holder.submit_button_pay.setVisibility(View.GONE);
					holder.submit_button_delete.setVisibility(View.GONE);
					holder.submit_button_appraise.setVisibility(View.GONE);
					holder.submit_button_Receiving.setVisibility(View.VISIBLE);
					holder.submit_button_Receiving.setTag(data.get(position));
					holder.state_textview.setText("已发货");
					
					holder.submit_button_Receiving.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderData data=(OrderData)v.getTag();
							MakeSureReceive(data);
						}
					});
					
				}else if (data.get(position).getOderStuate()==3) {
					if(data.get(position).getAppraiseStatus()==0){
						holder.submit_button_appraise.setVisibility(View.VISIBLE);
						holder.state_textview.setText("待评价");
					}else if(data.get(position).getAppraiseStatus()==1){
						holder.btn_layout.setVisibility(View.GONE);
						holder.submit_button_appraise.setVisibility(View.GONE);
						holder.state_textview.setText("交易成功");
					}
					holder.submit_button_delete.setVisibility(View.GONE);
					holder.submit_button_pay.setVisibility(View.GONE);
					holder.submit_button_Receiving.setVisibility(View.GONE);
					holder.submit_button_appraise.setTag(data.get(position));
					
					holder.submit_button_appraise.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderData data=(OrderData)v.getTag();
							DealAppraise(data);
						}
					});

				} 
				
				// Shipping details appear for shipped or completed orders that have a logistics
				// type. Local delivery shows the driver's phone; any other type shows the courier
				// company and tracking number. Freight is shown as 0 when absent.
				if (data.get(position).getOderStuate()==3||data.get(position).getOderStuate()==2) {
					if (data.get(position).getLogistics().getLogType()!=null) {
						holder.way_layout.setVisibility(View.VISIBLE);
						if (data.get(position).getLogistics().getLogType().equals("本地物流")) {
							holder.express_way_layout.setVisibility(View.GONE);
							holder.location_way_layout.setVisibility(View.VISIBLE);
							holder.location_mobile_textview.setText(String.valueOf(data.get(position).getLogistics().getDriverMobile()));
						}else {
							holder.location_way_layout.setVisibility(View.GONE);
							holder.express_way_layout.setVisibility(View.VISIBLE);
							holder.way_companyname_textview.setText(data.get(position).getLogistics().getLogisticsPartment());
							holder.way_code_textview.setText(String.valueOf(data.get(position).getLogistics().getLogisticsNumber()));
						}
						
						holder.time_textview.setText(data.get(position).getCreateDate());
						holder.way_textview.setText(data.get(position).getLogistics().getLogType());
						holder.way_price_textview.setText(String.valueOf(data.get(position).getFreight()!=null?data.get(position).getFreight().getValue():0));
					}
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the row's views, found once per inflated row. It is stored as the row's tag and as the
	 * fold button's tag so stationListDesClick can reach it from either.
	 */
	public class ViewHolder {
		private LinearLayout note_layout;
		private TextView order_code_TextView;
		private TextView state_textview;
		
		public TextView total_price_TextView;
		public TextView submit_button_delete;
    	public TextView submit_button_pay;
    	public TextView submit_button_appraise;
    	public  TextView submit_button_Receiving;
    	private RelativeLayout btn_layout;
    	
    	private LinearLayout fold_layout;
    	private TextView fold_btn;
    	
    	private TextView time_textview;
    	private TextView way_textview;
    	private LinearLayout way_layout;

    	private LinearLayout location_way_layout;
    	private TextView location_mobile_textview;
    	
    	private LinearLayout express_way_layout;
    	private TextView way_price_textview;
    	private TextView way_companyname_textview;
    	private TextView way_code_textview;
    	
    	private TextView note_textview;
    	LinearLayout order_layout;
    	
    	private LinearLayout freight_layout;
    	private TextView freight_textview;
	}
	
	/**
	 * Tapping anywhere on a row toggles its details, the same as the fold button.
	 */
	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			stationListDesClick(view);
		}
	}
	
	/**
	 * Standalone results go through the same handler that the tab host calls, so both ways of
	 * hosting react the same.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		onTabActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A REQUESTREFRESH request answered with ONRESULTREFRESH reloads page 1. BACKHOME closes the
	 * screen only when standalone. ORDERLIST reloads when showing all orders; in any other list, a
	 * standalone screen passes the result code to its caller and finishes, and a tab-hosted one
	 * does nothing.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==REQUESTREFRESH&&resultCode==ONRESULTREFRESH) {
			handler.sendEmptyMessage(REQUESTREFRESH);
		}else if (resultCode==BuySuccessFragment.BACKHOME){
			if (leftbutton_show) {
				finish();
			}
		}else if (resultCode==BuySuccessFragment.ORDERLIST){
			if (type==0) {
				handler.sendEmptyMessage(REQUESTREFRESH);
			}else if (type!=0&&leftbutton_show) {
				setResult(resultCode);
				finish();
			}
		}
		super.onTabActivityResult(requestCode, resultCode, data);
	}
}
