/*
 * Serves two screens from one layout. Without a url extra it shows the app name and versionName.
 * With one, it hides that text and loads the url in the WebView. The right button is always
 * hidden, and the left one finishes the activity.
 */
package com.garsato.travel.shop.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;

/**
 * 关于我们：应用名称和版本；有extra url时（汇率计算器）在WebView中打开该地址
 */
public class AboutMeActivity extends BaseFragmentActivity {
	public static final String TAG = "AboutMeActivity";

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me_layout);
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_text);
		String url = getIntent().getStringExtra("url");
		WebView webView = (WebView) findViewById(R.id.webview);
		if (TextUtils.isEmpty(url)) {
			title.setText("关于我们");
			webView.setVisibility(View.GONE);
			String version = "";
			try {
				// If the lookup fails, version stays empty and only the label "版本 " shows.
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			((TextView) findViewById(R.id.about_textview)).setText(getString(R.string.app_name) + "\n版本 " + version);
		} else {
			title.setText("汇率计算器");
			findViewById(R.id.about_textview).setVisibility(View.GONE);
			webView.getSettings().setJavaScriptEnabled(true);
			// Setting a WebViewClient keeps followed links inside this WebView instead of handing
			// them to a browser; JavaScript is enabled for the loaded page.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
		}
	}
}
