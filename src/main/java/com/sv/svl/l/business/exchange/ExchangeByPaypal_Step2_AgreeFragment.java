/*
 * Second step of the payout flow. It shows the refund-policy page named in the passed
 * ExchangeByPaypalDT inside a WebView and asks the user to agree or disagree. Agreeing forwards
 * the same DT to the input-money step, and an OK result from that step is passed up and closes
 * this screen. Disagreeing or pressing back opens a confirmation overlay: its first button cancels
 * the flow and its second proceeds as if the user had agreed. Market and mailto links in the page
 * are handed to other apps instead of being loaded in the view.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidbase.constant.OVERLAY;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

public class ExchangeByPaypal_Step2_AgreeFragment extends AppbaseFragment {

	public static int REQUEST_CODE = 10015;

	/**
	 * Set from the launching intent in onCreateView, then read when loading the page and forwarded
	 * to the next step.
	 */
	private ExchangeByPaypalDT exchangeByPaypalDT;

	private NonLeakingWebView ebpsaf_wv;

	@Nullable
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The key must match the one Step1 used when putting the extra.
		this.exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
		if (null == this.exchangeByPaypalDT) {
			appbaseActivity.finish();
		}

		rootView = inflater.inflate(R.layout.exchange_by_paypal_step2_agree_fragment, null);

		// This button closes the screen without setting a result.
		rootView.findViewById(R.id.ebpsaf_ll_right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appbaseActivity.finish();
			}
		});

		rootView.findViewById(R.id.ebpsaf_ast_agree).setOnClickListener(onClick_agree);
		rootView.findViewById(R.id.ebpsaf_ast_disagree).setOnClickListener(onClick_disagree);

        ebpsaf_wv = (NonLeakingWebView) rootView.findViewById(R.id.ebpsaf_wv);
        // Base setup of the view; JavaScript, zoom and viewport settings are applied later in
        // onActivityCreated.
        NonLeakingWebView.webViewInit(ebpsaf_wv);

		return rootView;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the activity is already finishing, for example because no DT arrived, the WebView
		// setup and the page load that needs the DT are skipped.
		if( appbaseActivity.isFinishing() ) {
			return;
		}

		// The deprecated string overload serves older platforms and the request overload serves N
		// and above. Both delegate to handleUri, so link rules live in one place.
		ebpsaf_wv.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUri(Uri.parse(url));
			}

			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
				return handleUri(request.getUrl());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				rootView.findViewById(R.id.ebpsaf_progress).setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only main-frame failures count here; a failed image or script leaves the page
				// up. The error view's button closes the activity.
				if (!request.isForMainFrame()) {
					return;
				}

				rootView.findViewById(R.id.ebpsaf_progress).setVisibility(View.GONE);

				appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appbaseActivity.finish();
					}
				});
			}

			// Returns true for links it consumes: the exact market link and any mailto link go to
			// an external app, and a missing app is silently ignored. Every other link returns
			// false so the WebView loads it itself.
			public boolean handleUri(Uri uri) {

				if (uri.toString().equals("market://details?id=com.supervank.l.sv")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.supervank.l.sv"));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				} else if (uri.toString().startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}

				return false;
			}
		});

		WebSettings ws = ebpsaf_wv.getSettings();

		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);

		ebpsaf_wv.loadUrl(exchangeByPaypalDT.getRefund_policy_url());
		// The progress view is hidden again by onPageFinished or by a main-frame error.
		rootView.findViewById(R.id.ebpsaf_progress).setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK from the input-money step is acted on; any other result leaves this page
		// showing.
		if (ExchangeByPaypal_Step3_InputMoneyFragment.REQUEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {

			appbaseActivity.setResult(Activity.RESULT_OK);
			appbaseActivity.finish();

		}
	}

	@Override
	public void onBackPressed() {

		// Back goes through the same confirmation overlay as the disagree button, so it cannot
		// skip the choice; the null view is never read by that listener.
		onClick_disagree.onClick(null);
	}

	private View.OnClickListener onClick_agree = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			goNextStep();

		}
	};


	private void goNextStep() {

		startActivityForResult((new Intent())
						.setClass(appbaseActivity, FragmentHolderActivity.class)
						.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
								ExchangeByPaypal_Step3_InputMoneyFragment.class.getCanonicalName())
						.putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT),
				ExchangeByPaypal_Step3_InputMoneyFragment.REQUEST_CODE);
	}

	private View.OnClickListener onClick_disagree = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The first listener cancels and closes the flow. The second hides the overlay and
			// continues to the next step exactly as agreeing would.
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_800106,

					new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					appbaseActivity.setResult(Activity.RESULT_CANCELED);
					appbaseActivity.finish();
				}
			},

					new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							appbaseActivity.hideOverlayButtonTwo(rootView);

							goNextStep();
						}
					});
		}
	};
}
