/*
 * Runs the login screen for phone-number users. It sends the trimmed mobile and password, with
 * usertype "1", to the login endpoint and acts on the numeric code in the reply. When code is 0
 * and the profile is complete, it caches the reply and opens MainActivity. Otherwise
 * ToNextFragment chooses a profile-completion screen from the account's tour user type. The other
 * buttons push registration or password-recovery fragments into root_layout through addFragment,
 * passing this fragment's TAG. initview must run before any click, because Login and the click
 * handler read the view fields it assigns.
 */
package com.garsato.travel.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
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

public class LoginJuYouPeopleFragment extends BaseFragment implements InputMethodRelativeLayout.OnSizeChangedListenner{
	public static final String TAG="LoginJuYouPeopleFragment";
	private TextView juyouren_textview;
	private TextView forget_textview;
	private EditText username_editText;
	private EditText password_editText;
	private ScrollView scrollView;

	private InputMethodRelativeLayout root_layout;

	private Button login_button;
	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root view's layout params from the XML are not
		// applied against the container.
		View view=inflater.inflate(R.layout.login_juyouren,null,false);
		initview(view);
		return view;
	}

	/**
	   * Function use for init view
	   * @param view
	   */
	private void initview(View view)
	{
		ImageButton back_Button=(ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(new Click_listener());
		TextView right_View=(TextView) view.findViewById(R.id.right_btn);
		right_View.setText("注册");
		right_View.setOnClickListener(new Click_listener());
		TextView title_View=(TextView) view.findViewById(R.id.title_text);
		title_View.setText("聚游人登录");
		root_layout = (InputMethodRelativeLayout) view.findViewById(R.id.root);
		root_layout.setOnSizeChangedListenner(this);
		
		scrollView = (ScrollView) view.findViewById(R.id.login_scrollview);
		username_editText = (EditText) view.findViewById(R.id.login_usename);
		password_editText = (EditText) view.findViewById(R.id.login_password);
		login_button = (Button) view.findViewById(R.id.login_button);
		forget_textview = (TextView) view.findViewById(R.id.forget_password_button);
		
		login_button.setOnClickListener(new Click_listener());
		forget_textview.setOnClickListener(new Click_listener());
		
		// Touching the scroll area hides the soft keyboard. Returning false leaves the event
		// unconsumed, so the ScrollView still scrolls.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				close_key();
				return false;
			}
		});
		
	}

	/**
	 * Dispatches on view id. Every handled branch first hides the keyboard so it does not stay
	 * open over the next fragment or the loading dialog.
	 */
	class Click_listener implements View.OnClickListener
	{
        @Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.left_btn:
				close_key();
				backFragment();
				break;
			case R.id.forget_password_button:
				close_key();
				// Password recovery reuses the registration first step. isforget_password=true
				// switches that screen to its recovery title and hides the agreement row, and
				// usertype 1 is carried through to later steps.
				RegisterFirstStepFragment forget_passwordFragment = new RegisterFirstStepFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("usertype", 1);
				bundle.putBoolean("isforget_password", true);
				forget_passwordFragment.setArguments(bundle);
				addFragment(R.id.root_layout, forget_passwordFragment, TAG, RegisterFirstStepFragment.TAG);
				break;
			case R.id.right_btn:
				close_key();
				RegisterChoiceFragment choiceFragment=new RegisterChoiceFragment();
				addFragment(R.id.root_layout,choiceFragment,TAG,RegisterChoiceFragment.TAG);
				break;
			case R.id.login_button:
				close_key();
				Login();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Function use for do login
	 */
	private void Login()
	{
		// Both fields are trimmed, so input made only of spaces is rejected by the empty check
		// below.
		final String phone = username_editText.getText().toString().trim();
		final String password=password_editText.getText().toString().trim();
		if(phone.equals("")||password.equals(""))
		{
			ToastUtil.showToast(getActivity(), "请输入用户名和密码");
		}else
		{
			final HashMap<String, String> params=new HashMap<String, String>();
			
			params.put("mobile", phone);
			params.put("password", password);
			params.put("usertype", "1");
			GsonRequest<UserResult> gsonRequest=new GsonRequest<UserResult>("http://203.0.113.10:8080/lvyou/mobile/login.htm", UserResult.class, new Listener<UserResult>(){

				@Override
				public void onSuccess(UserResult response, boolean isCache) {
					DismissLoadDialog();
					if(response!=null)
					{
						// The code decides the route. Codes 1 and 2 show the same toast, and 4 is
						// routed like an incomplete profile. Code 3, and any code outside 0 to 5,
						// produces nothing beyond the dialog dismissal.
						if(response.getCode()==0)
						{
							// getFullInfo()==1 marks a completed profile. Any other value sends
							// the user to ToNextFragment to fill in details.
							if(response.getData().getFullInfo()==1){
								//保存用户信息
			                    PreferenceUtil.getInstance(getActivity()).saveString("password", password);
			                    Gson gson = new Gson();
			                    ACache.get(getActivity()).put("myself.json", gson.toJson(response));
			                    LoginSuccess(response);}
							else{
								ToNextFragment(response);
							}
						}else
						if(response.getCode()==1)
						{
							ToastUtil.showToast(getActivity(), "用户名或密码错错误");
						}else
						if(response.getCode()==2)
						{
							ToastUtil.showToast(getActivity(), "用户名或密码错错误");
						}else
						if(response.getCode()==3)
						{
							
						}else
						if(response.getCode()==4)
						{
							ToNextFragment(response);
						}else
						if(response.getCode()==5)
						{
							ToastUtil.showToast(getActivity(), "用户状态异常，请联系客服");
						}
					}
				}

				@Override
				public void onError(NetroidError error, boolean isCache) {
					// The dialog opened in onNetworking is dismissed on both success and error, so
					// each outcome must go through one of these callbacks to clear it.
					DismissLoadDialog();
					ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
					super.onError(error, isCache);
				}

				@Override
				public void onCancel() {
					super.onCancel();
				}

				@Override
				public void onNetworking(boolean isCache) {
					ShowLoadDialog("正在登陆，请稍后...");
					super.onNetworking(isCache);
				}
				
				
			}, params);
			// A zero cache lifetime and a forced update make each login request go to the network.
			gsonRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
			gsonRequest.setForceUpdate(true);
			// The request is queued under this fragment's TAG.
			VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
		}
	}
	
	/**
	 * Both branches start a new activity and finish the host activity held by
	 * LoginFragmentManager. A reply with null data returns to LoginActivity, and otherwise
	 * MainActivity opens.
	 */
	private void LoginSuccess(UserResult response){
		UserData userinfo=response.getData();
		if(userinfo==null){
			Intent intent=new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			LoginFragmentManager.getInstance().getM_fragmentActivity().finish();
		}else{
			Intent intent=new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			LoginFragmentManager.getInstance().getM_fragmentActivity().finish();
		}
		
	}
	
	/**
	 * Function use for after login,choice next step
	 */
	private void ToNextFragment(UserResult response){
		// Routes by getTourUserType. Type 1 caches the reply and goes to MainActivity, and types 2
		// to 5 open the juyouren InfoFragment with the type attached. Type 6 opens the business
		// InfoFragment and type 7 the driver one. Any other value does nothing.
		int usertype=response.getData().getTourUserType();
		
		if(usertype==1){
			saveInfoToFile(response);
			Intent intent=new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			LoginFragmentManager.getInstance().getM_fragmentActivity().finish();
		}else if(usertype==2||usertype==3||usertype==4||usertype==5){
			com.garsato.travel.juyouren.InfoFragment infoFragment=new com.garsato.travel.juyouren.InfoFragment();
			Bundle bundle=new Bundle();
			bundle.putBoolean("isregister", true);
			bundle.putString("phone", response.getData().getUserName());
			bundle.putInt("usertype", usertype);
			bundle.putInt("uid", response.getData().getId());
			infoFragment.setArguments(bundle);
			// The literal "LoginJuYouPeopleFragment" equals TAG, so this call passes the same tag
			// as the branches below.
			addFragment(R.id.root_layout, infoFragment, "LoginJuYouPeopleFragment", "InfoFragment");
		}else if(usertype==6){
			InfoFragment businessInfoFragment=new InfoFragment();
			Bundle bundle=new Bundle();
			bundle.putBoolean("isregister", true);
			bundle.putString("phone", response.getData().getUserName());
			bundle.putInt("uid", response.getData().getId());
			businessInfoFragment.setArguments(bundle);
			addFragment(R.id.root_layout, businessInfoFragment, TAG, "InfoFragment");
		}else if(usertype==7){
			com.garsato.travel.driver.InfoFragment driverInfoFragment = new com.garsato.travel.driver.InfoFragment();
			Bundle bundle=new Bundle();
			bundle.putBoolean("isregister", true);
			bundle.putString("phone", response.getData().getUserName());
			bundle.putInt("uid", response.getData().getId());
			driverInfoFragment.setArguments(bundle);
			addFragment(R.id.root_layout, driverInfoFragment, TAG, "InfoFragment");
		}
	}
	
	/**
	 * Function use for save userinfo
	 */
	private void saveInfoToFile(UserResult response){
		// Writes the same "myself.json" entry that the full-profile branch of Login writes, so
		// later reads find one format whichever path logged in.
		ACache aCache=ACache.get(getActivity());
		Gson gson = new Gson();
		aCache.put("myself.json", gson.toJson(response));
	}
	@Override
	public void onSizeChange(boolean shown, int w, int h) {
		
	}

}
