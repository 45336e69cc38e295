/*
 * Shows the privacy policy web page in a WebView under a header with a back button, and keeps a
 * progress bar up while it loads. onCreateView binds the views and sets up the header.
 * onActivityCreated then configures the WebView, attaches a client and starts the load, so it
 * relies on the fields bound earlier. The client sends one fixed store link and mailto links to
 * other apps and keeps everything else in the WebView. It hides the progress bar once a page
 * finishes and shows a network error view if the main page fails.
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

public class PrivacyPolicyFragment extends AppbaseFragment {
	private NonLeakingWebView ppf_wv;
	private ProgressBar ppf_progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the inherited rootView field, which onReceivedError later hands to the network
		// error view.
		rootView = inflater.inflate(R.layout.privacy_policy_fragment, null);
		
		this.ppf_wv = rootView.findViewById(R.id.ppf_wv);
		this.ppf_progress = rootView.findViewById(R.id.ppf_progress);
		
		/** WebView Init */
		NonLeakingWebView.webViewInit(ppf_wv);
		
		/** Head Init */
		this.defineHeadDefault();
		this.initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0027, 0);
		this.initHeadDefaultEvent(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the WebView's own page history first. For example, after
				// following one link, the first tap returns to the policy and the second closes
				// the activity.
				if (ppf_wv.canGoBack()) ppf_wv.goBack();
				else appbaseActivity.finish();
			}
		}, null);
		
		// Stays visible until the client's onPageFinished hides it.
		this.ppf_progress.setVisibility(View.VISIBLE);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/** WebView Init */
		ppf_wv.getSettings().setJavaScriptEnabled(true);
		// Wide viewport with overview mode fits the page to the screen width at first, and the
		// zoom settings let the user enlarge it.
		ppf_wv.getSettings().setBuiltInZoomControls(true);
		ppf_wv.getSettings().setSupportZoom(true);
		ppf_wv.getSettings().setLoadWithOverviewMode(true);
		ppf_wv.getSettings().setUseWideViewPort(true);
		// All file access is off, so the loaded page cannot reach local files through file URLs.
		ppf_wv.getSettings().setAllowFileAccessFromFileURLs(false);
		ppf_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
		ppf_wv.getSettings().setAllowFileAccess(false);
		
		ppf_wv.setWebViewClient(new WebViewClient() {
			// String-based callback for older platforms; the request-based overload below serves
			// API 24 and later, and both defer to handleUri so they decide the same way.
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
				ppf_progress.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failed subresources such as an image or script are ignored; only a failed main
				// document brings up the error view.
				if (!request.isForMainFrame()) {
					return;
				}
				appbaseActivity.showNetworkError(rootView, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The error view offers no retry; tapping it closes the activity.
						appbaseActivity.finish();
					}
				});
			}
			
			// Returning true means another app was asked to open the link and the WebView will not
			// load it; false lets the WebView load it. Example: a mailto: link is sent as
			// ACTION_SENDTO and returns true, while an https link returns false.
			public boolean handleUri(Uri uri) {
				if (uri.toString().equals("market://details?id=com.example.app")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.example.app"));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					// True is returned even when no app could take the intent, so the WebView
					// never tries to open the store link itself.
					return true;
				} else {
					if (uri.toString().startsWith("mailto:")) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
						return true;
					} else {
						return false;
					}
				}
			}
		});
		
		// Load URL
		ppf_wv.loadUrl("https://www.company.example/privacy.html");
	}
	
	@Override
	public void onBackPressed() {
		// Same rule as the header back button.
		if (ppf_wv.canGoBack()) ppf_wv.goBack();
		else appbaseActivity.finish();
	}
	
}
