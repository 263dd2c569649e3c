/*
 * First step of both registration and password recovery. It reads usertype and isforget_password
 * from the arguments and sets the title. When registering types 1 to 5, it shows the agreement row
 * and requires its checkbox. It then checks the phone number and asks the verification-code
 * endpoint for a code. On code 0 it pushes RegisterSecondStepFragment with the phone, the returned
 * data, usertype and the recovery flag.
 */
package com.garsato.travel.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.VerifyResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

public class RegisterFirstStepFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG="RegisterFirstStepFragment";
	private Button submit_Button;
	private EditText phone_EditText;
	private LinearLayout user_layout;
	private CheckBox cb_experience;
	private TextView experience_deal;

	/**
	 * Stays 1 only when no arguments are set. Bundle.getInt returns 0 for a missing key, so
	 * arguments without "usertype" leave it 0.
	 */
	private int usertype=1;
	private boolean isforget_password;
	private String phone;
	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before the view is built, so initview and onClick see the final
		// usertype and recovery flag.
		initdata();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.register_firststep_layout, container, false);
		initview(view);
		return view;
	}

	private void initdata()
	{
		if(getArguments()!=null)
		{
			isforget_password=getArguments().getBoolean("isforget_password");
			usertype=getArguments().getInt("usertype");
		}
	}
	
	/**
	   * Function use for init view
	   * @param view
	   */
	
	private void initview(View view)
	{
		ImageButton back_Button=(ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		TextView right_View=(TextView) view.findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		TextView title_View=(TextView) view.findViewById(R.id.title_text);
		user_layout = (LinearLayout) view.findViewById(R.id.user);
		cb_experience = (CheckBox) view.findViewById(R.id.cb_experience);
		experience_deal = (TextView) view.findViewById(R.id.experience_deal);
		experience_deal.setOnClickListener(this);
		if(!isforget_password)
		{
			title_View.setText("新用户注册");
			// user types 1 to 5 must accept the registration agreement
			if(usertype==1||usertype==4
					||usertype==5||usertype==2
					||usertype==3){
				user_layout.setVisibility(View.VISIBLE);
			}else{
				user_layout.setVisibility(View.GONE);
			}
		}else
		{
			title_View.setText("找回密码");
			user_layout.setVisibility(View.GONE);
		}
		
		phone_EditText=(EditText) view.findViewById(R.id.phone_edittext);
		submit_Button=(Button) view.findViewById(R.id.submit_button);
        submit_Button.setOnClickListener(this);
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;
		case R.id.submit_button:
			close_key();
			if(!isforget_password)
			{
				// Only types 1 to 5 need the agreement. Types 6 and 7, and recovery mode, go
				// straight to getVerfiy.
				if(usertype==1||usertype==4
						||usertype==5||usertype==2
						||usertype==3)
				{
					if(cb_experience.isChecked()){
						getVerfiy();
					}else{
						ToastUtil.showToast(getActivity(), "请阅读注册协议并勾选");
					}
				}else
				{
					getVerfiy();
				}
			}else
			{
				getVerfiy();
			}
			break;
		case R.id.experience_deal:
			close_key();
			// The agreement screen receives the usertype, so it can show the text for the role
			// being registered.
			EcperienceFragment ecperienceFragment=new EcperienceFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("usertype", usertype);
			ecperienceFragment.setArguments(bundle);
			addFragment(R.id.root_layout, ecperienceFragment, TAG, "EcperienceFragment");
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Function use for check phone and get verify
	 */
	private void getVerfiy()
	{
		// Kept in a field because the success callback reads phone later. A second submit before
		// the reply arrives overwrites it.
		phone=phone_EditText.getText().toString().trim();
		if(TextUtils.isEmpty(phone))
		{
			ToastUtil.showToast(getActivity(), "请输入手机号");
		}else
		if(phone.length()!=11)
		{
			ToastUtil.showToast(getActivity(), "请输入正确的手机号");
		}else
		{
			final HashMap<String, String> params=new HashMap<String, String>();
			params.put("mobile", phone);
			
			GsonRequest<VerifyResult> gsonRequest=new GsonRequest<VerifyResult>("http://203.0.113.10:8080/lvyou/mobile/serCode.htm", VerifyResult.class, new Listener<VerifyResult>(){

				@Override
				public void onSuccess(VerifyResult response, boolean isCache) {
					DismissLoadDialog();
					if(response!=null)
					{
						if(response.getCode()==0)
						{
							RegisterSecondStepFragment registerSecondStepFragment=new RegisterSecondStepFragment();
							Bundle bundle = new Bundle();
							bundle.putString("phone", phone);
							// The reply's data string is passed on as "code" for the second step
							// to use.
							bundle.putString("code", response.getData());
							bundle.putInt("usertype", usertype);
							bundle.putBoolean("isforget_password", isforget_password);
							registerSecondStepFragment.setArguments(bundle);
							addFragment(R.id.root_layout, registerSecondStepFragment, TAG, "RegisterSecondStepFragment");
						}else
						{
							ToastUtil.showToast(getActivity(), response.getMsg());
						}
					}
				}

				@Override
				public void onError(NetroidError error, boolean isCache) {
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
					ShowLoadDialog("正在获取验证码，请稍后...");
					super.onNetworking(isCache);
				}
				
				
			}, params);
			gsonRequest.setForceUpdate(true);
			VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
		}
	}
}
