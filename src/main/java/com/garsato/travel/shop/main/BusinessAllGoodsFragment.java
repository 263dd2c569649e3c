/*
 * Shows one business's goods as a paged pull-to-refresh list and opens a detail screen when a row
 * is tapped. initview wires the retry button, pull-down and pull-up to task(), which queues one
 * request per call; its callbacks branch on the state code. All paths share `page`, `data` and the
 * adapter. A first load can receive both a cached answer and a network answer, and the callbacks
 * tell them apart with the iscache flag. When a load-more fails or returns nothing, the page
 * number is stepped back so the next pull asks for the same page again.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDataResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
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

public class BusinessAllGoodsFragment extends BaseFragment {
	public static final String TAG = "BusinessAllGoodsFragment";
	private LayoutInflater mInflater;
	/**
	 * Rows backing the adapter. First load and refresh replace them, and load-more appends to
	 * them.
	 */
	private List<GoodData> data = new ArrayList<GoodData>();
	private MyAdapter adapter;
	private RefreshListViewLayout refreshListViewLayout;
	/**
	 * 1-based page number sent as curPage. Refresh and retry reset it to 1, and pull-up raises it
	 * before the request. For example, page 3 goes back to 2 if that load-more errors or comes
	 * back empty.
	 */
	private int page = 1;
	/**
	 * Read from the argument key "bussinessId" and sent as the userId query parameter.
	 */
	private int businessId;
	@Override
	public String getMyTag() {
		return TAG;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, so a missing id queries userId=0.
		businessId = getArguments().getInt("bussinessId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept so the adapter can inflate rows later.
		mInflater = inflater;
		View view = inflater.inflate(R.layout.common_listview_layout, container,false);
		initview(view);
		return view;
	}
	
	private void initview(View view){
		view.findViewById(R.id.title).setVisibility(View.GONE);
		refreshListViewLayout = (RefreshListViewLayout)view.findViewById(R.id.listviewlayout);
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
		PullToRefreshListView mPullRefreshListView = refreshListViewLayout.getListView();
		refreshListViewLayout.getAgain_textView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry reruns the first-load path from page 1, which clears the list when the request starts.
				page = 1;
				task(0);
			}
		});
		final ListView listview = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time as the last-updated label.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = 1;
				task(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request so that curPage names the next page; the
				// callbacks undo it on failure.
				page++;
				task(5);
			}
			
		});
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new ItemListener());
		
		// Runs after the adapter is set, because the callbacks call
		// adapter.notifyDataSetChanged().
		task(0);
	}
	
	// state: 0 = first load, 2 = pull-down refresh, 5 = load more
	private void task(final int state){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("curPage", page + "");
		// curPage travels in the params map, while the business id goes in the URL query string.
		String url = "http://203.0.113.10:8080/lvyou/mobile/goodsFshop.htm?userId="+businessId;
		GsonRequest<GoodDataResult> gsonRequest= new GsonRequest<GoodDataResult>(url, GoodDataResult.class, new Listener<GoodDataResult>(){
			@Override
			public void onNetworking(boolean ishavecache) {
				// On a first load the list is emptied as soon as the request starts. With no cache
				// the full loading view shows; with a cache the lighter in-list loading state
				// shows.
				if(state == 0){
					data.clear();
					adapter.notifyDataSetChanged();
					if(!ishavecache){
						refreshListViewLayout.First_loading();
					}else{
						refreshListViewLayout.UnFirst_loading();
					}
				}
				super.onNetworking(ishavecache);
			}
			@Override
			public void onSuccess(GoodDataResult response, boolean iscache) {
				// Code 0 means success. Any other code shows the server's msg as a toast.
				if(response.getCode() == 0){
					if(state == 0){
						// A cached answer only fills the list and leaves the loading view as it
						// is. The network answer ends loading and switches to the failed view if
						// it brings no rows.
						if(iscache){
							data.clear();
							data.addAll(response.getData());
	                        adapter.notifyDataSetChanged();
						}else{
							refreshListViewLayout.First_loaded_Success();
							data.clear();
							data.addAll(response.getData());
	                        adapter.notifyDataSetChanged();
							if(data.size() == 0){
								refreshListViewLayout.First_loaded_Failed();
							}
						}
					}
					// Refresh replaces every row with page 1.
					if(state == 2){
						refreshListViewLayout.UnFirst_loaded_done();
						data.clear();
						data.addAll(response.getData());
						adapter.notifyDataSetChanged();
						if(data.size() == 0){
							refreshListViewLayout.First_loaded_Failed();
						}
					}
					if(state == 5){
						refreshListViewLayout.UnFirst_loaded_done();
						// An empty extra page only toasts and steps the page back; earlier rows stay,
						// and the failed view shows only if nothing was ever loaded.
						if(response.getData().size() == 0){
							ToastUtil.showToast(getActivity(), R.string.loadmoreNull);
							page--;
						}
						data.addAll(response.getData());
						adapter.notifyDataSetChanged();
						if(data.size() == 0){
							refreshListViewLayout.First_loaded_Failed();
						}
					}
				}else{
					ToastUtil.showToast(getActivity(), response.getMsg());
					// On a first load with a non-zero code, a cached answer goes straight to the
					// failed view. A network answer ends loading and shows the failed view only
					// when no rows are present.
					if(state == 0){
						if(iscache){
							refreshListViewLayout.First_loaded_Failed();
						}else{
							refreshListViewLayout.UnFirst_loaded_done();
							if(data.size() == 0){
								refreshListViewLayout.First_loaded_Failed();
							}
						}
					}
					if(state == 2 || state == 5){
						refreshListViewLayout.UnFirst_loaded_done();
					}
					if(state == 5){
						// Undoes the pull-up increment so the same page is asked for next time.
						page--;
					}
				}
			}
			
			@Override
			public void onUsedCache() {
				//当前本地显示完毕
				super.onUsedCache();
			}
			
			@Override
			public void onError(NetroidError error, boolean iscache) {
				//网络请求出错
				refreshListViewLayout.UnFirst_loaded_done();
				if(state == 5){
					page--;
				}
				if(data.size() == 0){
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
		// Only refresh and load-more set force update; first load leaves it unset.
		if(state == 2 || state == 5){
			gsonRequest.setForceUpdate(true);
		}
		// Queued under this fragment's TAG.
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	
	/**
	 * Reads `data` directly. getItem returns null and getItemId returns 0, so the click listener
	 * indexes `data` itself.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and then reused through the ViewHolder stored in the view's
			// tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.goods_list_item_layout, null);
				viewHolder.preview_imageView=(ImageView)convertView.findViewById(R.id.preview_imageview);
				viewHolder.name_TextView=(TextView)convertView.findViewById(R.id.title_textview);
				viewHolder.desc_TextView=(TextView)convertView.findViewById(R.id.desc_textview);
				viewHolder.now_price_TextView=(TextView) convertView.findViewById(R.id.now_price);
				viewHolder.old_price_TextView=(TextView) convertView.findViewById(R.id.old_price);
                // The strike-through is set once at inflation and stays on the recycled view's
                // Paint. setFlags replaces all existing flags with these two.
                viewHolder.old_price_TextView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the first picture is shown, resolved against the server root; with no pictures
			// the default picture is shown.
			if(data.get(position).getGoodsPicArray().size() > 0){
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+data.get(position).getGoodsPicArray().get(0),
						viewHolder.preview_imageView,ImageLoaderManager.getInstance().getNormalOptions());
	        }else{
                viewHolder.preview_imageView.setImageResource(R.drawable.default_icon_160159);
	        }
			viewHolder.name_TextView.setText(data.get(position).getGoodsName());
			viewHolder.desc_TextView.setText(data.get(position).getDesInfo());
			// Prices are turned into text by string concatenation, so getPrice() and getPrePrice()
			// must not return null.
			viewHolder.now_price_TextView.setText(data.get(position).getPrice().getValue() + "");
			viewHolder.old_price_TextView.setText(data.get(position).getPrePrice().getValue()
					+ "");
			return convertView;
		}
		public class ViewHolder{
			public ImageView preview_imageView;
			private TextView name_TextView;
			public TextView desc_TextView;
			public TextView now_price_TextView;
			public TextView old_price_TextView;
		}
	}
	
	class ItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped GoodData is handed to DetailActivity under the extra key "data".
			Intent intent = new Intent(getActivity(),DetailActivity.class);
			// The row position is one past the data index because of the header row, so position -
			// 1 maps to data.
			intent.putExtra("data", data.get(position - 1));
			startActivity(intent);
		}
		
	}

}
