/*
 * Collects one written review for each item of an order and posts them together. The order comes
 * from the intent extra "data". initview inflates one row per sub-order detail and records that
 * row's EditText in editTexts, in the same order as getSubOrderDetails. task depends on this
 * order: it pairs editTexts index i with detail i to build Apparise entries. It serializes them as
 * one JSON array and sends it with the user id. When the server returns code 0, the screen sets
 * ONRESULTREFRESH and finishes.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.CreateOrderResult;
import com.garsato.travel.dao.OrderData;
import com.garsato.travel.dao.OrderGoodsData;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

public class OrderAppraiseActivity extends BaseFragmentActivity implements View.OnClickListener{
	public static final String TAG = OrderAppraiseActivity.class.getSimpleName();
	/**
	 * Read from the intent in initdata; initview and task both iterate over its sub-order details.
	 */
	private OrderData data;
	private LayoutInflater mInflater;
	/**
	 * Holds one EditText per sub-order detail, appended in list order. task reads it by the same
	 * index, so the two lists must stay aligned.
	 */
	private ArrayList<EditText> editTexts=new ArrayList<EditText>();
	@Override
	public String getMyTag() {
		return TAG;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_appraise_layout);
		// initdata must run first because initview loops over data's details.
		initdata();
		initview();
	}
	private void initdata() {
		data=(OrderData) getIntent().getSerializableExtra("data");
	}
	private void initview() {
		mInflater=LayoutInflater.from(this);
		ImageButton left_Button=(ImageButton) findViewById(R.id.left_btn);
		left_Button.setVisibility(View.VISIBLE);
		left_Button.setOnClickListener(this);
		TextView right_View=(TextView) findViewById(R.id.right_btn);
		right_View.setVisibility(View.VISIBLE);
		right_View.setText("发布");
		right_View.setOnClickListener(this);
		TextView title_View=(TextView) findViewById(R.id.title_text);
		title_View.setText("评价订单 ");
		LinearLayout layout=(LinearLayout) findViewById(R.id.layout);
		// Each detail yields an outer row holding the review EditText, with a goods summary view
		// nested in its goods_layout. An order with 3 details produces 3 rows, and editTexts then
		// has size 3.
		for(int i=0;i<data.getSubOrderDetails().size();i++){
			OrderGoodsData goodsData=data.getSubOrderDetails().get(i);
			View view=mInflater.inflate(R.layout.order_appraise_item_layout, null);
			EditText appraise_EditText=(EditText) view.findViewById(R.id.appraise_EditText);
			editTexts.add(appraise_EditText);
			LinearLayout goods_layout=(LinearLayout) view.findViewById(R.id.goods_layout);
			layout.addView(view);
			View good_view=mInflater.inflate(R.layout.order_appraise_goods_list_item_layout, null);
			goods_layout.addView(good_view);
			ImageView preview_imageview=(ImageView) good_view.findViewById(R.id.preview_imageview);
			TextView title_textview=(TextView) good_view.findViewById(R.id.title_textview);
			TextView desc_textview=(TextView) good_view.findViewById(R.id.desc_textview);
			TextView now_price=(TextView) good_view.findViewById(R.id.now_price);
			TextView number_textview=(TextView) good_view.findViewById(R.id.number_textview);
			// Only the first image is shown, appended to the server's base path. With an empty
			// image list the default drawable is used instead.
			if(goodsData.getGoodsImg().size()>0){
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+goodsData.getGoodsImg().get(0), preview_imageview, ImageLoaderManager.getInstance().getNormalOptions());
			}else{
				preview_imageview.setBackgroundResource(R.drawable.default_icon_160159);
			}
			// Appending "" converts each value to a String before it is passed to setText.
			title_textview.setText(goodsData.getGoodsName()+"");
			desc_textview.setText(goodsData.getDesInfo());
			// The price text is the value from getPrice().getValue(), prefixed with the yuan sign.
			now_price.setText("￥"+goodsData.getPrice().getValue());
			number_textview.setText(goodsData.getGoodsCount()+"");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			task();
			break;
		default:
			break;
		}
	}
	/**
	 * Submission is all or nothing: the first empty review shows a toast and returns before any
	 * request is built. The text is not trimmed, so spaces alone count as content. With 2 items
	 * and the second left blank, no request is sent.
	 */
	private void task() {
		ArrayList<Apparise> list=new ArrayList<Apparise>();
		// The user id is read once, before the loop, and added to the params after all reviews
		// pass the check.
		int userId=Utils.getUser().getId();
		for(int i=0;i<data.getSubOrderDetails().size();i++){
			OrderGoodsData goodsData=data.getSubOrderDetails().get(i);
			String content=editTexts.get(i).getText().toString();
			if(TextUtils.isEmpty(content)){
				ToastUtil.showToast(this, "请输入评价内容");
				return;
			}else{
				Apparise apparise=new Apparise();
				apparise.setSubOrderDetailId(goodsData.getId());
				apparise.setEvaluation(content);
				list.add(apparise);
			}
		}
		Gson gson=new Gson();
		// raiseJson is a JSON array with one object per item, keyed by the Apparise field names.
		// For example: [{"subOrderDetailId":5,"evaluation":"good"}].
		String raiseJson=gson.toJson(list);
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("userId", userId+"");
		params.put("raiseJson", raiseJson);
		
		GsonRequest<CreateOrderResult> gsonRequest=new GsonRequest<CreateOrderResult>("http://203.0.113.10:8080/lvyou/mobile/appraise.htm", CreateOrderResult.class, new Listener<CreateOrderResult>() {

			@Override
			public void onNetworking(boolean ishavecache) {
				// The dialog opens as soon as the request goes to the network; onSuccess and
				// onError close it.
				ShowLoadDialog("正在提价评价，请稍后...",false);
				super.onNetworking(ishavecache);
			}
			@Override
			public void onSuccess(CreateOrderResult response, boolean iscache) {
				DismissLoadDialog();
				// On code 0 the screen shows a success toast, returns ONRESULTREFRESH so the
				// caller can reload, and finishes. Otherwise it shows the server's message and
				// stays open, keeping the typed reviews for another try.
				if(response.getCode()==0){
					ToastUtil.showToast(OrderAppraiseActivity.this, "评价成功");
					setResult(ShopOrderActivity.ONRESULTREFRESH);
					finish();
				}else{
					ToastUtil.showToast(OrderAppraiseActivity.this, response.getMsg());
				}
			}
			@Override
			public void onUsedCache() {
				super.onUsedCache();
			}
			@Override
			public void onError(NetroidError error, boolean iscache) {
				DismissLoadDialog();
				ToastUtil.showToast(OrderAppraiseActivity.this, VolleyErrorHelper.getMessage(error, OrderAppraiseActivity.this));
				super.onError(error, iscache);
			}
			@Override
			public void onCancel() {
				super.onCancel();
			}
		},params);
		// The request is marked force-update and queued under TAG.
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	
	/**
	 * One entry in the posted review list. Gson uses the field names as JSON keys, so renaming a
	 * field changes what the server receives.
	 */
	class Apparise{
		private int subOrderDetailId;
		private String evaluation;
		public int getSubOrderDetailId() {
			return subOrderDetailId;
		}
		public void setSubOrderDetailId(int subOrderDetailId) {
			this.subOrderDetailId = subOrderDetailId;
		}
		public String getEvaluation() {
			return evaluation;
		}
		public void setEvaluation(String evaluation) {
			this.evaluation = evaluation;
		}
		
	}
}
