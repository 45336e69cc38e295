/*
 * Shows the terms web page in a WebView under a header with a back button, with a progress bar up
 * while it loads. onCreateView binds the views and sets up the header. onActivityCreated, which
 * depends on those fields, configures the WebView, installs a client and starts the load. The
 * client sends one fixed store link and mailto links to other apps and keeps other links inside
 * the WebView. It hides the progress bar when a page finishes and shows a network error view when
 * the main page fails.
 */
package com.sv.svl.l.business.privacypolicy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

public class TermsFragment extends AppbaseFragment {
	private NonLeakingWebView tf_wv;
	private ProgressBar tf_progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in the inherited rootView field, which onReceivedError later passes to the
		// network error view.
		rootView = inflater.inflate(R.layout.terms_fragment, null);
		
		this.tf_wv = rootView.findViewById(R.id.tf_wv);
		this.tf_progress = rootView.findViewById(R.id.tf_progress);
		
		/** WebView Init */
		NonLeakingWebView.webViewInit(tf_wv);
		
		/** Head Init */
		this.defineHeadDefault();
		this.initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0003, 0);
		this.initHeadDefaultEvent(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back within the WebView's history while it has any; only then does the
				// activity close.
				if (tf_wv.canGoBack()) tf_wv.goBack();
				else appbaseActivity.finish();
			}
		}, null);
		
		// Hidden again by onPageFinished in the client.
		this.tf_progress.setVisibility(View.VISIBLE);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/** WebView Init */
		tf_wv.getSettings().setJavaScriptEnabled(true);
		// Zoom plus wide viewport and overview mode let the page start fitted to the screen width
		// and be enlarged.
		tf_wv.getSettings().setBuiltInZoomControls(true);
		tf_wv.getSettings().setSupportZoom(true);
		tf_wv.getSettings().setLoadWithOverviewMode(true);
		tf_wv.getSettings().setUseWideViewPort(true);
		// All file access is turned off, so the page cannot read local files through file URLs.
		tf_wv.getSettings().setAllowFileAccessFromFileURLs(false);
		tf_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
		tf_wv.getSettings().setAllowFileAccess(false);
		
		tf_wv.setWebViewClient(new WebViewClient() {
			// Pre-API-24 callback; the request overload below covers newer platforms, and both
			// route through handleUri.
			@Override
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUri(Uri.parse(url));
			}
			@Override
			@SuppressLint("NewApi") @TargetApi(24)
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return handleUri(request.getUrl());
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				tf_progress.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only a failure of the main document shows the error view; failed images or
				// scripts are ignored.
				if (!request.isForMainFrame()) {
					return;
				}
				appbaseActivity.showNetworkError(rootView, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the error view closes the activity rather than retrying.
						appbaseActivity.finish();
					}
				});
			}
			
			// True hands the link to another app and blocks the WebView from loading it; false
			// lets the WebView load it. Example: the fixed store link opens with ACTION_VIEW and
			// returns true, and an https link returns false.
			public boolean handleUri(Uri uri) {
				if (uri.toString().equals("market://details?id=com.example.app")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.example.app"));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				} else {
					if (uri.toString().startsWith("mailto:")) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
						// Still true when no mail app exists, since the exception is swallowed.
						return true;
					} else {
						return false;
					}
				}
			}
		});
		
		// Load URL
		tf_wv.loadUrl("https://www.company.example/terms.html");
	}
	
	@Override
	public void onBackPressed() {
		// Same rule as the header back button.
		if (tf_wv.canGoBack()) tf_wv.goBack();
		else appbaseActivity.finish();
	}
	
}
