/*
 * Lets the user apply to return or change one order line passed in the intent, with a free-text
 * note. onCreate reads the OrderGoodsData under "data" and shows its name and count. The submit
 * button posts the line id, user id, refund type and note. A success sets
 * ShopOrderActivity.ONRESULTREFRESH as the result and closes the screen, so the caller can reload
 * its orders.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.OrderGoodsData;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 申请退换货：一个商品行，退货或换货和说明
 */
public class OrderWantReturnActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TAG = OrderWantReturnActivity.class.getSimpleName();
	private OrderGoodsData data;
	private RadioButton change_radio;
	private EditText note_EditText;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_want_return_layout);
		// Required: every later use of data, starting with the title below, assumes the caller put
		// an OrderGoodsData under "data".
		data = (OrderGoodsData) getIntent().getSerializableExtra("data");
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("退换货");
		((TextView) findViewById(R.id.title_textview)).setText(data.getGoodsName() + "  x" + data.getGoodsCount());
		change_radio = (RadioButton) findViewById(R.id.change_radio);
		note_EditText = (EditText) findViewById(R.id.note_EditText);
		findViewById(R.id.submit_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.submit_button:
			send();
			break;
		}
	}

	private void send() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("subOrderDetailId", "" + data.getId());
		params.put("userId", "" + Utils.getUser().getId());
		// Sends "1" only when change_radio is checked; every other state sends "0".
		params.put("refundType", change_radio.isChecked() ? "1" : "0");
		// The note is trimmed, and an empty note is sent as an empty string.
		params.put("note", note_EditText.getText().toString().trim());
		GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>("http://203.0.113.10:8080/lvyou/mobile/refundApply.htm",
				MyResult.class, new Listener<MyResult>() {
			@Override
			public void onNetworking(boolean ishavecache) {
				ShowLoadDialog("正在提交，请稍后...");
				super.onNetworking(ishavecache);
			}

			@Override
			public void onSuccess(MyResult response, boolean iscache) {
				DismissLoadDialog();
				// On a nonzero code the screen stays open with the server's message, so the user
				// can edit and submit again.
				if (response.getCode() == 0) {
					ToastUtil.showToast(OrderWantReturnActivity.this, "申请已提交");
					setResult(ShopOrderActivity.ONRESULTREFRESH);
					finish();
				} else {
					ToastUtil.showToast(OrderWantReturnActivity.this, response.getMsg());
				}
			}

			@Override
			public void onError(NetroidError error, boolean iscache) {
				DismissLoadDialog();
				ToastUtil.showToast(OrderWantReturnActivity.this, VolleyErrorHelper.getMessage(error, OrderWantReturnActivity.this));
				super.onError(error, iscache);
			}
		}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
}
