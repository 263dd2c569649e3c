/*
 * Runs a bank-card payment page in a WebView and reports back whether it succeeded. The order
 * number, amount and extra amount come from the fragment arguments and are joined with the current
 * user id into the page URL. The page calls `WebAppInterface` through the name "ClientView". Its
 * calls post message codes to `mhandler`, which sends a boolean "result" through callOnFinish and
 * closes the fragment. The back button reports the status from the last `init` call, if any.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.utils.Utils;

/**
 * @ClassName: BuyWebViewFragment 
 * @Description: 银行卡支付界面
 * 
 */
public class BuyWebViewFragment extends BaseFragment implements View.OnClickListener{

	public static final String TAG = "BuyWebViewFragment";

	private WebView webview;
	/**
	 * Stays "init" until the page calls init; onClick uses this to decide whether there is a
	 * result to report.
	 */
	private String issuccess = "init";
	private String orderNumber;
	private double amount;
	private double extAmount;
	/**
	 * JavaScript interface methods run on a WebView thread, so they only send codes here. The
	 * Handler's Looper comes from the thread that creates the fragment.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = new Bundle();
			switch (msg.what) {
			// Code 10 reports false and 11 reports true, then both close the fragment; other codes
			// are ignored.
			case 10://faile
				data.putBoolean("result", false);
				callOnFinish(TAG, data);
				backFragment();
				break;
			case 11://success
				data.putBoolean("result", true);
				callOnFinish(TAG, data);
				backFragment();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public String getMyTag() {
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_webview_layout, container , false);
		initview(view);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, orderNumber stays null and both amounts stay 0.0, and the URL carries
		// those values.
		if (getArguments()!=null){
			orderNumber = getArguments().getString("orderNumber");
			amount = getArguments().getDouble("amount");
			extAmount = getArguments().getDouble("extAmount");
		}
		super.onCreate(savedInstanceState);
	}
	
	
	private void initview(View view){
		
		ImageButton back_Button = (ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);
		
		TextView right_View = (TextView) view.findViewById(R.id.right_btn);
		right_View.setVisibility(View.GONE);
		
		TextView title_Textview = (TextView) view.findViewById(R.id.title_text);
		title_Textview.setText("银行卡支付");
		
		
		
		webview = (WebView) view.findViewById(R.id.webview);
		webview.setVerticalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes only the back key's release while the WebView has focus; other key
				// events return false and pass on.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("加载完成"+url );			
			}
		});
		// 将java方法放置在H5的window对象中
		webview.addJavascriptInterface(new WebAppInterface(), "ClientView");
		// Utils.getUser() must return a user here, or building the URL throws.
		int userid = Utils.getUser().getId();
		// Doubles are turned into text by string conversion, so 100 becomes "100.0" and 12.5
		// becomes "12.5".
		String url = "http://203.0.113.10:8080/lvyou/mobile/netPay.htm?userId="+userid+"&orderNumber="+orderNumber+"&amount="+amount+"&extAmount="+extAmount;
		System.out.println(url);
		webview.loadUrl(url);
		
	}
	
	public class WebAppInterface {
		@JavascriptInterface
		public void result(String result) {
			// Only the two listed strings send a message; any other value does nothing, and a null
			// argument throws on equals.
			if (result.equals("failse")){
				mhandler.sendEmptyMessage(10);
			}
			else if (result.equals("success")){
				mhandler.sendEmptyMessage(11);
			}
		}
		
		@JavascriptInterface
		public void init(String result) {
			// The value is stored before checking it, so the back button can later report it even
			// if it matched neither string.
			issuccess = result;
			if (result.equals("failse")){
				mhandler.sendEmptyMessage(10);
			}
			else if (result.equals("success")){
				mhandler.sendEmptyMessage(11);
			}
		}
		
		
		
	}
	
	
	
	 private void ProcessWebString() {
         String url = "file:///android_asset/success.html";
         //通过WebView直接加载该文件
         webview.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.left_btn:
			// If the page never called init, nothing is reported and the fragment just closes.
			if (!issuccess.equals("init")){
				Bundle data = new Bundle();
				data.putBoolean("result", issuccess.equals("success"));
				callOnFinish(TAG, data);
			}
			backFragment();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
}
