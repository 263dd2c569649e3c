/*
 * Merchant home screen: it shows the signed-in user's avatar and name and a menu of rows that each
 * open an income, order, goods-management or profile fragment in root_layout, or start the
 * return-order or about-me activity. Fragments opened here get this activity as their
 * OnFinishListener, and onFinish re-runs onResume so the avatar and name are reloaded from
 * Utils.getUser() after one closes. onCreate registers the activity with the
 * BusinessFragmentManager singleton, and onDestroy clears the entry flag on both that manager and
 * JuyourenFragmentManager.
 */
package com.garsato.travel.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.OnFinishListener;
import com.garsato.travel.base.fragment.control.BusinessFragmentManager;
import com.garsato.travel.base.fragment.control.JuyourenFragmentManager;
import com.garsato.travel.login.LoginActivity;
import com.garsato.travel.shop.main.AboutMeActivity;
import com.garsato.travel.shop.main.ShopOrderActivity;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.CircleImageView;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, OnFinishListener
{
	public static final String TAG = "com.garsato.travel.business";
	
	private RelativeLayout info_Layout;
	private CircleImageView head_ImageView;
	private TextView name_TextView;
	private RelativeLayout btn_my_income,btn_wait_send,btn_already_send,btn_manager_layout,btn_returning_layout,btn_aboutme_layout,btn_setting_layout;
	
	@Override
	public String getMyTag() 
	{
		return TAG;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_main_layout);
		
		// Registered before any fragment is added from the menu; onDestroy resets the entry flag
		// on this same singleton.
		BusinessFragmentManager.getInstance().setFragmentActivity(this);
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		ImageButton right_Button = (ImageButton) findViewById(R.id.right_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);
		right_Button.setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText("我是商家");
		
		info_Layout = (RelativeLayout) findViewById(R.id.info_layout);
		btn_my_income = (RelativeLayout) findViewById(R.id.btn_my_income);
		btn_wait_send = (RelativeLayout) findViewById(R.id.btn_wait_send);
		btn_already_send = (RelativeLayout) findViewById(R.id.btn_already_send);
		btn_manager_layout = (RelativeLayout) findViewById(R.id.btn_manager_layout);
		btn_returning_layout = (RelativeLayout) findViewById(R.id.btn_returning_layout);
		btn_aboutme_layout = (RelativeLayout) findViewById(R.id.btn_aboutme_layout); 		//关于我

		head_ImageView = (CircleImageView) findViewById(R.id.head_imageview);
		name_TextView = (TextView) findViewById(R.id.name_textview);
		
		info_Layout.setOnClickListener(this);
		btn_my_income.setOnClickListener(this);
		btn_wait_send.setOnClickListener(this);
		btn_already_send.setOnClickListener(this);
		btn_returning_layout.setOnClickListener(this);
		btn_manager_layout.setOnClickListener(this);
		head_ImageView.setOnClickListener(this);
		btn_aboutme_layout.setOnClickListener(this);

	}
	
	@Override
	protected void onResume()
	{
		// onResume runs on every return to the screen and on each onFinish, so the header always
		// shows the current user; the null check skips it when no user is stored.
		if (Utils.getUser() != null) 
		{
			// The avatar URL is the server's base path followed by the user's logo path.
			VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+Utils.getUser().getLogoUrl(), head_ImageView, ImageLoaderManager.getInstance().getHeadOptions());
			name_TextView.setText(Utils.getUser().getRealName());
		}
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			// Tapping the info block or the avatar opens the same profile fragment.
			case R.id.info_layout:
			case R.id.head_imageview:
			{
				InfoFragment infoFragment = new InfoFragment();
				infoFragment.setOnFinishListener(this);
				addFragment(R.id.root_layout, infoFragment , TAG, "InfoFragment");
				break;
			}
			case R.id.left_btn:
			{
				finish();
				break;
			}
			case R.id.right_btn:
			{
				dialog();
				break;
			}
			case R.id.btn_my_income:
			{
				IncomeActivity incomeActivity = new IncomeActivity();
				incomeActivity.setOnFinishListener(this);
				addFragment(R.id.root_layout, incomeActivity , TAG, "IncomeActivity");
				break;
			}
			// Pending and shipped orders share one fragment class and one fragment tag; only the
			// "type" argument differs, 2 for pending and 3 for shipped.
			case R.id.btn_wait_send:
			{
				OrderWaitSendFragment orderWaitSendFragment = new OrderWaitSendFragment();
				orderWaitSendFragment.setOnFinishListener(this);
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				orderWaitSendFragment.setArguments(bundle);
				
				addFragment(R.id.root_layout, orderWaitSendFragment , TAG, "OrderWaitSendFragment");
				break;
			}
			case R.id.btn_already_send:
			{
				OrderWaitSendFragment orderalreadySendFragment = new OrderWaitSendFragment();
				orderalreadySendFragment.setOnFinishListener(this);
				Bundle alreadybundle = new Bundle();
				alreadybundle.putInt("type", 3);
				orderalreadySendFragment.setArguments(alreadybundle);
				addFragment(R.id.root_layout, orderalreadySendFragment , TAG, "OrderWaitSendFragment");
				break; 
					
			}
			// Return orders open ShopOrderActivity with type 5, and leftbutton set to true.
			case R.id.btn_returning_layout:
			{
				Intent waitreturnIntent = new Intent(MainActivity.this, ShopOrderActivity.class);
				waitreturnIntent.putExtra("leftbutton", true);
				waitreturnIntent.putExtra("type", 5);
				startActivity(waitreturnIntent);

				break;
			}
			case R.id.btn_manager_layout:
			{
				ManagerGoodsFragment managerGoodsFragment = new ManagerGoodsFragment();
				managerGoodsFragment.setOnFinishListener(this);
				addFragment(R.id.root_layout, managerGoodsFragment , TAG, "ManagerGoodsFragment");
				break;
			}
			case R.id.btn_aboutme_layout:
			{		
				//跳转关于我
				Intent aboutme = new Intent(MainActivity.this, AboutMeActivity.class); 
				startActivity(aboutme);

				break;
			}
		default:
			break;
		}
	}
	
	/**
	 * Confirming overwrites the cached "myself.json" entry, opens the login screen and finishes
	 * this activity; cancelling only closes the dialog.
	 */
	protected void dialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ACache.get(MainActivity.this).put("myself.json", "");
				Intent intent = new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();	
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		});
		builder.create().show();
	}
	
	/**
	 * Both arguments are ignored: any child fragment finishing just triggers the same refresh
	 * onResume performs.
	 */
	@Override
	public void onFinish(String flag, Bundle data)
	{
		onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Both managers' entry flags are cleared before the superclass teardown runs.
		BusinessFragmentManager.getInstance().setIsentryBuess(false);
		JuyourenFragmentManager.getInstance().setIsentryBuess(false);
		super.onDestroy();
	}
}
