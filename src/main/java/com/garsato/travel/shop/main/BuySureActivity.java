/*
 * Builds the order confirmation screen from a serialized ShopBeanList, submits the order, and
 * passes the payment result back to its caller. onCreate registers with BuyFragmentManager, reads
 * the intent extras, and builds the view: receiver fields come prefilled from the cached address,
 * and one row is added per shop with BigDecimal subtotals and all_total. A single shop holding a
 * single item gets +/- controls that change that item's number inside data and recompute the
 * totals. Submitting validates the fields, posts the order, and on success opens
 * BuySureOrderActivity for a result. Whatever result it returns is passed on through setResult
 * before this activity finishes.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsato.travel.MyApplication;
import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.control.BuyFragmentManager;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.OrderDataResult;
import com.garsato.travel.dao.ShopBean;
import com.garsato.travel.dao.ShopBeanList;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.CartUtils;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.InputMethodRelativeLayout;
import com.garsato.travel.widget.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

public class BuySureActivity extends BaseFragmentActivity implements View.OnClickListener,InputMethodRelativeLayout.OnSizeChangedListenner{
	public static final String TAG = "BuySureActivity";

	@Override
	public String getMyTag() {
		return TAG;
	}

	private InputMethodRelativeLayout root_layout;
	private TextView name_Edittext;
	private TextView mobile_EditText;
	private TextView address_EditText;
	private TextView remark_EditText;
	private TextView start_time_textview;
	private TextView end_time_textview;
	private TextView all_total_price_texttext;
	private Button submit_button;
	private LinearLayout top_Layout;
	private LayoutInflater mInflater;
	/**
	 * Shared model for the whole screen. The +/- handlers change quantities in it, and task
	 * serializes this same list, so the edited quantity is the one ordered.
	 */
	private ShopBeanList data;
	private ScrollView scrollView;
	/**
	 * 订单总价
	 */
	private BigDecimal all_total;
	/**
	 * Defaults to false, so cart entries are deleted after a successful order only when the caller
	 * sets this extra.
	 */
	private boolean isfromShopCart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_sure_order_layout);
		
		BuyFragmentManager.getInstance().setFragmentActivity(this);
		
		// initdata has to run before initview, because initview reads data throughout.
		initdata();
		initview();
		
	}

	private void initdata() {
		data = (ShopBeanList) getIntent().getSerializableExtra("data");
		isfromShopCart= getIntent().getBooleanExtra("isfromShopCart", false);
	}

	private void initview() {
		mInflater = LayoutInflater.from(this);
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);
		TextView right_View = (TextView) findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		TextView title_View = (TextView) findViewById(R.id.title_text);
		title_View.setText("确认订单 ");
		root_layout = (InputMethodRelativeLayout) findViewById(R.id.root_layout);
		root_layout.setOnSizeChangedListenner(this);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		top_Layout = (LinearLayout) findViewById(R.id.top_layout);
		name_Edittext = (TextView) findViewById(R.id.name_Edittext);
		mobile_EditText = (TextView) findViewById(R.id.mobile_EditText);
		address_EditText = (TextView) findViewById(R.id.address_EditText);
		start_time_textview = (TextView) findViewById(R.id.start_time_textview);
		start_time_textview.setOnClickListener(this);
		end_time_textview = (TextView) findViewById(R.id.end_time_textview);
		end_time_textview.setOnClickListener(this);
		remark_EditText = (TextView) findViewById(R.id.remark_EditText);
		all_total_price_texttext = (TextView) findViewById(R.id.total_price_edittext);
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		
		// If nothing is cached, getAddress returns an Address with null fields, so the three
		// fields start out empty.
		Address cache_address=getAddress();
		name_Edittext.setText(cache_address.getName());
		mobile_EditText.setText(cache_address.getMobile());
		address_EditText.setText(cache_address.getAddress());
		


		// Exactly one shop with exactly one item gets an editable quantity. Every other shape of
		// the list takes the read-only loop below.
		if (data.getList().size() == 1&&data.getList().get(0).getGoods().size()==1) {
			final GoodData goodData = data.getList().get(0).getGoods().get(0)
					.getGoods();
			// Captured once here and reused by both click handlers, which multiply it by the new
			// count.
			final double price=goodData.getPrice().getValue();
			
			View order_view = mInflater.inflate(
					R.layout.buy_sure_order_item_layout, null);
			top_Layout.addView(order_view);
			TextView shopname_textview = (TextView) order_view
					.findViewById(R.id.shopname_textview);
			shopname_textview.setText(data.getList().get(0).getShopName());
			TextView freight_Edittext = (TextView) order_view
					.findViewById(R.id.freight_Edittext);
			final TextView shop_total_number_textview = (TextView) order_view
					.findViewById(R.id.total_number_textview);
			shop_total_number_textview.setText(goodData.getNumber() + "");
			final TextView shop_totle_price = (TextView) order_view
					.findViewById(R.id.totle_price);
			LinearLayout goods_layout = (LinearLayout) order_view
					.findViewById(R.id.goods_layout);

			View good_view = mInflater.inflate(
					R.layout.buy_sure_goods_list_item_layout, null);
			goods_layout.addView(good_view);

			// 商品点
			ImageView preview_imageview = (ImageView) good_view
					.findViewById(R.id.preview_imageview);
			TextView title_textview = (TextView) good_view
					.findViewById(R.id.title_textview);
			TextView desc_textview = (TextView) good_view
					.findViewById(R.id.desc_textview);
			TextView now_price = (TextView) good_view
					.findViewById(R.id.now_price);
			LinearLayout number_textview_layout = (LinearLayout) good_view
					.findViewById(R.id.number_textview_layout);
			number_textview_layout.setVisibility(View.GONE);

			LinearLayout number_layout = (LinearLayout) good_view
					.findViewById(R.id.number_controler_layout);
			number_layout.setVisibility(View.VISIBLE);
			final EditText number_edittext = (EditText) good_view
					.findViewById(R.id.number_edittext);
			
			Button btn_subtract = (Button) good_view
					.findViewById(R.id.btn_subtract);
			Button btn_add = (Button) good_view
					.findViewById(R.id.btn_add);
			btn_subtract.setTag(goodData);
			btn_add.setTag(goodData);
			btn_subtract.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count is read from the model rather than from number_edittext, so each
					// press steps from the stored number.
					int number = data.getList().get(0).getGoods().get(0).getGoods().getNumber();
					// A count of 1 is the floor: pressing minus at 1 changes nothing.
					if (number > 1) {
						data.getList().get(0).getGoods().get(0).getGoods().setNumber(--number);
						
						// Going through Double.toString keeps the decimal form. Example: number 3
						// and price 12.5 become "3.0" × "12.5" = 37.50, which is shown as
						// "￥37.50".
						BigDecimal bnumber=new BigDecimal(Double.toString(number));
						BigDecimal bprice=new BigDecimal(Double.toString(price));
						
						// With a single item, the order total equals this line's total, so the
						// value is overwritten rather than accumulated.
						all_total = bnumber.multiply(bprice);
						
						number_edittext.setText(number + "");
						shop_total_number_textview.setText(number + "");
						all_total_price_texttext.setText("￥"
								+ String.valueOf(all_total));
						shop_totle_price.setText("￥"
								+ String.valueOf(all_total));
					}

				}
			});

			btn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int number =  data.getList().get(0).getGoods().get(0).getGoods().getNumber();
					// The plus button has no upper bound; each press adds one.
					data.getList().get(0).getGoods().get(0).getGoods().setNumber(++number);
					
					BigDecimal bnumber=new BigDecimal(Double.toString(number));
					BigDecimal bprice=new BigDecimal(Double.toString(price));
					
					all_total = bnumber.multiply(bprice);
					
					number_edittext.setText(number + "");
					shop_total_number_textview.setText(number + "");
					all_total_price_texttext.setText("￥"
							+ String.valueOf(all_total));
					shop_totle_price.setText("￥"
							+ String.valueOf(all_total));

				}
			});

			// Only the first picture is shown, as a path relative to the server's base URL. With
			// no pictures, the default icon is used.
			if (goodData.getGoodsPicArray().size() > 0) {
				VolleyManager.getInstance().displayImage(
						"http://203.0.113.10:8080/lvyou/" + goodData.getGoodsPicArray().get(0),
						preview_imageview,
						ImageLoaderManager.getInstance().getNormalOptions());
			} else {
				preview_imageview
						.setBackgroundResource(R.drawable.default_icon_160159);
			}
			title_textview.setText(goodData.getGoodsName());
			desc_textview.setText(goodData.getDesInfo());
			now_price.setText("￥" + goodData.getPrice().getValue());

			number_edittext.setText(goodData.getNumber() + "");
			
			// Initial total, computed the same way as in the handlers, so the display matches
			// before any press.
			BigDecimal bnumber=new BigDecimal(Double.toString(goodData.getNumber()));
			BigDecimal bprice=new BigDecimal(Double.toString(goodData.getPrice().getValue()));
			
			all_total = bnumber.multiply(bprice);
			all_total_price_texttext.setText("￥" + all_total);
			shop_totle_price.setText("￥" + all_total);
		} else {
			for (int i = 0; i < data.getList().size(); i++) {
				ShopBean shopBean = data.getList().get(i);
				View order_view = mInflater.inflate(
						R.layout.buy_sure_order_item_layout, null);
				top_Layout.addView(order_view);
				TextView shopname_textview = (TextView) order_view
						.findViewById(R.id.shopname_textview);
				shopname_textview.setText(data.getList().get(i).getShopName());
				TextView freight_Edittext = (TextView) order_view
						.findViewById(R.id.freight_Edittext);
				TextView shop_total_number_textview = (TextView) order_view
						.findViewById(R.id.total_number_textview);
				// Shows the number of goods entries for the shop, not the sum of their quantities.
				// Example: items with numbers 2 and 3 display "2".
				shop_total_number_textview.setText(shopBean.getGoods().size() + "");
				TextView shop_totle_price = (TextView) order_view
						.findViewById(R.id.totle_price);
				// Starts as null, so the first item assigns the subtotal and later items add to
				// it.
				BigDecimal shop_totle=null;
				LinearLayout goods_layout = (LinearLayout) order_view
						.findViewById(R.id.goods_layout);

				
				for (int j = 0; j < shopBean.getGoods().size(); j++) {

					GoodData goodData = shopBean.getGoods().get(j).getGoods();
					
					BigDecimal bnumber=new BigDecimal(Double.toString(goodData.getNumber()));
					BigDecimal bprice=new BigDecimal(Double.toString(goodData.getPrice().getValue()));
					
					// 累加店铺小计
					shop_totle = shop_totle == null ? bnumber.multiply(bprice)
							: shop_totle.add(bnumber.multiply(bprice));
					
					// The same product is computed again for the order total. all_total starts as
					// null and keeps accumulating across every shop. Example: shop A with 2 × 10.0
					// = 20.00 and shop B with 1 × 5.5 = 5.50 give 25.50.
					BigDecimal bbnumber=new BigDecimal(Double.toString(goodData.getNumber()));
					BigDecimal bbprice=new BigDecimal(Double.toString(goodData.getPrice().getValue()));
					
					// 累加订单总价
					all_total = all_total == null ? bbnumber.multiply(bbprice)
							: all_total.add(bbnumber.multiply(bbprice));
					
					View good_view = mInflater.inflate(
							R.layout.buy_sure_goods_list_item_layout, null);
					goods_layout.addView(good_view);

					// 商品点
					ImageView preview_imageview = (ImageView) good_view
							.findViewById(R.id.preview_imageview);
					TextView title_textview = (TextView) good_view
							.findViewById(R.id.title_textview);
					TextView desc_textview = (TextView) good_view
							.findViewById(R.id.desc_textview);
					TextView now_price = (TextView) good_view
							.findViewById(R.id.now_price);
					LinearLayout number_textview_layout = (LinearLayout) good_view
							.findViewById(R.id.number_textview_layout);
					// In the multi-item layout the quantity is display-only: the count text is
					// shown and the +/- controller is hidden.
					number_textview_layout.setVisibility(View.VISIBLE);
					TextView number_textview = (TextView) good_view
							.findViewById(R.id.number_textview);
					number_textview.setText(goodData.getNumber() + "");

					LinearLayout number_layout = (LinearLayout) good_view
							.findViewById(R.id.number_controler_layout);
					number_layout.setVisibility(View.GONE);

					if (goodData.getGoodsPicArray().size() > 0) {
						VolleyManager.getInstance().displayImage(
								"http://203.0.113.10:8080/lvyou/" + goodData.getGoodsPicArray().get(0),
								preview_imageview,
								ImageLoaderManager.getInstance()
										.getNormalOptions());
					} else {
						preview_imageview
								.setBackgroundResource(R.drawable.default_icon_160159);
					}
					title_textview.setText(goodData.getGoodsName());
					desc_textview.setText(goodData.getDesInfo());
					now_price.setText("￥" + goodData.getPrice().getValue());

				}
				shop_totle_price.setText("￥" + shop_totle);

			}

			all_total_price_texttext.setText("￥" + all_total);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			close_key();
			task();
			break;
			
		case R.id.left_btn:
			finish();
			break;
			
		case R.id.start_time_textview:
		// Both time fields share this case. v is the tapped field, so the picked time is written
		// into whichever one was clicked.
		case R.id.end_time_textview:
		{
			close_key();
			DatePickerDialog mDatePickerDialog=new DatePickerDialog(BuySureActivity.this);
			mDatePickerDialog.setTimeListener(new DatePickerDialog.TimeListener() {
				@Override
				public void click(String time) {
					((TextView)v).setText(time);
				}
			});
			mDatePickerDialog.show();
			
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void task() {

		String contacts = name_Edittext.getText().toString().trim();
		String mobile = mobile_EditText.getText().toString().trim();
		String address = address_EditText.getText().toString().trim();
		String remark = remark_EditText.getText().toString().trim();
		// Unlike the other fields, the times are not trimmed. They are only filled through the
		// date picker.
		String starttime = start_time_textview.getText().toString();
		String endtime = end_time_textview.getText().toString();
		int userId = Utils.getUser().getId();

		// Checks run in order: all three receiver fields are required first, then the time pair is
		// checked.
		if (TextUtils.isEmpty(contacts) || TextUtils.isEmpty(mobile)
				|| TextUtils.isEmpty(address)){
			ToastUtil.showToast(this, "请输入收货人信息");
			return;
		}
		else if(!TextUtils.isEmpty(starttime)&&TextUtils.isEmpty(endtime)||TextUtils.isEmpty(starttime)&&!TextUtils.isEmpty(endtime))
		{
			ToastUtil.showToast(this, "请选着完整时间 段");
			return;
		}
		else if(!TextUtils.isEmpty(starttime)&&!TextUtils.isEmpty(endtime))
		{
			// With both times set, the range is appended to the note in parentheses as start-end.
			// The note is sent to the server, but the times are not sent as separate fields.
			remark+="(时间"+starttime+"-"+endtime+")";
		}


		// The orders JSON is built from data, so it includes any quantity changed with the +/-
		// buttons.
		String ordersJson = CartUtils.getordersJson(data.getList());
		JsonObject where = new JsonObject();
		where.addProperty("mobile", mobile);
		where.addProperty("contacts", contacts);
		where.addProperty("address", address);
		where.addProperty("note", remark);
		String whereJson = new Gson().toJson(where);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("ordersJson", ordersJson);
		params.put("whereJson", whereJson);
		// all_total goes through BigDecimal.toString. Example: 37.50 is sent as "37.50".
		params.put("price", all_total+"");

		GsonRequest<OrderDataResult> gsonRequest = new GsonRequest<OrderDataResult>(
				"http://203.0.113.10:8080/lvyou/mobile/makeOrder.htm", OrderDataResult.class,
				new Listener<OrderDataResult>() {

					@Override
					public void onNetworking(boolean ishavecache) {
						// The loading dialog opens when the request goes to the network. Both
						// onSuccess and onError dismiss it.
						ShowLoadDialog("正在提交订单，请稍后...");
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(OrderDataResult response,
							boolean iscache) {
						DismissLoadDialog();
						// Code 0 means the order was created. Any other code shows the server's
						// message and stays on this screen.
						if (response.getCode() == 0){
							
							
							
							if(isfromShopCart)
							{
								// Cart entries are removed only for orders placed from the cart,
								// so a direct purchase leaves the cart unchanged.
								CartUtils.Delete(BuySureActivity.this, data.getList());
							}
							// The receiver details are cached only after a successful order. They
							// prefill the fields the next time through getAddress.
							SaveAddress(contacts, mobile, address);
							
							
							Intent intent = new Intent(BuySureActivity.this,
									BuySureOrderActivity.class);
							intent.putExtra("data", response.getData());
							// The result of this launch is handled by onActivityResult below.
							startActivityForResult(intent, BuySuccessFragment.TOPAY);
						}
						else
							ToastUtil.showToast(BuySureActivity.this,
									response.getMsg());

					}

					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(BuySureActivity.this, VolleyErrorHelper
								.getMessage(error, BuySureActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result is forwarded to this activity's caller with the same resultCode, whatever the
		// requestCode. This screen then closes, so the confirmation page is not returned to after
		// payment.
		setResult(resultCode);
		finish();
		
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSizeChange(boolean isOpen, int w, int h) {
		if (isOpen) {
			// Posted to a later turn of the message loop, so the scroll to the bottom happens
			// after the keyboard-driven resize is laid out.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

		}
	}
	
	/**
	 * 缓存最新填写的收货人信息
	 */
	private void SaveAddress(String contacts, String mobile, String address) {
		
		Address addressjson = new Address();
		addressjson.setName(contacts);
		addressjson.setMobile(mobile);
		addressjson.setAddress(address);
		
		Gson gson = new Gson();
		String json=gson.toJson(addressjson);
		
		// This key must match the one read in getAddress.
		ACache.get(MyApplication.getApplication()).put("address.json",
				json);
	}
	

	/**
	 * 从缓存取最新填写的收货人信息
	 */
	private Address getAddress() {
		
		Address address=new Address();
		
		String json = ACache.get(MyApplication.getApplication()).getAsString("address.json");
		
		// A missing or empty cache entry leaves the fresh Address with null fields.
		if (!TextUtils.isEmpty(json)) {

			Gson gson=new Gson();
			address=gson.fromJson(json, Address.class);

		}
		
		return address;
		
	}
	
	/**
	 * Holder that Gson serializes and parses by field name. The keys name, mobile and address are
	 * the ones stored in the cache.
	 */
	class Address
	{
		private String name;
		private String mobile;
		private String address;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
	}

}
