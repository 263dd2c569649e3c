/*
 * Fetches one business's description by userId and shows it, falling back to a fixed placeholder
 * text when the description is empty or the request fails. onCreateView inflates the layout and
 * starts the request at once. The loading dialog opens in onNetworking and closes in onSuccess or
 * onError. Force update is set for every request.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import netroid.Listener;
import netroid.NetroidError;

public class BusinessIntroFragment extends BaseFragment {
	public static final String TAG = "BusinessIntroFragment";
	private TextView intro_textview;
	private int businessId;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same argument key as the goods list, so both fragments can share one Bundle.
		businessId = getArguments().getInt("bussinessId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_intro_layout, container, false);
		intro_textview = (TextView) view.findViewById(R.id.intro_textview);
		loadIntro();
		return view;
	}

	/**
	 * The business id is placed in the URL query string, and no params map is passed.
	 */
	private void loadIntro() {
		String url = "http://203.0.113.10:8080/lvyou//mobile/uDetail.htm?userId="
				+ businessId;
		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(url,
				UserResult.class, new Listener<UserResult>() {
					@Override
					public void onSuccess(UserResult response, boolean iscache) {
						DismissLoadDialog();
						// A null response only closes the dialog, and the text keeps its layout
						// value.
						if (response != null) {
							if (response.getCode() == 0) {
								String remark = response.getData().getRemark();
								// Both a null and an empty remark get the placeholder.
								if (!TextUtils.isEmpty(remark)) {
									intro_textview.setText(remark);
								} else {
									intro_textview.setText("店家很懒，什么都没有留下");
								}
							} else {
								ToastUtil.showToast(getActivity(), "获取失败");
							}
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						intro_textview.setText("店家很懒，什么都没有留下");
						ToastUtil.showToast(getActivity(),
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
						// The dialog opens when the request goes to the network and is closed by
						// both onSuccess and onError.
						ShowLoadDialog("正在获取，请稍后...");
						super.onNetworking(ishavecache);
					}
				});
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

}
