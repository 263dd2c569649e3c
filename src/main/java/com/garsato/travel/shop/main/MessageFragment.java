/*
 * Shows the signed-in user's messages as a paged pull-to-refresh list, and opens a detail fragment
 * when a row is tapped. Every load goes through task: it posts the user id and current page, then
 * the listener fills the shared data list and switches the layout between its loading, loaded and
 * failed views. The page counter is shared by the retry text, pull-down and pull-up handlers, and
 * each of them sets or moves it before calling task.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.MessageData;
import com.garsato.travel.dao.MessageResult;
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

public class MessageFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG="MessageFragment";
	/**
	 * Holds the rows the adapter draws and the item listener reads. Each response adds its public
	 * messages first, then its private ones.
	 */
	private List<MessageData> data=new ArrayList<MessageData>();
	private MyAdapter adapter;
	private LayoutInflater mInflater;
	/**
	 * The 1-based page sent as curPage. Only a pull-up moves it forward, and a failed or empty
	 * pull-up moves it back.
	 */
	private int page=1;
	private RefreshListViewLayout refreshListViewLayout;
	@Override
	public String getMyTag() {
		return TAG;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so the adapter can inflate row views later.
		mInflater=inflater;
		View view =inflater.inflate(R.layout.common_listview_layout, container, false);
		initview(view);
        return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;
		
		default:
			break;
		}
	}
	
	private void initview(View view){
		ImageButton back_Button= (ImageButton)view.findViewById(R.id.left_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);
		TextView right_View= (TextView)view.findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		TextView title= (TextView)view.findViewById(R.id.title_text);
		title.setText("消息中心 ");
		refreshListViewLayout=(RefreshListViewLayout)view.findViewById(R.id.listviewlayout);
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
		PullToRefreshListView mPullRefreshListView =refreshListViewLayout.getListView();
		// The retry text restarts from page 1 with a first load, so the list is cleared and the
		// loading view is shown again.
		refreshListViewLayout.getAgain_textView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page=1;
				task(0);
			}
		});
		ListView listview=mPullRefreshListView.getRefreshableView();
		listview.setOnItemClickListener(new ItemListener());
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page=1;
				task(2);
			}

			// The page is raised before the request. If it fails or comes back empty, it is
			// lowered again, so the next pull-up asks for the same page.
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				task(5);
			}
		});
		adapter=new MyAdapter();
		listview.setAdapter(adapter);
		// The view is made again on the way back from a message, so the list starts over at page 1.
		page=1;
		task(0);
	}
	
	// state: 0 = first load, 2 = pull-down refresh, 5 = load next page
	private void task(int state){
		String url="http://203.0.113.10:8080/lvyou/mobile/message.htm";
		HashMap<String, String>params=new HashMap<String, String>();
		// The user from Utils must already be set, or getId would fail here.
		params.put("userId", Utils.getUser().getId()+"");
		params.put("curPage", page+"");
		GsonRequest<MessageResult>gsonRequest=new GsonRequest<MessageResult>(url, MessageResult.class, new Listener<MessageResult>() {
			@Override
			public void onNetworking(boolean ishavecache) {
				// Only a first load empties the list before the answer arrives. The full-screen
				// loading view is shown only when no cached copy exists.
				if (state==0) {
					data.clear();
					adapter.notifyDataSetChanged();
					if (!ishavecache){
						refreshListViewLayout.First_loading();
					}else{
						refreshListViewLayout.UnFirst_loading();
					}
				}
				super.onNetworking(ishavecache);
			}
			@Override
			public void onSuccess(MessageResult response, boolean iscache) {
				if (response.getCode()==0) {
					if (state==0) {
						// A first load may be answered from cache and then from the network. The
						// cache answer only refreshes the rows. The network answer ends the
						// loading view, and it shows the failed view if there are no rows.
						if (iscache) {
							data.clear();
							data.addAll(response.getData().getPub());
							data.addAll(response.getData().getPri());
							adapter.notifyDataSetChanged();
						}else {
							refreshListViewLayout.First_loaded_Success();
							data.clear();
							data.addAll(response.getData().getPub());
							data.addAll(response.getData().getPri());
							adapter.notifyDataSetChanged();
							if (data.size()==0) {
								refreshListViewLayout.First_loaded_Failed();
							}
						}
					}if (state==2) {
						// A pull-down replaces the whole list with page 1.
						refreshListViewLayout.UnFirst_loaded_done();
						data.clear();
						data.addAll(response.getData().getPub());
						data.addAll(response.getData().getPri());
						adapter.notifyDataSetChanged();
						if (data.size()==0) {
							refreshListViewLayout.First_loaded_Failed();
						}
					}
					if (state==5) {
						refreshListViewLayout.UnFirst_loaded_done();
						// For example, if page 3 returns no messages, page drops back to 2 and
						// nothing is appended. The user sees the empty-result toast.
						if (response.getData().getPub().size()+response.getData().getPri().size()==0) {
							ToastUtil.showToast(getActivity(), R.string.loadmoreNull);
							page--;
						}
						data.addAll(response.getData().getPub());
						data.addAll(response.getData().getPri());
						adapter.notifyDataSetChanged();
						if (data.size()==0) {
							refreshListViewLayout.First_loaded_Failed();
						}
					}
				} else {
					// A non-zero code shows the server message. The rows already shown stay in
					// place.
					ToastUtil.showToast(getActivity(), response.getMsg());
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
					if (state==2||state==5) {
						refreshListViewLayout.UnFirst_loaded_done();
					}
					if (state==5) {
						page--;
					}
				}
				
			}

			@Override
			public void onUsedCache() {
				super.onUsedCache();
			}
			@Override
			public void onError(NetroidError error, boolean iscache) {
				// On a network error the refresh indicator stops in every state. The failed view
				// appears only when no rows are left.
				refreshListViewLayout.UnFirst_loaded_done();
				if (state==5) {
					page--;
				}
				if (data.size()==0) {
					refreshListViewLayout.First_loaded_Failed();
				}
				ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
				super.onError(error, iscache);
			}
			
			@Override
			public void onCancel() {
				super.onCancel();
			}
			
		}, params);
		// Pull-down and pull-up force a fresh request, so their results never come from cache. A
		// first load may still use cache.
		if (state==2||state==5) {
			gsonRequest.setForceUpdate(true);
		}
		// Tagged with TAG, the same tag onDestroy passes to callOnFinish.
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	/**
	 * Draws a time and a content line for each entry in data. getItem and getItemId return fixed
	 * values, so rows are found by position in data, not through the adapter.
	 */
	class MyAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// New row views are inflated and tagged with a holder. Recycled views reuse the
			// holder's text views.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.new_list_item_layout, null);
				holder.time_TextView=(TextView)convertView.findViewById(R.id.time_textview);
				holder.message_TextView=(TextView)convertView.findViewById(R.id.message_textview);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			holder.time_TextView.setText(data.get(position).getCreateDate());
			holder.message_TextView.setText(data.get(position).getContent());
			return convertView;
		}
		public class ViewHolder{
			public TextView message_TextView;
			private TextView time_TextView;
		}
		
	}
	@Override
	public void onDestroy() {
		callOnFinish(TAG, null);
		super.onDestroy();
	}
	class ItemListener implements android.widget.AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MessageDetailFragment messageDetailFragment=new MessageDetailFragment();
			Bundle bundle=new Bundle();
			// The list position is taken as one more than the data index, so tapping position 1
			// opens data.get(0). The chosen message goes to the detail fragment as a serializable
			// argument.
			bundle.putSerializable("data", data.get(position-1));
			messageDetailFragment.setArguments(bundle);
			// The detail fragment is added into root_layout with this fragment's tag.
			addFragment(R.id.root_layout, messageDetailFragment, TAG, "MessageDetailFragment");
		}
		
	}
}
