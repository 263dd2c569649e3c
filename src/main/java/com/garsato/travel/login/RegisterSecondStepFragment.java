/*
 * Second step of phone sign-up and of password reset: the user enters the SMS verification code, a
 * new password twice and, for some user types, an invitation code, then the fragment submits them
 * to the server. Arguments from the first step fix the phone, the flow (reset or register), the
 * user type and an expected code. A 60-second countdown locks the resend button, and an SMS
 * receiver registered between onStart and onStop fills the code box. On a successful sign-up, the
 * user type picks the next screen; on a successful reset, the login fragments are closed.
 */
package com.garsato.travel.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.ZXing.Scanning.CaptureActivity;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.base.fragment.control.LoginFragmentManager;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.dao.VerifyResult;
import com.garsato.travel.shop.main.MainActivity;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.MyConstant;
import com.garsato.travel.utils.SMSBroadcastReceiver;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 填写验证信息
 */
public class RegisterSecondStepFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "RegisterSecondStepFragment";
	private String phone;// 手机号
	private boolean isforget_password;// 是否忘记密码 true 是 ，false 否
	private Button verify_Button;// 获取验证码
	private Button submit_Button;// 确认节点
	private EditText verify_EditText;// 验证码
	private EditText password_EditText;// 密码
	private EditText password_sure_EditText;// 重输密码
	private EditText invitation_EditText;// 邀请码
	private LinearLayout invitation_view;// 邀请码
	/**
	 * Selects which fields are required and which screen follows sign-up; it stays 1 only when no
	 * arguments are supplied.
	 */
	private int usertype = 1;// 用户类型，默认为1
	/**
	 * Countdown that disables the resend button; it is started in initview, restarted when a
	 * resend request goes on the network, and cancelled in onDestroyView.
	 */
	private TimeCount time;
	/**
	 * Expected verification code, first taken from the arguments and then replaced by the data of
	 * each successful resend reply; SetPassword compares the typed code against it only when it is
	 * non-empty.
	 */
	private String code;
	/**
	 * Last code typed by the user, refreshed on each submit and sent as "verifynumber".
	 */
	private String verify;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Created anew in every onStart and unregistered in onStop, so one instance is registered only
	 * while the fragment is started.
	 */
	private SMSBroadcastReceiver mSMSBroadcastReceiver;// 监听短信息

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate; getArguments is already set at this point, so the fields are
		// filled before onCreateView reads them.
		initdata();
		super.onCreate(savedInstanceState);
	}

	private void initdata() {
		if (getArguments() != null) {
			isforget_password = getArguments().getBoolean("isforget_password");
			// When arguments exist but lack a key, the Bundle getters return false or 0, so a
			// missing "usertype" gives 0, which matches no branch in ToNextFragment.
			usertype = getArguments().getInt("usertype");
			phone = (String) getArguments().get("phone");
			code = (String) getArguments().get("code");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.register_second_layout,
				container, false);
		initview(root);
		return root;
	}

	private void initview(View root) {
		ImageButton back_Button = (ImageButton) root
				.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		TextView right_View = (TextView) root.findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		TextView center_View = (TextView) root.findViewById(R.id.title_text);
		center_View.setText("手机验证码");
		invitation_view = (LinearLayout) root.findViewById(R.id.invitation_view);
		invitation_EditText = (EditText) root
				.findViewById(R.id.invitation_edittext);
		verify_EditText = (EditText) root.findViewById(R.id.verify_edittext);
		password_EditText = (EditText) root.findViewById(R.id.password_edittext);
		password_sure_EditText = (EditText) root
				.findViewById(R.id.password_sure_edittext);
		verify_Button = (Button) root.findViewById(R.id.verify_button);
		submit_Button = (Button) root.findViewById(R.id.submit_button);
		verify_Button.setOnClickListener(this);
		submit_Button.setOnClickListener(this);
		root.findViewById(R.id.invitation_btn).setOnClickListener(this);
		// Types 3, 5 and 6 hide the invitation row; SetPassword skips the invitation requirement
		// for these same three types.
		if ((usertype == 5||usertype==3||usertype==6)) {// 这些用户类型不需要填写邀请码
			invitation_view.setVisibility(View.GONE);
		}
		// In the reset flow only the invitation text box is hidden, and SetPassword never requires
		// or sends an invitation for this flow.
		if (isforget_password) {
			submit_Button.setText("确认");
			// 忘记密码流程隐藏
			invitation_EditText.setVisibility(View.GONE);
			root.findViewById(R.id.invitation_edittext).setVisibility(View.GONE);
		}
		// 60000 ms in steps of 1000 ms, so the button shows counts from about 59 down to 1 before
		// onFinish re-enables it.
		time = new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			close_key();
			SetPassword();
			break;
		case R.id.left_btn:
			backFragment();
			break;
		case R.id.verify_button:
			close_key();
			getVerfiy();
			break;
		// Request code 1 is the one onActivityResult checks to take the scanned invitation code.
		case R.id.invitation_btn:// 邀请码
			Intent intent=new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only request code 1 with non-null data is handled; a cancelled scan returns no data and
	 * leaves the box unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			if(data!=null){
				String code=data.getStringExtra("code");
				// Every occurrence of MyConstant.downUrl is removed, so a scanned link that embeds
				// that prefix leaves only the trailing code in the box.
				code=code.replace(MyConstant.downUrl, "");
				invitation_EditText.setText(code);
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getVerfiy() {
		// The phone comes from the arguments; the request is sent even if it is null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		GsonRequest<VerifyResult> gsonRequest = new GsonRequest<VerifyResult>(
				"http://203.0.113.10:8080/lvyou/mobile/serCode.htm", VerifyResult.class,
				new Listener<VerifyResult>() {

					@Override
					public void onSuccess(VerifyResult response,
							boolean iscache) {
						DismissLoadDialog();
						if (response != null) {
							if (response.getCode() != 0) {
								ToastUtil.showToast(getActivity(),
										response.getMsg());
							}
							// Only code 0 counts as success and its data becomes the expected
							// code; on any other code, the server message is shown and the
							// previous expected code is kept.
							if (response.getCode() == 0) code = response.getData();
						}

					}

					@Override
					public void onError(NetroidError error,
							boolean iscache) {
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

					@Override
					public void onNetworking(boolean isload) {
						// Calling start on the running CountDownTimer restarts it from the full 60
						// seconds, so each resend locks the button again.
						time.start();
						super.onNetworking(isload);
					}

				}, params);
		// A zero cache lifetime plus forced update makes each resend reach the server instead of
		// reusing an earlier reply.
		gsonRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	/**
	 * 设置密码
	 */
	private void SetPassword() {
		// Checks run in order (all fields filled, code match, passwords equal, length) and the
		// first failure shows a toast and stops without any request.
		verify = verify_EditText.getText().toString().trim();
		String password = password_EditText.getText().toString().trim();
		String password_sure = password_sure_EditText.getText().toString()
				.trim();
		String invitation = (invitation_EditText.getText().toString().trim());
		if ((usertype == 5||usertype==3)) {
			invitation_view.setVisibility(View.GONE);
		}
		// The invitation is required only when registering and the type is not 3, 5 or 6; for
		// example type 1 with an empty invitation stops here, while type 6 passes.
		if (TextUtils.isEmpty(verify) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(password_sure)
				|| (!isforget_password && usertype != 5&&usertype!=3&&usertype!=6 && TextUtils.isEmpty(invitation))) {
			ToastUtil.showToast(getActivity(), "请输入完整信息");
			return;
		}
		
		// If the expected code is null or empty, the typed code is not checked locally and is only
		// sent to the server.
		if (!TextUtils.isEmpty(code)) {
			if (!verify.equals(code)) {
				ToastUtil.showToast(getActivity(), "验证码错误,请重新输入");
				return;
			}
		}
		if (!password.equals(password_sure)) {
			ToastUtil.showToast(getActivity(), "两次密码不一致");
		} else if (password.length() < 6) {
			ToastUtil.showToast(getActivity(), "密码长度必须大于6位数");

		} else {
			String url = null;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			params.put("verifynumber", verify);
			params.put("password", password);
			// The reset request carries only mobile, code and password; registration adds the
			// invitation and the user type as a string.
			if (isforget_password) {
				url = "http://203.0.113.10:8080/lvyou/mobile/forgetPswd.htm";
			} else {
				url = "http://203.0.113.10:8080/lvyou/mobile/setpwd.htm";
				params.put("inviteID", invitation);
				params.put("userType", String.valueOf(usertype));
			}
			// The two flows parse different reply types: registration needs the user data from
			// UserResult for the next screen, while reset only needs a code and a message.
			if (!isforget_password) {
				GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(
						url, UserResult.class, new Listener<UserResult>() {

							@Override
							public void onSuccess(UserResult response,
									boolean iscache) {
								DismissLoadDialog();
								if (response != null) {
									if (response.getCode() == 0) {
										ToNextFragment(response);
									} else {
										ToastUtil.showToast(getActivity(),
												response.getMsg());
									}
								}
							}

							@Override
							public void onError(
									NetroidError error,
									boolean iscache) {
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

							@Override
							public void onNetworking(boolean isload) {
								ShowLoadDialog("正在注册，请稍后...");
								super.onNetworking(isload);
							}

						}, params);
				gsonRequest.setForceUpdate(true);
				VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
			} else {// 忘记密码
				GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>(
						url, MyResult.class, new Listener<MyResult>() {

							@Override
							public void onSuccess(MyResult response,
									boolean iscache) {
								DismissLoadDialog();
								if (response != null) {
									if (response.getCode() == 0) {
										ToastUtil.showToast(getActivity(),
												response.getMsg());
										// After a successful reset, the fragments hosted by the
										// login activity are removed, returning the user to the
										// login screen.
										backAllFragment(LoginFragmentManager.getInstance().getM_fragmentActivity());
									} else {
										ToastUtil.showToast(getActivity(),
												response.getMsg());
									}
								}
							}

							@Override
							public void onError(
									NetroidError error,
									boolean iscache) {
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

							@Override
							public void onNetworking(boolean isload) {
								ShowLoadDialog("正在重置，请稍后...");
								super.onNetworking(isload);
							}

						}, params);
				gsonRequest.setForceUpdate(true);
				VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
			}
		}
	}

	/**
	 * The branches cover user types 1 to 7; any other value leaves the user on this screen with no
	 * feedback.
	 */
	private void ToNextFragment(UserResult response) {// 根据用户身份，处于不同的填写个人资料页面
		if(usertype==1){
			saveInfoToFile(response);
			Intent intent=new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			LoginFragmentManager.getInstance().getM_fragmentActivity().finish();
			
		}else if((usertype==2)||(usertype==3)||(usertype==4)||usertype==5) {
			com.garsato.travel.juyouren.InfoFragment infoFragment = new com.garsato.travel.juyouren.InfoFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isregister", true);
			bundle.putString("phone", response.getData().getUserName());
			bundle.putInt("usertype", usertype);
			bundle.putInt("uid", response.getData().getId());
			infoFragment.setArguments(bundle);
			addFragment(R.id.root_layout, infoFragment, TAG,
					"InfoFragment");
		} else if (usertype == 6) {
			com.garsato.travel.business.InfoFragment businessInfoFragment = new com.garsato.travel.business.InfoFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isregister", true);
			bundle.putString("phone", response.getData().getUserName());
			bundle.putInt("uid", response.getData().getId());
			businessInfoFragment.setArguments(bundle);
			addFragment(R.id.root_layout, businessInfoFragment, TAG,
					"InfoFragment");
		} else if (usertype == 7) {// 司机
			com.garsato.travel.driver.InfoFragment driverInfoFragment = new com.garsato.travel.driver.InfoFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isregister", true);
			bundle.putString("phone", response.getData().getUserName());
			bundle.putInt("uid", response.getData().getId());
			driverInfoFragment.setArguments(bundle);
			addFragment(R.id.root_layout, driverInfoFragment, TAG,
					"InfoFragment");
		}
	}
	
	/**
	 * Stores the whole reply as JSON under "myself.json" in ACache; only type 1 reaches this, just
	 * before MainActivity opens.
	 */
	private void saveInfoToFile(UserResult response){
		ACache aCache=ACache.get(getActivity());
		aCache.put("myself.json", new Gson().toJson(response));
	}

	/**
	 * Inner class so its callbacks can change verify_Button directly; a callback firing after the
	 * view is gone would use a stale button, which is why onDestroyView cancels it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verify_Button.setText("重新获取");
			verify_Button.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			verify_Button.setEnabled(false);
			// Integer division drops the fraction: 45300 ms left shows "45秒".
			verify_Button.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration happens here and unregistration in onStop, so each start/stop cycle
		// registers a fresh receiver exactly once.
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter filter = new IntentFilter(ACTION);
		// Integer.MAX_VALUE is the largest priority the filter accepts, so this receiver ranks
		// first among ordered receivers of SMS_RECEIVED.
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(mSMSBroadcastReceiver, filter);
		mSMSBroadcastReceiver
				.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
					public void onReceived(String message) {
						verify_EditText.setText(message);// 自动填充验证码
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters the instance made in the matching onStart; this relies on onStart having run
		// before onStop.
		getActivity().unregisterReceiver(mSMSBroadcastReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops pending ticks so the timer no longer changes the button of a destroyed view.
		time.cancel();
	}
	
}
