/*
 * Shows a screen that requests a weather JSON document when it is created and again on each button
 * press, then prints the city, temperature and time from the parsed Weather. Each request is a
 * GsonRequest bound to an anonymous Listener and queued on the shared VolleyManager under TAG. The
 * listener's network-success and error paths close the load dialog inherited from
 * BaseFragmentActivity. The activity also stores itself in a static field when created, and
 * newInstance returns that field.
 */
package com.garsato.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.Weather;
import com.garsato.travel.dao.WeatherInfo;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import netroid.Listener;
import netroid.NetroidError;

public class MainActivity extends BaseFragmentActivity{
	/**
	 * Assigned only in onCreate and never cleared in this class, so newInstance returns null
	 * before the first onCreate and the most recently created instance afterwards.
	 */
	private static MainActivity mainActivity;
	public static MainActivity newInstance(){
		return mainActivity;
	}
	
	
	public static final String TAG = "com.garsato.travel.MainActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity=this;
		setContentView(R.layout.activity_main);
		Button button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				task();
				
			}
		});
		// Fires the request once at startup; each button press queues a further request without
		// cancelling earlier ones.
		task();
		
	}
	  private void task(){
		  GsonRequest<Weather> myRequest = new GsonRequest<>("http://www.weather.com.cn/data/sk/101010100.html",
				  Weather.class,
	                new Listener<Weather>() {
	            @Override
	            public void onNetworking(boolean ishavecache) {
	            	super.onNetworking(ishavecache);
	            }

	            @Override
	            public void onSuccess(Weather response,
	            		boolean iscache) {
					// The iscache flag only picks the log line; just the network branch dismisses
					// the dialog, which is harmless when none is showing because DismissLoadDialog
					// checks isShowing.
					if (iscache) {
						System.out.println("来自缓存");
					}else {
						System.out.println("来自网络");
						DismissLoadDialog();
					}
					// The response must carry a weatherinfo object, since its fields are read
					// without a check.
					WeatherInfo weatherInfo=response.getWeatherinfo();
					System.out.println("city is "+weatherInfo.getCity());
					System.out.println("temp is "+weatherInfo.getTemp());
					System.out.println("time is "+weatherInfo.getTime());
	            }

	            @Override
	            public void onUsedCache() {
	            	super.onUsedCache();
	            }

	            @Override
	            public void onError(NetroidError volleyError, boolean iscache) 
	            {
	            	DismissLoadDialog();
	            	// VolleyErrorHelper turns the NetroidError into text for the user before the
	            	// base handler runs.
	            	Toast.makeText(MainActivity.this, VolleyErrorHelper.getMessage(volleyError, MainActivity.this), 2000).show();
	            	super.onError(volleyError, iscache);
	            }

	            @Override
	            public void onCancel() {
	            	super.onCancel();
	            }
	        });
	     VolleyManager.getInstance().addToRequestQueue(myRequest,TAG);
	  }
	
	@Override
	public String getMyTag() {
		// Returning null means BaseFragmentActivity.onDestroy passes null, not TAG, to
		// cancelPendingRequests.
		return null;
	}

}
