/*
 * Submits a VIP certification request for the signed-in user. The submit button posts it, with a
 * load dialog shown from onNetworking until the reply arrives. A zero code toasts and leaves
 * through backFragment, as the back button does. onDestroy reports the fragment's end to the base
 * class under TAG.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 申请VIP认证：提交申请，成功后返回
 */
public class VipApplyFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "VipApplyFragment";

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vip_apply_layout, container, false);
		view.findViewById(R.id.left_btn).setOnClickListener(this);
		view.findViewById(R.id.right_btn).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_text)).setText("申请vip认证");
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
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is the only parameter; Utils.getUser must return a user here, since getId is
		// called on it directly.
		params.put("userId", Utils.getUser().getId() + "");
		GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>(
				"http://203.0.113.10:8080/lvyou/mobile/vipApply.htm", MyResult.class, new Listener<MyResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在提交...");
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(MyResult response, boolean iscache) {
						DismissLoadDialog();
						// Any nonzero code keeps the fragment open with the server message, so the
						// user can submit again.
						if (response.getCode() == 0) {
							ToastUtil.showToast(getActivity(), "申请已提交，请等待审核");
							backFragment();
						} else {
							ToastUtil.showToast(getActivity(), response.getMsg());
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, with TAG and a null bundle, on every destroy, whether or
		// not a request succeeded.
		callOnFinish(TAG, null);
		super.onDestroy();
	}
}
