/*
 * Loads the URL passed in this activity's intent into a WebView and switches between three views:
 * the loading text, the page and a tappable error view. onCreate binds the views, configures the
 * WebView and starts the load, then sets the close and retry listeners. The WebViewClient and
 * WebChromeClient share the loadFailed flag with showErrorView. A connection error, an HTTP 500 or
 * an error-looking title switches to the error view, and onPageFinished then leaves it up. Tapping
 * the error view clears the flag and loads the same URL again.
 */
package com.nortator.games.sdk.account.core.ui;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.core.base.BasePortActivity;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AccountWebView extends BasePortActivity {
	private WebView mWebView;
	private TextView loading;
	private TextView errorView;
	private ImageView close;

	private String webViewUrl;
	/** Set once the error view is shown, so that the page finishing afterwards does not hide it. */
	private boolean loadFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayout(this, "dl_sdk_core_webview"));

		// The order matters: initView must run after setContentView and before initData and
		// initEvent, which use mWebView, close and errorView and would hit null fields otherwise.
		initView();
		initData();
		initEvent();
	}

	private void initData() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setTextZoom(100);
		mWebView.setWebViewClient(UserAgreementClient);
		mWebView.setWebChromeClient(UserAgreementChromeClient);

		// If the extra is absent this is null, and the check below shows the error view without
		// loading anything.
		webViewUrl = getIntent().getStringExtra("ACCOUNT_WEBVIEW_UEL");
		// With no network or no URL, showErrorView runs at once. Otherwise the loading text stays
		// up until a callback calls showWebView or showErrorView.
		if (null == mWebView || !HttpUtils.isNetworkConnected(AccountWebView.this) || TextUtils.isEmpty(webViewUrl)) {
			showErrorView();
		} else {
			mWebView.loadUrl(webViewUrl);
		}
	}

	private void initEvent() {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry uses the same three conditions as initData; if any fails, the tap does
				// nothing and the error view stays.
				if (null != mWebView && HttpUtils.isNetworkConnected(AccountWebView.this) && !TextUtils.isEmpty(webViewUrl)) {
					loadFailed = false;
					mWebView.loadUrl(webViewUrl);
				}
			}
		});
	}

	/**
	 * Runs from both onReceivedTitle and onPageFinished, so one title can trigger it twice;
	 * showErrorView gives the same result on a repeat. The match is on substrings anywhere, so a
	 * title such as "Error 404" or any title containing "500" switches to the error view.
	 */
	private void checkError(String title) {
		if (title.contains("网页无法打开") || title.contains("找不到网页") || title.contains("500") || title.contains("Error")) {
			showErrorView();
		}
	}

	public WebViewClient UserAgreementClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView, and returning true tells the WebView the
			// navigation was handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The page is shown first, unless the load failed, so that checkError can hide it again
			// when the title reports an error.
			if (!loadFailed) {
				showWebView();
			}
			String title = view.getTitle();
			checkError(title);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			AccLog.e("setWebViewClient 加载页面的服务器出现错误:" + errorCode);
			super.onReceivedError(view, errorCode, description, failingUrl);
			showErrorView();
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			// Below Lollipop the code stays 0, so the 500 check never matches there. Elsewhere
			// only a 500 switches views; a 404, for example, is only logged.
			int code = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				code = errorResponse.getStatusCode();
			}
			AccLog.e("setWebViewClient onReceivedHttpError code:" + code);
			if (500 == code) {
				showErrorView();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// default handling cancels the load
			super.onReceivedSslError(view, handler, error);
		}

	};

	public WebChromeClient UserAgreementChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			checkError(title);
		}
	};

	private void showErrorView() {
		loadFailed = true;
		loading.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	private void showWebView() {
		loading.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it steps back in the page history when it can and is
		// otherwise ignored, so only the close button finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			}
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		if (null != mWebView) {
			// The WebView is stopped, has JavaScript turned off and is destroyed before
			// super.onDestroy runs.
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	private void initView() {
		mWebView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
		errorView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error"));
		loading = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading"));
		close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
		FrameLayout parent = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent"));
		NotchUtil.setNotchScreenParentLayout(this, parent);
	}
}
