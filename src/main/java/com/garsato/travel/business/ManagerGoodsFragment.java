/*
 * Shows the signed-in user's goods in a pull-to-refresh list and lets them open, add or delete
 * entries. task(state) fetches one page from the server in one of three modes: first load (0),
 * pull-down refresh (2) or load more (5). The shared page counter and data list are changed both
 * by the pull handlers and by the response callbacks. Adding and editing happen in
 * AddGoodsFragment, whose finish callback reloads from page one; deleting goes through a context
 * menu, a confirm dialog and a delete request. The adapter draws straight from data, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.garsato.travel.business;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.base.fragment.OnFinishListener;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDataResult;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.UserData;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netroid.Listener;
import netroid.NetroidError;

public class ManagerGoodsFragment extends BaseFragment implements OnClickListener, OnFinishListener {
	public static final String TAG = "ManagerGoodsFragment";
	private RefreshListViewLayout refreshListViewLayout;
	private LayoutInflater mInflater;
	/**
	 * Rows the adapter draws: replaced on first load and refresh, appended to on load more, and
	 * shrunk by one on a successful delete.
	 */
	private List<GoodData> data = new ArrayList<GoodData>();
	private MyAdapter adapter;
	/**
	 * One-based page number sent as curPage. Load more raises it before requesting and lowers it
	 * again when that page comes back empty, with a non-zero code or with an error, so the next
	 * pull asks for the same page.
	 */
	private int page = 1;
	/**
	 * Read once in onCreate; its id goes into the list query, while Delete reads Utils.getUser()
	 * afresh.
	 */
	private UserData user;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = Utils.getUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.business_manager_layout, container,
				false);
		initview(v);
		return v;
	}

	private void initview(View v) {
		// The adapter inflates rows with mInflater, so it must be set before the list is given its
		// adapter below.
		mInflater = LayoutInflater.from(getActivity());
		ImageButton back_Button = (ImageButton) v.findViewById(R.id.left_btn);
		ImageButton add_Button = (ImageButton) v
				.findViewById(R.id.right_add_btn);
		ImageButton delete_Button = (ImageButton) v
				.findViewById(R.id.right_delete_btn);
		// The header delete button is hidden, so rows can only be deleted through the long-press
		// context menu.
		delete_Button.setVisibility(View.GONE);
		back_Button.setOnClickListener(this);
		add_Button.setOnClickListener(this);
		delete_Button.setOnClickListener(this);
		TextView title_Textview = (TextView) v.findViewById(R.id.title_text);
		title_Textview.setText("商品管理");
		refreshListViewLayout = (RefreshListViewLayout) v
				.findViewById(R.id.listviewlayout);
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
		PullToRefreshListView mPullRefreshListView = refreshListViewLayout
				.getListView();
		refreshListViewLayout.getAgain_textView().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retrying from the error text runs a full first load, which also resets
						// page to 1.
						task(0);
					}
				});
		final ListView listview = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The page is reset before the refresh so the replaced list starts again
						// from the first page.
						page = 1;
						task(2);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Raised before the request so task sends the next page: with pages 1 and
						// 2 shown, page becomes 3.
						page++;
						task(5);
					}
				});

		adapter = new MyAdapter();

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemListener());
		listview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				// Item id 0 is the one onContextItemSelected matches to open the delete dialog.
				menu.add(0, 0, 0, "删除");
			}
		});

		task(0);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			// The list position is shifted down by one before it indexes data, the same offset
			// ItemListener uses.
			Deletedialog(info.position - 1);
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * The delete request is sent only from the confirm button; the cancel button just closes the
	 * dialog.
	 */
	protected void Deletedialog(final int position) {
		AlertDialog.Builder builder = new Builder(getActivity());
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Delete(position);
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;
		case R.id.right_add_btn:
			// Opened without arguments for a new item, unlike ItemListener, which passes the
			// chosen item under "data"; this fragment listens for its finish to reload the list.
			AddGoodsFragment fragment = new AddGoodsFragment();
			fragment.setOnFinishListener(this);
			addFragment(R.id.root_layout, fragment, TAG, "AddGoodsFragment");
			break;
		}
	}

	/**
	 * 
	 * @param state
	 *            0 firstload 2 refresh 5loadmore
	 */
	private void task(final int state) {
		// Only the first load resets page here; refresh relies on the caller having set it to 1
		// and load more on the caller having raised it.
		if (state == 0) page = 1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("curPage", String.valueOf(page));
		// The user id travels in the query string, while the page number goes in the params map.
		String url = "http://203.0.113.10:8080/lvyou/mobile/goodsFshop.htm?userId="
				+ user.getId();
		GsonRequest<GoodDataResult> gsonRequest = new GsonRequest<GoodDataResult>(
				url, GoodDataResult.class, new Listener<GoodDataResult>() {

					@Override
					public void onNetworking(boolean ishavecache) {
						// On a first load the list is emptied at once, and the loading view chosen
						// depends on whether a cached answer exists.
						if (state == 0) {
							data.clear();
							adapter.notifyDataSetChanged();
							if (!ishavecache) {
								refreshListViewLayout.First_loading();
							} else {
								refreshListViewLayout.UnFirst_loading();
							}
						}
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(GoodDataResult response,
							boolean iscache) {
						// Code 0 means success; any other code carries a message that is shown
						// instead.
						if (response.getCode() == 0) {
							if (state == 0) {
								// A cached first-load answer fills the list without ending the
								// loading view; the network answer that follows replaces it and
								// ends it.
								if (iscache) {
									data.clear();
									data.addAll(response.getData());
									adapter.notifyDataSetChanged();
								} else {
									refreshListViewLayout
											.First_loaded_Success();
									data.clear();
									data.addAll(response.getData());
									adapter.notifyDataSetChanged();
									// An empty successful answer switches the layout to its failed
									// view so the blank list is explained.
									if (data.size() == 0) {
										refreshListViewLayout
												.First_loaded_Failed();
									}
								}
							}
							if (state == 2) {
								refreshListViewLayout.UnFirst_loaded_done();
								data.clear();
								data.addAll(response.getData());
								adapter.notifyDataSetChanged();
								if (data.size() == 0) {
									refreshListViewLayout.First_loaded_Failed();
								}
							}
							if (state == 5) {
								refreshListViewLayout.UnFirst_loaded_done();
								// An empty next page means there is nothing more to load. The
								// toast tells the user, data keeps its rows and the page steps back.
								if (response.getData().size() == 0) {
									ToastUtil.showToast(getActivity(),
											R.string.loadmoreNull);
									page--;
								}
								data.addAll(response.getData());
								adapter.notifyDataSetChanged();
								if (data.size() == 0) {
									refreshListViewLayout.First_loaded_Failed();
								}
							}

						} else {
							// Failure codes show the server's message; first load and refresh
							// leave data unchanged.
							ToastUtil.showToast(getActivity(),
									response.getMsg());
							if (state == 0) {
								if (iscache) {
									refreshListViewLayout.First_loaded_Failed();
								} else {
									refreshListViewLayout.UnFirst_loaded_done();
									if (data.size() == 0) {
										refreshListViewLayout
												.First_loaded_Failed();
									}
								}
							}
							if (state == 2 || state == 5) {
								refreshListViewLayout.UnFirst_loaded_done();
							}
							// Stepping back keeps page equal to the last page actually shown.
							if (state == 5) page--;
						}
					}

					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// Loading ends in every mode, and the failed view appears only when
						// nothing is listed, so rows already shown stay visible after a failed
						// refresh.
						refreshListViewLayout.UnFirst_loaded_done();
						if (state == 5) page--;
						if (data.size() == 0) {
							refreshListViewLayout.First_loaded_Failed();
						}
						ToastUtil.showToast(
								getActivity(),
								VolleyErrorHelper.getMessage(error,
										getActivity()));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {

						super.onCancel();
					}
				}, params);
		// Refresh and load more force a network request; a first load may be answered from cache
		// first.
		if (state == 2 || state == 5) {
			gsonRequest.setForceUpdate(true);
		}
		// Tagged with TAG, which Delete also uses for its request.
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	private void Delete(final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The server identifies the item by user id and goods id; position is kept to remove the
		// same row locally on success.
		params.put("userId", String.valueOf(Utils.getUser().getId()));
		params.put("goodsId",
				String.valueOf(data.get(position).getId())
				);
		GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>(
				"http://203.0.113.10:8080/lvyou/mobile/delGoods.htm", MyResult.class,
				new Listener<MyResult>() {

					@Override
					public void onSuccess(MyResult response, boolean iscache) {
						DismissLoadDialog();
						// A null response only dismisses the dialog, with no toast and no change
						// to the list.
						if (response != null) {
							if (response.getCode() == 0) {
								// The row is removed only after the server confirms with code 0,
								// so a failed delete leaves the list as it was.
								data.remove(position);
								adapter.notifyDataSetChanged();
								ToastUtil
										.showToast(getActivity(), "删除成功");
							} else {
								ToastUtil
										.showToast(getActivity(), response.getMsg());
							}
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(
								getActivity(),
								VolleyErrorHelper.getMessage(error,
										getActivity()));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {

						super.onCancel();
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						// The progress dialog opens when the request goes out; onSuccess and
						// onError both dismiss it.
						ShowLoadDialog("正在删除，请稍后...");
						super.onNetworking(ishavecache);
					}
				}, params);
		// Forced so a delete is never answered from cache.
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	class ItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AddGoodsFragment fragment = new AddGoodsFragment();
			Bundle data=new Bundle();
			// The clicked item is passed as a Serializable under "data", using the same one-down
			// offset as the context menu.
			data.putSerializable("data", ManagerGoodsFragment.this.data.get(position-1));
			fragment.setArguments(data);
			fragment.setOnFinishListener(ManagerGoodsFragment.this);
			addFragment(R.id.root_layout, fragment, TAG, "AddGoodsFragment");
		}
	}

	@Override
	public void onFinish(String flag, Bundle data) {
		// Flag and bundle are ignored: any finish reloads page one in refresh mode, keeping the
		// current rows until the answer replaces them.
		page = 1;
		task(2);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing calls getItem or getItemId here; getView reads data directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once and their children cached in a ViewHolder tag, so recycled
			// rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.goods_list_item_layout,
						null);
				holder.preview_imageView = (ImageView) convertView
						.findViewById(R.id.preview_imageview);
				holder.name_TextView = (TextView) convertView
						.findViewById(R.id.title_textview);
				holder.desc_TextView = (TextView) convertView
						.findViewById(R.id.desc_textview);
				holder.now_price_TextView = (TextView) convertView
						.findViewById(R.id.now_price);
				holder.old_price_TextView = (TextView) convertView
						.findViewById(R.id.old_price);
				// The strike-through is set only at inflation; recycled rows keep it because the
				// same paint object stays with the view.
				holder.old_price_TextView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first picture path is appended to the server base; with no pictures the default
			// drawable is set, so a recycled row never keeps the previous row's image.
			if (data.get(position).getGoodsPicArray().size()>0) {
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+data.get(position).getGoodsPicArray().get(0),
						holder.preview_imageView,
						ImageLoaderManager.getInstance().getNormalOptions());
			} else {
				holder.preview_imageView.setImageResource(R.drawable.default_icon_160159);
			}
			holder.name_TextView.setText(data.get(position).getGoodsName());
			holder.desc_TextView.setText(data.get(position).getDesInfo());
			// Prices are shown with String.valueOf of the raw value, without currency or rounding.
			holder.now_price_TextView.setText(String.valueOf(data.get(position).getPrice().getValue()));
			holder.old_price_TextView.setText(String.valueOf(data.get(position).getPrePrice().getValue()));
			return convertView;
		}

		public class ViewHolder {
			private TextView name_TextView;
			public TextView desc_TextView;
			public TextView now_price_TextView;
			public TextView old_price_TextView;
			public ImageView preview_imageView;
		}
	}
}
