/*
 * Runs the traveller login screen: it reads a phone number and password, posts them with usertype
 * 1 to a login endpoint, and routes on the returned code. Registration, password recovery and the
 * second login fragment are added as fragments over the root layout, and this activity is
 * registered with LoginFragmentManager so later steps can reach it. A successful login with
 * complete profile info caches the password and the whole response as JSON, then starts the main
 * screen. An incomplete profile goes to a profile fragment chosen by the returned tour user type.
 * Touching the scroll view hides the soft keyboard.
 */
package com.garsato.travel.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.control.LoginFragmentManager;
import com.garsato.travel.business.InfoFragment;
import com.garsato.travel.dao.UserData;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.shop.main.MainActivity;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.PreferenceUtil;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.InputMethodRelativeLayout;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import netroid.Listener;
import netroid.NetroidError;

public class LoginActivity extends BaseFragmentActivity implements
		InputMethodRelativeLayout.OnSizeChangedListenner {
	public final static String TAG = "LoginActivity";

	private InputMethodRelativeLayout root_layout;
	private ScrollView scrollView;
	private EditText username_editText, password_editText;
	private Button login_button, register_button;
	private TextView forget_textview, juyouren_textview;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_traveler);
		// Registers this activity so ToNextFragment can later finish it through
		// getM_fragmentActivity.
		LoginFragmentManager.getInstance().setFragmentActivity(LoginActivity.this);
		root_layout = (InputMethodRelativeLayout) this
				.findViewById(R.id.root_layout);
		root_layout.setOnSizeChangedListenner(this);
		scrollView = (ScrollView) this.findViewById(R.id.login_scrollview);
		username_editText = (EditText) this.findViewById(R.id.login_usename);
		password_editText = (EditText) this.findViewById(R.id.login_password);
		login_button = (Button) this.findViewById(R.id.login_button);
		register_button = (Button) this.findViewById(R.id.register_button);
		forget_textview = (TextView) this
				.findViewById(R.id.forget_password_button);
		juyouren_textview = (TextView) this.findViewById(R.id.juyouren_button);
		login_button.setOnClickListener(new Click_listener());
		register_button.setOnClickListener(new Click_listener());
		forget_textview.setOnClickListener(new Click_listener());
		juyouren_textview.setOnClickListener(new Click_listener());
		// Returning false leaves the touch to the ScrollView, so it still scrolls after the
		// keyboard is closed.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LoginActivity.this.close_key();
				return false;
			}
		});
	}

	/**
	 * Dispatches on the clicked view's id; each button gets its own instance, and no state is kept
	 * between clicks.
	 */
	class Click_listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_button:
				LoginActivity.this.close_key();
				Login();
				break;
			case R.id.register_button:
				LoginActivity.this.close_key();
				RegisterFirstStepFragment registerFirstStepFragment = new RegisterFirstStepFragment();
				Bundle bundle_register = new Bundle();
				// Registration always starts as usertype 1, the same type this screen logs in
				// with.
				bundle_register.putInt("usertype", 1);
				registerFirstStepFragment.setArguments(bundle_register);
				addFragment(R.id.root_layout, registerFirstStepFragment, TAG,
						"RegisterFirstStepFragment");
				break;
			case R.id.juyouren_button:
				LoginActivity.this.close_key();
				LoginJuYouPeopleFragment loginJuYouPeopleFragment = new LoginJuYouPeopleFragment();
				addFragment(R.id.root_layout, loginJuYouPeopleFragment, TAG,
						"LoginJuYouPeopleFragment");
				break;
			case R.id.forget_password_button:
				RegisterFirstStepFragment forget_passwordFragment = new RegisterFirstStepFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("usertype", 1);
				// Opens the same fragment as registration; only this flag marks it as the
				// forgotten-password flow.
				bundle.putBoolean("isforget_password", true);
				forget_passwordFragment.setArguments(bundle);
				addFragment(R.id.root_layout, forget_passwordFragment, TAG,
						"RegisterFirstStepFragment");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Trims both fields; if either is empty, it shows a toast and sends no request.
	 */
	private void Login() {
		String phone = username_editText.getText().toString().trim();
		final String password = password_editText.getText().toString().trim();
		if(phone.equals("")||password.equals("")){
			ToastUtil.showToast(LoginActivity.this, "请输入用户名和密码");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("password", password);
		// The user type is fixed at "1", so this screen always logs in as that type.
		params.put("usertype", "1");
		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(
				"http://203.0.113.10:8080/lvyou/mobile/login.htm", UserResult.class,
				new Listener<UserResult>() {

					@Override
					public void onSuccess(UserResult response, boolean iscache) {
						DismissLoadDialog();
						if (response != null) {
							// Code 0 is success, 1 is unknown user, 2 is a wrong name or password,
							// 3 is ignored, 4 goes to the profile step, and 5 is an unauthorised
							// user; any other code does nothing.
							if (response.getCode() == 0) {
								// getData() must be non-null here. A value of 1 means the profile
								// is complete, so the password and the response JSON under
								// "myself.json" are stored before leaving.
								if(response.getData().getFullInfo() == 1){
									 //完善信息 登录成功
									PreferenceUtil.getInstance(LoginActivity.this).saveString("password", password);
									Gson gson = new Gson();
									ACache.get(LoginActivity.this).put("myself.json", gson.toJson(response));
									LoginSuccess(response);
									LoginActivity.this.finish(); 
								}else{
									//去完善信息
									ToNextFragment(response);
								}
							} else if (response.getCode() == 1) {
								ToastUtil.showToast(LoginActivity.this, "用户名不存在");
							} else if (response.getCode() == 2) {
								ToastUtil.showToast(LoginActivity.this, "用户名或密码错错误");
							} else if (response.getCode() == 3) {
								// 不做处理
							} else if (response.getCode() == 4) {
								ToNextFragment(response);
							}else if (response.getCode() == 5) {
								ToastUtil.showToast(LoginActivity.this, "非授权登陆用户");
							}
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// The loading dialog shown in onNetworking is dismissed on both the
						// success and error paths, so it never stays on screen after a reply.
						DismissLoadDialog();
						ToastUtil.showToast(LoginActivity.this,
								VolleyErrorHelper.getMessage(error,
										LoginActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						// Shown only when the request actually goes to the network.
						ShowLoadDialog("正在登陆，请稍后...");
						super.onNetworking(ishavecache);
					}
				}, params); // 构建请求对象
		// A zero cache lifetime together with a forced update asks the request layer not to answer
		// the login from a cached response.
		gsonRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		gsonRequest.setForceUpdate(true);
		// Queued under this activity's TAG.
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG); // 添加到请求队列

	}

	/**
	 * With null user data the login screen is restarted; otherwise the main screen opens. Either
	 * way this activity finishes.
	 */
	private void LoginSuccess(UserResult response) {
		UserData userData = response.getData();
		if (userData == null) {
			Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Routes on the tour user type. Type 1 stores the response and goes straight to the main
	 * screen. Types 2 to 5, 6 and 7 each open a different InfoFragment with isregister true, the
	 * user name as phone, and the uid. Any other type leaves the screen unchanged.
	 */
	private void ToNextFragment(UserResult response) {
		int usertype = response.getData().getTourUserType();
		if(usertype == 1){// 游客 直接登录成功
			saveInfoToFile(response);
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			// This is the activity registered in onCreate, so the login screen closes behind the
			// main screen.
			LoginFragmentManager.getInstance().getM_fragmentActivity().finish();
		}else if (usertype == 2 || usertype == 3 || usertype == 4 || usertype == 5) {// 居游人
			com.garsato.travel.juyouren.InfoFragment infoFragment = new com.garsato.travel.juyouren.InfoFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("isregister", true);
			bundle2.putString("phone", response.getData().getUserName());
			// Only this branch passes usertype on, because this one fragment serves four types.
			bundle2.putInt("usertype", usertype);
			bundle2.putInt("uid", response.getData().getId());
			infoFragment.setArguments(bundle2);
			addFragment(R.id.root_layout, infoFragment, TAG, "InfoFragment");
		} else if (usertype == 6) {// 商户
			InfoFragment infoFragment = new InfoFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("isregister", true);
			bundle2.putString("phone", response.getData().getUserName());
			bundle2.putInt("uid", response.getData().getId());
			infoFragment.setArguments(bundle2);
			addFragment(R.id.root_layout, infoFragment, TAG, "InfoFragment");
		} else if (usertype == 7) {// 车主
			com.garsato.travel.driver.InfoFragment infoFragment = new com.garsato.travel.driver.InfoFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("isregister", true);
			bundle2.putString("phone", response.getData().getUserName());
			bundle2.putInt("uid", response.getData().getId());
			infoFragment.setArguments(bundle2);
			addFragment(R.id.root_layout, infoFragment, TAG, "InfoFragment");
		}

	}
	/**
	 * Writes under the same "myself.json" key as the complete-profile branch of Login, so both
	 * paths leave the same cached record.
	 */
	private void saveInfoToFile(UserResult response){
		ACache mCache = ACache.get(this);
		Gson gson = new Gson();
		mCache.put("myself.json", gson.toJson(response));
	}
	/**
	 * Keyboard size changes are reported here, but nothing is done with them.
	 */
	@Override
	public void onSizeChange(boolean shown, int w, int h) {

	}

}
