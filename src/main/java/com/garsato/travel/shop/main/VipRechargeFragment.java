/*
 * Takes a recharge amount, asks the server to create a recharge order, then opens the
 * payment-choice screen for it. onClick checks that an amount was entered and hands it to task. On
 * success task turns the reply into a CreateOrderData and starts BuyChoiceWayFragment for a
 * result, with BuySuccessFragment.VIPREFRESH as the request code. onActivityResult waits for that
 * same constant as the result code before reporting under "MyVipRechargeFragment" and leaving.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.CreateOrderData;
import com.garsato.travel.dao.VipOrderResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

/**
 * VIP充值：输入金额生成充值单，再选择支付方式
 */
public class VipRechargeFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "VipRechargeFragment";
	private EditText amount_edittext;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vip_recharge_layout, container, false);
		ImageButton back_Button = (ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		((TextView) view.findViewById(R.id.right_btn)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_text)).setText("VIP充值");
		amount_edittext = (EditText) view.findViewById(R.id.amount_edittext);
		view.findViewById(R.id.submit_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;
		case R.id.submit_button:
			String amount = amount_edittext.getText().toString().trim();
			// Only emptiness is checked here; trimmed text such as "100" or "12.5" goes to the
			// server unparsed.
			if (TextUtils.isEmpty(amount)) {
				ToastUtil.showToast(getActivity(), "请输入充值金额");
			} else {
				close_key();
				task(amount);
			}
			break;
		}
	}

	/**
	 * 生成充值单
	 */
	private void task(String amount) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", Utils.getUser().getId() + "");
		params.put("amount", amount);
		GsonRequest<VipOrderResult> req = new GsonRequest<VipOrderResult>(
				"http://203.0.113.10:8080/lvyou/mobile/vipRecharge.htm", VipOrderResult.class,
				new Listener<VipOrderResult>() {
					@Override
					public void onNetworking(boolean isCache) {
						ShowLoadDialog("正在生成充值单，请稍后...");
						super.onNetworking(isCache);
					}

					@Override
					public void onSuccess(VipOrderResult response, boolean isCache) {
						DismissLoadDialog();
						if (response.getCode() == 0) {
							// Reuses the shop order type, so the payment screen gets the recharge
							// order number and the server's amount rather than the typed text,
							// flagged with isviporder true.
							CreateOrderData data = new CreateOrderData();
							data.setOrderNumber(response.getData().getRechargeOrderNumber());
							data.setGoodsTotalPrice(response.getData().getAmount().getValue());
							Intent intent = new Intent(getActivity(), BuyChoiceWayFragment.class);
							intent.putExtra("data", data);
							intent.putExtra("isviporder", true);
							startActivityForResult(intent, BuySuccessFragment.VIPREFRESH);
						} else {
							ToastUtil.showToast(getActivity(), response.getMsg());
						}
					}

					@Override
					public void onError(NetroidError error, boolean isCache) {
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, isCache);
					}
				}, params);
		req.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(req, TAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is tested, not requestCode, so a VIPREFRESH result triggers the
		// report and exit. A non-null, empty bundle goes with the report.
		if (resultCode == BuySuccessFragment.VIPREFRESH) {
			callOnFinish("MyVipRechargeFragment", new Bundle());
			backFragment();
		}
	}
}
