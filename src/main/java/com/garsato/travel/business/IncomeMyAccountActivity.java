/*
 * Shows the signed-in user's withdrawal records beneath a header row that displays the account
 * balance and a withdraw button. task(state) posts the user id and current page to the
 * withdraw-list endpoint, and its callbacks update the shared data list, accountlistdata, page and
 * the refresh layout differently for the initial load (0), pull-down refresh (2) and pull-up
 * load-more (5). MyAdapter reads data and accountlistdata on every getView, so each callback that
 * changes them calls notifyDataSetChanged. initview creates the adapter before the first task(0)
 * call because onNetworking already notifies it.
 */
package com.garsato.travel.business;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.MyAccountData;
import com.garsato.travel.dao.MyAccountListData;
import com.garsato.travel.dao.MyAccountResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netroid.Listener;
import netroid.NetroidError;

/**
 *  收入 - 我的账户
 *
 */
public class IncomeMyAccountActivity extends BaseFragment implements View.OnClickListener
{
	/**
	 * Used as this fragment's tag, as the request-queue tag for every request sent by task, and as
	 * the parent tag when the withdraw fragment is added.
	 */
	public static final String TAG = "IncomeMyAccountActivity";
	
	private RefreshListViewLayout refreshListViewLayout;
	private MyAdapter adapter;
	/**
	 * One-based page number sent as curPage; pull-up advances it before the request and the
	 * callbacks step it back when that page brings nothing.
	 */
	private int page = 1; 
	/**
	 * Withdrawal records in display order; adapter row p shows element p-1 because row 0 is the
	 * header.
	 */
	private List<MyAccountData> data = new ArrayList<MyAccountData>();
	private LayoutInflater mInflater;
	private LinearLayout income_Layout;
	/**
	 * Latest response payload, whose balance feeds the header; it starts as an empty instance so
	 * the header can be drawn before any response arrives.
	 */
	private MyAccountListData accountlistdata = new MyAccountListData();

	@Override
	public String getMyTag() 
	{
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Kept for MyAdapter, which inflates both the header and the record rows with it.
		mInflater = inflater;
		View view = inflater.inflate(R.layout.common_listview_layout, container, false);
		initview(view);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	private void initview(View view)
	{
		ImageButton back_Button = (ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);
		
		TextView right_View = (TextView) view.findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_text)).setText("我的账户");
		refreshListViewLayout = (RefreshListViewLayout) view.findViewById(R.id.listviewlayout);
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
		final PullToRefreshListView mPullRefreshListView = refreshListViewLayout.getListView();
		
		refreshListViewLayout.getAgain_textView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		ListView listview = mPullRefreshListView.getRefreshableView();
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// task only resets page for state 0, so a refresh has to reset it here to reload
				// from the first page.
				page = 1;
				task(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Example: after pages 1 to 3 are shown, page becomes 4; if page 4 is empty or
				// fails, the callbacks set it back to 3 so the next pull asks for page 4 again.
				page ++;
				task(5);
			}
		});
		
		// The adapter must exist before task(0), whose onNetworking callback calls
		// notifyDataSetChanged.
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		
		task(0);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.left_btn:
			{
				backFragment();				
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * state selects the callback handling: 0 clears and replaces the list and drives the
	 * first-load layout states, 2 replaces the list, and 5 appends to it.
	 */
	private void task(final int state)
	{
		if (state == 0)
		{
			page = 1;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://203.0.113.10:8080/lvyou/mobile/withdrawList.htm";
		params.put("userId", ""+Utils.getUser().getId());
		params.put("curPage", ""+page);
		GsonRequest<MyAccountResult> gsonRequest = new GsonRequest<MyAccountResult>(url, MyAccountResult.class, new Listener<MyAccountResult>() 
		{
			@Override
			public void onNetworking(boolean ishavecache) 
			{
				// Only the initial load empties the list as soon as the request goes out; refresh
				// and load-more keep the old rows until a response replaces or extends them.
				if (state == 0) 
				{
					data.clear();
					adapter.notifyDataSetChanged();
					if (ishavecache) 
					{
						refreshListViewLayout.UnFirst_loading();	
					}
				}
				super.onNetworking(ishavecache);
			}
			
		 	@Override
			public void onSuccess(final MyAccountResult response, boolean iscache)
			{
				if (response.getCode() == 0) 
				{
					if (state == 0) 
					{
						// A cached answer fills the list without changing the loading layout; a
						// network answer also calls First_loaded_Success.
						if (iscache) 
						{
							data.clear();
							accountlistdata = response.getData();
							data.addAll(response.getData().getList());
							adapter.notifyDataSetChanged();
						}
						else
						{
							refreshListViewLayout.First_loaded_Success();
							data.clear();
							accountlistdata = response.getData();
							data.addAll(response.getData().getList());
							adapter.notifyDataSetChanged();
						}
					}
					
					
					if (state == 2 ) 
					{
						refreshListViewLayout.UnFirst_loaded_done();
						data.clear();
						accountlistdata = response.getData();
						data.addAll(response.getData().getList());
						adapter.notifyDataSetChanged();
					}
					
					if (state == 5)
					{
						refreshListViewLayout.UnFirst_loaded_done();
						// An empty page means there is nothing more to load, so a toast is shown
						// and page is stepped back; the empty list is still appended, which leaves
						// data unchanged.
						if (response.getData().getList().size()==0) 
						{
							ToastUtil.showToast(getActivity(), R.string.loadmoreNull);
							page--;
						}
						accountlistdata = response.getData();
						data.addAll(response.getData().getList());
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					ToastUtil.showToast(getActivity(), response.getMsg());
					// On a non-zero code with state 0, only a network answer ends the loading
					// indicator; a cached answer leaves it as it was.
					if (state == 0) 
					{
						if (!iscache) 
						{
							refreshListViewLayout.UnFirst_loaded_done();
						}
					}
					
					if (state == 2 || state == 5)
					{
						refreshListViewLayout.UnFirst_loaded_done();
					}
					// A rejected load-more undoes the page increment made in onPullUpToRefresh.
					if (state == 5)
					{
						page--;
					}
				}
			}

			@Override
			public void onUsedCache() 
			{
				super.onUsedCache();
			}

			@Override
			public void onError(NetroidError error, boolean iscache) 
			{
				// Any network error ends the loading indicator whatever the state; only load-more
				// needs its page increment undone.
				refreshListViewLayout.UnFirst_loaded_done();
				if (state == 5)
				{
					page--;
				}
				ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
				super.onError(error, iscache);
			}

			@Override
			public void onCancel() 
			{
				super.onCancel();
			}
		}, params);
		
		// Refresh and load-more set force update; the initial load leaves it at its default, which
		// is why its callbacks tell cached answers from network answers.
		if (state == 2 || state == 5) 
		{
			gsonRequest.setForceUpdate(true);
		}
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	
	
	/**
	 * Row 0 is the balance header and rows 1..n are the n records, so with 3 records getCount
	 * returns 4 and row 2 shows data.get(1).
	 */
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getItemViewType(int position) 
		{
			// The header gets its own view type so a recycled convertView passed for a record row
			// is always an item layout with a ViewHolder tag.
			return position > 0 ? 0 : 1;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getCount()
		{
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The header is inflated fresh on every call, so its balance text and click listener
			// always reflect the current accountlistdata.
			if (position == 0)
			{
				convertView = mInflater.inflate(R.layout.juyouren_income_myaccount_header_layout, null);
	
				TextView money_textview = (TextView) convertView.findViewById(R.id.money_textview);  
				TextView submit_textview = (TextView) convertView.findViewById(R.id.submit_textview);  
				
				submit_textview.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// The withdraw screen opens only for a positive balance, which it receives
						// as the "balance" argument; a zero or negative balance gives a toast
						// instead.
						if (accountlistdata.getBalance() > 0) 
						{
							WithdrawalsFragment withdrawalsFragment = new WithdrawalsFragment();
							Bundle bundle = new Bundle();  
							bundle.putDouble("balance", accountlistdata.getBalance()); 
							withdrawalsFragment.setArguments(bundle);  
							addFragment(R.id.root_layout, withdrawalsFragment , TAG, "WithdrawalsFragment");
						}
						else
						{
							ToastUtil.showToast(getActivity(), "无可提现金额");
						}
					}
				});
				money_textview.setText(String.valueOf(accountlistdata.getBalance()));
				
				return convertView;
			}
			else
			{
				ViewHolder holder;
				if (convertView == null)
				{
					holder  = new ViewHolder();
					convertView = mInflater.inflate(R.layout.juyouren_income_myaccount_item_layout, null);
					holder.name_textview = (TextView) convertView.findViewById(R.id.name_textview);  
					holder.time_textview = (TextView) convertView.findViewById(R.id.time_textview);  
					holder.state_textview = (TextView) convertView.findViewById(R.id.state_textview);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				
				if (position > 0) 
				{
					holder.name_textview.setText("申请提现"+data.get(position-1).getAmount().getValue()+"元");
					holder.time_textview.setText(String.valueOf(data.get(position-1).getCreateDate()));
					// Approval status 0, 1 and -1 each map to their own label; every other value
					// falls through to the last branch.
					if (data.get(position-1).getApprovalStatus() == 0) 
					{
						holder.state_textview.setText("申请中");
					}
					else if (data.get(position-1).getApprovalStatus() == 1)
					{
						holder.state_textview.setText("提现中");
					}
					else if (data.get(position-1).getApprovalStatus() == -1)
					{
						holder.state_textview.setText("拒绝");
					}
					else
					{
						holder.state_textview.setText("未知");
					}
				}
			}
			return convertView;
		}
		
		public class ViewHolder
		{
			public TextView name_textview;
			public TextView time_textview;
			public TextView state_textview;
		}
	}
}
