/*
 * Fragment screen that sends a trimmed feedback text together with the current user id to the
 * server. onCreateView inflates the layout and wires the title bar: the left button hides the
 * keyboard and goes back, and the right button, labelled as send, hides the keyboard and calls
 * send. send rejects blank input locally; otherwise it queues a request whose listener shows a
 * loading dialog while networking and dismisses it on success or error before showing a toast.
 */
package com.garsato.travel.juyouren;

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
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

public class FeedBackActivity extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "FeedBackActivity";

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback_layout, container, false);
		initview(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Assigned in initview, so onClick and send only work after onCreateView has run.
	 */
	private EditText feedback_EditText;

	private void initview(View view) {
		ImageButton back_Button = (ImageButton) view
				.findViewById(R.id.left_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);
		TextView right_View = (TextView) view
				.findViewById(R.id.right_btn);
		right_View.setOnClickListener(this);
		right_View.setText("发送");
		TextView title = (TextView) view.findViewById(R.id.title_text);
		title.setText("信息回馈");
		feedback_EditText = (EditText) view
				.findViewById(R.id.feedback_EditText);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			close_key();
			backFragment();
			break;
		case R.id.right_btn:
			close_key();
			send();
			break;
		}
	}

	private void send() {
		// Trimming first means input made only of spaces counts as empty and is rejected with a
		// prompt before any request is built.
		String feedback = feedback_EditText.getText().toString().trim();
		if (TextUtils.isEmpty(feedback)) {
			ToastUtil.showToast(getActivity(), "请输入评价内容");
			return;
		}
		String request_url = "http://203.0.113.10:8080/lvyou/mobile/feedback.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", feedback);
		params.put("userId", String.valueOf(Utils.getUser().getId()));
		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(
				request_url, UserResult.class,
				new Listener<UserResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在发送，请稍后...");
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(UserResult result,
							boolean iscache) {
						DismissLoadDialog();
						// A null result only dismisses the dialog; otherwise code 0 shows a fixed
						// success toast and any other code shows the server's own message.
						if (result != null) {
							switch (result.getCode()) {
							case 0:
								ToastUtil.showToast(getActivity(),
										"发送成功");
								break;
							default:
								ToastUtil.showToast(getActivity(),
										result.getMsg());
							}
						}
					}

					@Override
					public void onError(NetroidError error,
							boolean iscache) {
						// The error path mirrors success: dismiss the dialog, toast a message
						// derived from the error, then let the base listener run.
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
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest,
				TAG);
	}
}
