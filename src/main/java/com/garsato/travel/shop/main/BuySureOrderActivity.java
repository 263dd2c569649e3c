/*
 * Shows a confirm-order screen for the list of `OrderData` passed in the intent extra "data", and
 * sends the combined order on to payment. Each entry becomes one list row, and its goods are
 * inflated inline into that row; pull-to-refresh is switched off. The submit button in the list
 * footer adds up the price, freight and score of every entry into one `CreateOrderData`. It then
 * opens `BuyChoiceWayFragment` for a result. Any result other than `BACKLAST` is handed up to this
 * screen's caller and the screen closes.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.CreateOrderData;
import com.garsato.travel.dao.OrderData;
import com.garsato.travel.dao.OrderGoodsData;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @ClassName: BuySureOrderActivity 
 * @Description: 确认订单界面
 * 
 */
public class BuySureOrderActivity extends BaseFragmentActivity implements View.OnClickListener{

	public static final String TAG = "BuySureOrderActivity";

	private LayoutInflater mInflater;
	private RefreshListViewLayout refreshListViewLayout;
	private MyAdapter adapter;
	/**
	 * Replaced in onCreate by the intent extra; the adapter reads this field directly on every
	 * call.
	 */
	private ArrayList<OrderData> data = new ArrayList<OrderData>();
	@Override
	public String getMyTag() {
		return TAG;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		mInflater = LayoutInflater.from(this);
		// getCount calls data.size(), so the caller must put a non-null list under "data" or the
		// first layout pass throws.
		data = (ArrayList<OrderData>) getIntent().getSerializableExtra("data");
		initview();
	}
	
	private void initview(){
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);
		
		TextView right_View = (TextView) findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		
		TextView title_Textview = (TextView) findViewById(R.id.title_text);
		title_Textview.setText("确认订单");
		
		refreshListViewLayout = (RefreshListViewLayout) findViewById(R.id.listviewlayout);
		refreshListViewLayout.setpopviewLayoutVisible(View.GONE);	
		PullToRefreshListView mPullRefreshListView = refreshListViewLayout.getListView();
		// The rows come once from the intent and are never reloaded, so pulling is disabled.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView listview = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		View footer = mInflater.inflate(R.layout.buy_sure_order_footer_layout, null);
		Button submit_button = (Button) footer.findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		listview.addFooterView(footer);
		
	}

	
	/**
	 * One row per `OrderData`; `getView` binds it by reading `data` at the given position.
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
			ViewHolder holder;
			// First use inflates the row and caches its child views in a `ViewHolder` stored as
			// the tag; recycled rows fetch the holder instead of repeating every findViewById.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_list_item_layout, null);
				holder.order_code_TextView = (TextView) convertView.findViewById(R.id.order_code);
				holder.state_textview = (TextView) convertView.findViewById(R.id.state_textview);
				holder.freight_layout = (LinearLayout)convertView.findViewById(R.id.freight_layout);
				holder.way_layout = (LinearLayout)convertView.findViewById(R.id.way_layout);
				holder.freight_textview = (TextView) convertView.findViewById(R.id.freight_textview);
				holder.time_textview = (TextView) convertView.findViewById(R.id.time_textview);
				holder.way_textview = (TextView) convertView.findViewById(R.id.way_textview);
				holder.location_way_layout = (LinearLayout)convertView.findViewById(R.id.location_way_layout);
				holder.location_mobile_textview = (TextView) convertView.findViewById(R.id.location_mobile_textview);
				holder.express_way_layout = (LinearLayout)convertView.findViewById(R.id.express_way_layout);
				holder.way_companyname_textview = (TextView) convertView.findViewById(R.id.way_companyname_textview);
				holder.way_price_textview = (TextView) convertView.findViewById(R.id.way_price_textview);
				holder.way_code_textview = (TextView) convertView.findViewById(R.id.way_code_textview);
				holder.total_price_TextView = (TextView) convertView.findViewById(R.id.total_price);
				holder.btn_layout = (RelativeLayout) convertView.findViewById(R.id.btn_layout);
				holder.submit_button_appraise = (TextView) convertView.findViewById(R.id.submit_button_appraise);
				holder.submit_button_pay = (TextView) convertView.findViewById(R.id.submit_button_pay);
				holder.submit_button_Receiving = (TextView) convertView.findViewById(R.id.submit_button_Receiving);
				holder.order_layout = (LinearLayout) convertView.findViewById(R.id.order_layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset on every bind because a recycled row may have been left in any
			// state; this screen shows only freight, order number, total and goods.
			holder.btn_layout.setVisibility(View.GONE);
			holder.way_layout.setVisibility(View.GONE);
			holder.submit_button_pay.setVisibility(View.GONE);
			holder.submit_button_appraise.setVisibility(View.GONE);
			holder.submit_button_Receiving.setVisibility(View.GONE);
			holder.freight_layout.setVisibility(View.VISIBLE);
			holder.freight_textview.setText(String.valueOf(data.get(position).getFreight().getValue()));
			holder.order_code_TextView.setText(data.get(position).getSubOrderNumber());
			// The shown total is the order price plus freight, joined to the currency sign as a
			// double, e.g. 100.0 + 10.0 gives "￥110.0".
			holder.total_price_TextView.setText("￥"+(data.get(position).getTotalPrice().getValue()+
					data.get(position).getFreight().getValue()));
			// A recycled row still holds the goods views of the order it showed before; without
			// clearing, goods from several orders would pile up.
			holder.order_layout.removeAllViews();
			ArrayList<OrderGoodsData> subOrderDetails = data.get(position).getSubOrderDetails();
			for (int i=0;i<subOrderDetails.size();i++){
				OrderGoodsData goodsData = subOrderDetails.get(i);
				View view = mInflater.inflate(R.layout.order_goods_list_item2_layout, null);
				holder.order_layout.addView(view);
				LinearLayout note_layout = (LinearLayout)view.findViewById(R.id.note_layout);
				TextView note_textview = (TextView)view.findViewById(R.id.note_textview);
				LinearLayout refund_layout = (LinearLayout)view.findViewById(R.id.refund_layout);
				TextView refund_company_textview = (TextView)view.findViewById(R.id.refund_company_textview);
				TextView submit_button_returning = (TextView)view.findViewById(R.id.submit_button_returning);
				ImageView preview_imageview = (ImageView)view.findViewById(R.id.preview_imageview);
				TextView title_textview = (TextView)view.findViewById(R.id.title_textview);
				TextView now_price = (TextView)view.findViewById(R.id.now_price);
				TextView old_price = (TextView)view.findViewById(R.id.old_price);
				old_price.setVisibility(View.GONE);		
				TextView number_textview = (TextView)view.findViewById(R.id.number_textview);
				// Only the first image is shown; an empty image list falls back to the default
				// icon.
				if (goodsData.getGoodsImg().size() > 0){
					VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+goodsData.getGoodsImg().get(0), 
							preview_imageview, ImageLoaderManager.getInstance().getNormalOptions());
				}else{
					preview_imageview.setBackgroundResource(R.drawable.default_icon_160159);
				}
				title_textview.setText(goodsData.getGoodsName());
				// With no price the field keeps the text from its freshly inflated layout.
				if (goodsData.getPrice()!=null){
					now_price.setText("￥"+goodsData.getPrice().getValue());			
				}
				// Concatenating with "" makes a string; passing the int alone would select the
				// setText overload that takes a resource id.
				number_textview.setText(""+goodsData.getGoodsCount());
				note_layout.setVisibility(View.GONE);
				refund_layout.setVisibility(View.GONE);
				submit_button_returning.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder{
			private TextView order_code_TextView;
			LinearLayout order_layout;
			private TextView total_price_TextView;
			private RelativeLayout btn_layout;
			public TextView submit_button_Receiving;
			public TextView submit_button_appraise;
			public TextView submit_button_pay;
			private TextView state_textview , time_textview , freight_textview,way_textview , 
					way_companyname_textview, way_price_textview , way_code_textview , 
					location_mobile_textview;
			private LinearLayout way_layout , location_way_layout , express_way_layout,freight_layout;			
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.submit_button:
			//..进入选择支付方式
			//计算总金额
			double goodsTotalPrice = 0;
			double goodsTotalScore = 0;
			// Price sums totalPrice plus freight for every entry, e.g. (100 + 10) and (50 + 0)
			// give 160; score sums scoreUpper over every goods item in every entry.
			for (int i=0;i<data.size();i++){
				goodsTotalPrice+=data.get(i).getTotalPrice().getValue()+data.get(i).getFreight().getValue();
				ArrayList<OrderGoodsData> sub = data.get(i).getSubOrderDetails();
				for (int j=0;j<sub.size();j++){
					goodsTotalScore += sub.get(j).getScoreUpper().getValue();
				}
			}
			CreateOrderData createOrderData = new CreateOrderData();
			// Order number and tour order id are taken from the first entry, so this needs at
			// least one entry or get(0) throws.
			createOrderData.setOrderNumber(data.get(0).getOrderNumber());
			createOrderData.setTourOrderId(data.get(0).getTourOrderId());
			createOrderData.setId(0);
			createOrderData.setGoodsTotalPrice(goodsTotalPrice);
			createOrderData.setTotalscore(goodsTotalScore);
			Intent intent = new Intent(this, BuyChoiceWayFragment.class);
			intent.putExtra("data", createOrderData);
			// The next screen's result arrives in onActivityResult with request code `TOPAY`.
			startActivityForResult(intent, BuySuccessFragment.TOPAY);
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// `BACKLAST` keeps this screen open; any other code is passed to this activity's caller
		// with setResult, and then this screen closes.
		if (resultCode!=BuySuccessFragment.BACKLAST){
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
