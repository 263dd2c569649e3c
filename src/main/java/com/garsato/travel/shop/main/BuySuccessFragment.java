/*
 * Shows the outcome screen after a payment attempt and sends the user's next choice back through
 * the base fragment. onCreate reads the "issuccess" argument, and initview then sets the status
 * text and shows the customer-service row only when payment failed. The home button and the back
 * key both report KEYBACKHOME as true through callOnFinish under TAG and then call backFragment.
 * The order button does the same with KEYORDERLIST instead. The mobile entry dials the service
 * number string resource through PhoneUtil.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.utils.PhoneUtil;

public class BuySuccessFragment extends BaseFragment {
	public static final String TAG = "BuySuccessFragment";
	private LinearLayout service_layout;
	private TextView status_textview;
	private TextView mobile_btn;
	private Button home_button;
	private Button order_button;
	public static final int BACKLAST = 10;
	public static final int BACKHOME = 11;
	public static final int ORDERLIST = 12;
	public static final int VIPREFRESH = 13;

	private boolean issuccess;//是否付款成功
	/**
	 * BuySureActivity uses this as the request code when it opens the order screen for a result.
	 * It shares the value 10 with BACKLAST.
	 */
	public static final int TOPAY = 10;
	
	/**
	 * Keys for the bundle passed to callOnFinish. Each handler below puts exactly one of them, set
	 * to true.
	 */
	public static final String KEYORDERLIST="orderlist";
	public static final String KEYBACKHOME="backhome";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_success_layout, container,
				false);
		initview(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// This must be read before onCreateView, because initview branches on it. A missing key
		// defaults to true, which shows the success state.
		issuccess = getArguments().getBoolean("issuccess", true);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view has to be focusable and focused to receive key events. This is done in
		// onResume, so it is set again each time the fragment returns to the front.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();

		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rtn = false;
				// Only the key release is consumed. The press returns false, so a single back tap
				// reports KEYBACKHOME once.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					
					Bundle bundle = new Bundle();
					bundle.putBoolean(KEYBACKHOME, true);
					callOnFinish(BuySuccessFragment.TAG,
							bundle);
					
					backFragment();

					rtn = true;
				}
				return rtn;
			}
		});
	}

	@Override
	public String getMyTag() {
		return TAG;
	}

	private void initview(View view) {
		
		service_layout=(LinearLayout) view
				.findViewById(R.id.service_layout);
		status_textview=(TextView) view
				.findViewById(R.id.status_textview);
		mobile_btn = (TextView) view
				.findViewById(R.id.mobile_btn);
		home_button = (Button) view
				.findViewById(R.id.home_button);
		order_button = (Button) view
				.findViewById(R.id.order_button);
		
		mobile_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtil.makeCall(getActivity(), getResources().getString(R.string.service_mobile));
			}
		});
		home_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				Bundle bundle = new Bundle();
				bundle.putBoolean(KEYBACKHOME, true);
				callOnFinish(BuySuccessFragment.TAG,
						bundle);
				
				
				backFragment();
			}
		});
		order_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putBoolean(KEYORDERLIST, true);
				callOnFinish(BuySuccessFragment.TAG,
						bundle);

				backFragment();
			}
		});
		
		
		// Success hides the service row. Failure shows it next to a message asking the user to
		// contact customer service.
		if (issuccess) {
			status_textview.setText("支付成功");
			service_layout.setVisibility(View.GONE);
		}
		else {
			status_textview.setText("抱歉，支付遇到问题，请联系客服");
			service_layout.setVisibility(View.VISIBLE);
		}
	}


}
