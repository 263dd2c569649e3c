/*
 * Shows a bundled HTML page in a WebView under a fixed title bar whose back button pops this
 * fragment through the base fragment's backFragment. The integer passed as the "usertype" argument
 * is read in onCreate, before any view exists, and is later used by the view setup to pick which
 * asset file to load.
 */
package com.garsato.travel.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;

public class EcperienceFragment extends BaseFragment implements
		View.OnClickListener {
	private WebView webview;
	private String url;
	private TextView contant_textview;
	public final static String TAG="EcperienceFragment";
	private int usertype;


	@Override
	public String getMyTag() {
		return TAG;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the arguments before super.onCreate, so usertype is already set when onCreateView
		// later builds the page.
		initdata();
		super.onCreate(savedInstanceState);
	}
	
	private void initdata(){
		if (getArguments() != null) {
			// Without arguments usertype keeps its default of 0, so the page loaded becomes
			// "0.htm".
			usertype = getArguments().getInt("usertype");
		}
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ecperience_layout, container,
				false);
		initview(view);
		return view;
	}

	private void initview(View view) {
		ImageButton back_Button = (ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		TextView right_btn =(TextView)view.findViewById(R.id.right_btn);
		// The right-hand title-bar button is hidden because this page has no action for it.
		right_btn.setVisibility(View.GONE);
		TextView title_textview =(TextView)view.findViewById(R.id.title_text);
		title_textview.setText("合作协议");
		webview =(WebView)view.findViewById(R.id.webview);
		webview.setVerticalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings()
				.setLoadWithOverviewMode(true);
		ProcessWebString();

	}
	
	private void ProcessWebString(){
		webview.loadUrl("file:///android_asset/"+usertype+".htm");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;

		default:
			break;
		}

	}

}
