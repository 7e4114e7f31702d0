/*
 * An Activity that shows one web page in a WebView built in code. onCreate sets the layout and
 * calls initView, which adds the WebView to its container, applies setDefault, installs the
 * navigation and title clients, and then calls initData to load the URL from the "URL" intent
 * extra. The page title fills the header text, and the back view finishes the Activity. onDestroy
 * tears the WebView down before the superclass runs.
 */
package com.hj.devices.HJSH.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.R;
import com.hj.devices.utils.SysLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页显示界面
 */
public class WebDisPlay extends BActivity{

	/**
	 * Holds the same key that initData reads, so callers can put the URL under this name.
	 */
	public static String WEB_URL = "URL";
	private WebView business_wv;
	private static final String TAG = "WebDisPlay";
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessask);
		initView();
	}

	private void initData() {
		String webUrl = getIntent().getStringExtra("URL");
		if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://"))
			webUrl = "http://" + webUrl;
		Map<String, String> params=new HashMap<String, String>();
		params.put("url",webUrl);

		business_wv.loadUrl(webUrl);
	}

	@SuppressLint("NewApi")
	private void initView() {
		textView = (TextView) findViewById(R.id.con_title);
		LinearLayout business_ll = (LinearLayout) findViewById(R.id.business_ll);
		View backView = findViewById(R.id.web_back_ll);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The WebView is created with this Activity as its context and is added to business_ll
		// before any settings or clients are applied.
		business_wv  = new WebView(WebDisPlay.this);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		business_wv.setLayoutParams(lp);
		business_ll.addView(business_wv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		business_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		setDefault();
		business_wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL stops the WebView's default handling. http and
				// https links are loaded again in this same view, while any other scheme, such as
				// tel:, is ignored.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				SysLog.e(TAG,"网页加载完成");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				SysLog.e(TAG,"网页加载失败");
			}
		});
		business_wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
					// The title reported by the page replaces the header text each time a new one
					// arrives.
					textView.setText(title);
			}
		});
		initData();
	}

	private void setDefault() {
		WebSettings webSettings = business_wv.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 打开页面时， 自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		DisplayMetrics dm = new DisplayMetrics();
		WebDisPlay.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mDensity = dm.densityDpi;
		// Density buckets map as follows: 120 to CLOSE, 160 to MEDIUM, 213, 240 and 320 to FAR,
		// and any other value, such as 480, to MEDIUM.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 213) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		// This last call overrides the SINGLE_COLUMN set earlier, so pages are laid out with
		// NARROW_COLUMNS.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}


	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy. The null check covers the case where
		// initView never created it.
		if (business_wv!=null){
			business_wv.removeAllViews();
			business_wv.destroy();
		}
		super.onDestroy();
	}
}
