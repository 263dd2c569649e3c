/*
 * Lets the signed-in user change the name stored as realName. The field is prefilled from the
 * current user. On submit the input is trimmed and checked, then posted with the user id; a
 * response with code 0 is saved as JSON under "myself.json". The left button and the hardware back
 * key both set CHANGENAMERESULT before finishing, so the caller gets the same result code
 * whichever way the user leaves.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 描述：修改昵称
 */
public class MyselfNickNameFragment extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TAG = MyselfNickNameFragment.class
			.getSimpleName();

	private Button submit_Button;
	private EditText name_EditText;
	/**
	 * Holds the trimmed input from the most recent submit; setname overwrites it each time.
	 */
	private String name;

	@Override
	public String getMyTag() {
		return TAG;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traveler_info_name_layout);
		initview();
	}

	private void initview() {
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		TextView right_textview = (TextView)findViewById(R.id.right_btn);
		right_textview.setVisibility(View.GONE);
		TextView title_textview= (TextView) findViewById(R.id.title_text);
		title_textview.setText("编辑个人资料");
		name_EditText = (EditText) findViewById(R.id.name_edittext);
		
		submit_Button = (Button) findViewById(R.id.submit_button);
		submit_Button.setOnClickListener(this);
		// The field is prefilled only when a user exists; with no user it stays empty and setname
		// later asks for login.
		if(Utils.getUser()!=null)
			name_EditText.setText(Utils.getUser().getRealName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			close_key();
			setname();
			break;
		case R.id.left_btn:
			setResult(MySelfFragmentActivity.CHANGENAMERESULT);
			finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * The empty-name check runs before the login check, so an empty field with no user shows the
	 * name prompt. For example, input "  " trims to "" and the request is never built.
	 */
	private void setname() {
		name=name_EditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(this, "请填写昵称");
		} else if (Utils.getUser() == null) {
			ToastUtil.showToast(this, "请先登录");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("realName",name);
			// The params map holds only strings, so the numeric id is turned into text by
			// appending "".
			params.put("id",Utils.getUser().getId()+"");
			GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>("http://203.0.113.10:8080/lvyou/mobile/updateMInfo.htm",
					UserResult.class, new Listener<UserResult>() {

				@Override
				public void onSuccess(UserResult response, boolean iscache) {
					DismissLoadDialog();
					if (response != null) {
						// On code 0 the whole response is serialized back to JSON and stored in
						// ACache under "myself.json". Any other code shows the server's message. A
						// null response only closes the dialog.
						if (response.getCode() == 0) {	
							Gson gson=new Gson();
							ACache.get(MyselfNickNameFragment.this).put("myself.json", gson.toJson(response));	
							ToastUtil.showToast(MyselfNickNameFragment.this, "保存成功");
						} else {
							ToastUtil.showToast(MyselfNickNameFragment.this, response.getMsg());
						}
					}

				}

				@Override
				public void onError(NetroidError error, boolean iscache) {
					DismissLoadDialog();
					ToastUtil.showToast(MyselfNickNameFragment.this,
							VolleyErrorHelper.getMessage(error, MyselfNickNameFragment.this));
					super.onError(error, iscache);
				}

				
				@Override
				public void onCancel() {
					super.onCancel();
				}

				@Override
				public void onNetworking(boolean ishavecache) {
					// The loading dialog opens when the network call starts; onSuccess and onError
					// both close it.
					ShowLoadDialog("正在保存，请稍后...");
					super.onNetworking(ishavecache);
				}

			}, params);
			// The cache expiry is zero seconds and force-update is set. The request is queued
			// under this screen's TAG.
			gsonRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
			gsonRequest.setForceUpdate(true);
			VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
		}

	}



	/**
	 * The back key behaves like the left button: it sets CHANGENAMERESULT, finishes and returns
	 * true to consume the event. All other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode== KeyEvent.KEYCODE_BACK) {//点击返回键

	        setResult(MySelfFragmentActivity.CHANGENAMERESULT);
	        finish();
	        return true;
		}
		else { 
		   return super.onKeyDown(keyCode, event);   
		}
	}
}
