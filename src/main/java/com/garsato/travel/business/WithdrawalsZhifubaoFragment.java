/*
 * Shows an Alipay withdrawal form that works like the bank-card form but has three fields and
 * sends type 0. The balance from the arguments is displayed first, then replaced when the
 * user-detail request returns code 0. The submit button checks that the trimmed name, account and
 * amount are non-empty before posting them to the withdraw endpoint. onCreate must read the
 * arguments before initview runs, and initview binds the views before starting the fetch whose
 * callback writes to them.
 */
package com.garsato.travel.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

// 支付宝提现fragment
public class WithdrawalsZhifubaoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Returned by getMyTag and used as the queue tag for the detail and withdraw requests.
	 */
	public static final String TAG = "WithdrawalsZhifubaoFragment";

	@Override
	public String getMyTag() {
		return TAG;
	}

	// --------提示条-------------
	private TextView enable_money_textview;// 可提现余额
	// --------提现信息------------
	private EditText name_Edittext;// 持卡人
	private EditText code_Edittext;// 卡号
	private EditText monry_Edittext;// 提现金额
	// ---------提交----------------
	private Button submit_button;// 提交申请

	/**
	 * Initial balance from the arguments; overwritten on screen, not in this field, by a
	 * successful fetch.
	 */
	private double balance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.juyouren_income_myaccount_tixian_zhifubao_layout, container, false);
		initview(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Throws if the fragment was created without arguments; a missing "balance" key gives 0.0.
		balance = getArguments().getDouble("balance");
		super.onCreate(savedInstanceState);
	}

	private void initview(View view) {

		ImageButton back_Button = (ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);

		TextView right_btn = (TextView) view.findViewById(R.id.right_btn);
		right_btn.setVisibility(View.GONE);

		TextView title_text = (TextView) view.findViewById(R.id.title_text);
		title_text.setText("支付宝提现");
		// --------提示条-------------
		enable_money_textview = (TextView) view.findViewById(R.id.enable_money_textview);
		// --------提现信息------------
		name_Edittext = (EditText) view.findViewById(R.id.name_Edittext);
		code_Edittext = (EditText) view.findViewById(R.id.code_Edittext);
		monry_Edittext = (EditText) view.findViewById(R.id.monry_Edittext);
		// ---------提交----------------
		submit_button = (Button) view.findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);

		enable_money_textview.setText(String.valueOf(balance));

		// Called after enable_money_textview is assigned, since onSuccess writes to it.
		InitUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;
		case R.id.submit_button:
			// close_key runs before validation, so it happens whether or not the form is accepted.
			close_key();
			SaveInfo();
			break;
		}
	}

	// 初始化用户信息
	private void InitUserInfo() {
		String url = "http://203.0.113.10:8080/lvyou/mobile/uDetail.htm" + "?userId=" + Utils.getUser().getId();
		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(url, UserResult.class,
				new Listener<UserResult>() {
					@Override
					public void onSuccess(UserResult response, boolean iscache) {
						// Any non-zero code is ignored silently, leaving the balance from the
						// arguments displayed.
						if (response != null && response.getCode() == 0) {
							enable_money_textview.setText(String.valueOf(response.getData().getAccount().getBalance()
									.getValue()));
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						super.onNetworking(ishavecache);
					}
				});
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	// 保存提交表单
	private void SaveInfo() {
		String accountName;
		String bankCardNum;
		String amount;

		// Trimming makes whitespace-only input fail the emptiness check below.
		accountName = name_Edittext.getText().toString().trim();
		bankCardNum = code_Edittext.getText().toString().trim();
		amount = monry_Edittext.getText().toString().trim();

		// Only these three fields exist here; the bank and branch parameters of the bank-card form
		// are not sent.
		if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(bankCardNum) || TextUtils.isEmpty(amount)) {
			ToastUtil.showToast(getActivity(), "请输入完整信息");
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("userId", String.valueOf(Utils.getUser().getId()));
		params.put("accountName", accountName);
		params.put("bankCardNum", bankCardNum);
		params.put("amount", amount);
		// 1是银行卡消费0是支付宝消费
		params.put("type", "0");
		GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>("http://203.0.113.10:8080/lvyou/mobile/withdraw.htm",
				MyResult.class, new Listener<MyResult>() {
					@Override
					public void onSuccess(MyResult response, boolean iscache) {
						// Closes the dialog opened in onNetworking before any branch, including a
						// null response.
						DismissLoadDialog();
						if (response != null) {
							if (response.getCode() == 0) {
								ToastUtil.showToast(getActivity(), "提交成功，1-7个工作日到账");
								// Leaves the screen only on code 0; on any other code the user
								// stays and sees the server message.
								backFragment();
							} else {
								ToastUtil.showToast(getActivity(), response.getMsg());
							}
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// Closes the dialog before showing the message from VolleyErrorHelper for
						// the failed request.
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						// Shown when the request reaches the network; onSuccess and onError both
						// dismiss it.
						ShowLoadDialog("正在提交，请稍后...");
						super.onNetworking(ishavecache);
					}
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
}
