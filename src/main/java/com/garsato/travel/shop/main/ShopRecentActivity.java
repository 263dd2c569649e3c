/*
 * Shows the Recently Viewed tab: a pull-to-refresh list of goods rows under a title bar whose side
 * buttons are hidden. MyAdapter reports a fixed 15 rows and builds them from
 * goods_list_item_layout with a view holder. ItemListener opens DetailActivity for any row that
 * passes its position check against data. data starts empty and is not filled in this class.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.GoodsData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShopRecentActivity extends BaseFragmentActivity {
	private PullToRefreshListView mPullRefreshListView;
	private MyAdapter adapter;
	/**
	 * ItemListener checks positions against this list. Nothing in this class adds to it, so its
	 * size stays 0.
	 */
	private List<GoodsData> data = new ArrayList<GoodsData>();
	private List<GoodsData> data_more = new ArrayList<GoodsData>();
	private LayoutInflater mInflater;

	public static final String TAG = "ShopRecentActivity";

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(ShopRecentActivity.this);
		// 设置Content视图
		setContentView(R.layout.shop_recent_layout);
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setVisibility(View.GONE);
		TextView right_View = (TextView) findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText("最近浏览");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Both directions are enabled. Pull-down only updates the "last updated" label, and
		// pull-up loads nothing; both end the refresh at once.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview=mPullRefreshListView.getRefreshableView();
		

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The label shows the current date and time in abbreviated form and
						// becomes the header's last-updated text.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						refreshView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.onRefreshComplete();
					}
				});
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemListener());
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Always 15, whatever data holds, so the list shows 15 rows.
			return 15;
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

			ViewHolder holder;
			// Views are inflated and looked up once per row view, and a recycled row gets its
			// holder back from the view's tag.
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
				// setFlags replaces all paint flags with strike-through plus anti-alias, so the
				// old price is crossed out. Doing this only at inflation is enough, because a
				// recycled view keeps its paint.
				holder.old_price_TextView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// No holder field is filled, so each row shows what the layout itself contains.
			return convertView;
		}

		public class ViewHolder {
			public ImageView preview_imageView;
			private TextView name_TextView;
			public TextView desc_TextView;
			public TextView now_price_TextView;
			public TextView old_price_TextView;

		}
	}

	class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// data stays empty, so no row has goods to give DetailActivity: a tap opens nothing.
			if (position > data.size()) {
				return;
			}
			// With data empty, position 0 passes the check because 0 > 0 is false, and it opens
			// DetailActivity with no extras. Positions 1 and up return early.
			Intent intent = new Intent(ShopRecentActivity.this,
					DetailActivity.class);

				startActivity(intent);

		}

	}

}
