/*
 * Opens the page given in the SHARE_URL intent extra inside a WebView and closes with RESULT_OK
 * once a navigation reaches the tweet-complete intent path. onCreate finishes at once when the
 * extra is null or empty, before any layout is set. Otherwise it installs MyWebViewClient, which
 * shows the loading view while a page loads and checks every navigation for that completion path.
 */
package com.dalravik.telecom.recorder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.utils.ToastUtils;

public class TwitterShareActivity extends FragmentActivity {

	public static final String SHARE_URL = "SHARE_URL";
	private View mProgressBar;
	private WebView mWebView;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    String url = getIntent().getStringExtra(SHARE_URL);
	    if (TextUtils.isEmpty(url)){
	    	finish();
	    	return;
		}
		setContentView(R.layout.activity_twitter_share);
		mWebView =  (WebView) findViewById(R.id.web_view);
		mWebView.setWebViewClient(new MyWebViewClient());
		mProgressBar = findViewById(R.id.loading_layout);
		mWebView.loadUrl(url);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favIcon) {
			super.onPageStarted(view, url, favIcon);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// This is a substring match, so any URL that contains the path counts, whatever query
			// follows it. Returning true stops the WebView from loading that page while the
			// activity shows a toast and finishes.
			if (url.contains("twitter.com/intent/tweet/complete")){
				ToastUtils.showCenter(getApplicationContext(),getString(R.string.share_success));
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
			// Returning false lets the WebView load every other URL itself, so the user moves
			// through the share flow inside this view.
			return false;
		}
	}
}
