/*
 * Shows the terms page in a WebView with a progress bar that stays visible until a page first
 * finishes loading, and lets back navigation walk the page history before the activity closes.
 * onCreateView inflates the layout, finds tf_wv and tf_progress and shows the bar.
 * onActivityCreated then installs a WebViewClient, applies settings and loads the page, so it
 * relies on both fields set earlier. The client hands store and mail links to other apps and shows
 * a network error view only when the main page fails.
 */
package com.sv.svl.l.business.terms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

public class TermsFragment extends AppbaseFragment {
    // global variables
    private NonLeakingWebView tf_wv;
    /**
     * The bar is made visible in onCreateView and hidden by onPageFinished. Nothing in this class
     * shows it again, so later navigations inside the WebView load without it.
     */
    private ProgressBar tf_progress;

    //==============================================================================================

    // program flow

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        rootView = inflater.inflate(R.layout.terms_fragment, null);
        // Both views are used without null checks by the later lifecycle callbacks and listeners,
        // so the layout must contain them.
        tf_wv = rootView.findViewById(R.id.tf_wv);
        tf_progress = rootView.findViewById(R.id.tf_progress);
        NonLeakingWebView.webViewInit(tf_wv);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0003, 0);
        // Same rule as onBackPressed: go back one page while the WebView has history, otherwise
        // finish the hosting activity.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tf_wv.canGoBack()) {
                    tf_wv.goBack();
                }
                else {
                    appbaseActivity.finish();
                }
            }
        }, null);

        // This looks up the same view as tf_progress, so the bar starts out visible until
        // onPageFinished hides it.
        ProgressBar progress = rootView.findViewById(R.id.tf_progress);
        progress.setVisibility(View.VISIBLE);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tf_wv.getSettings().setJavaScriptEnabled(true);
        tf_wv.setWebViewClient(new WebViewClient() {
            // function for avoiding opening unexpected web page before pop-up browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // This is the pre-API 24 callback. Both versions defer to handleUri, whose true
                // result keeps the URL out of the WebView and whose false result lets it navigate
                // in place.
                return handleUri(Uri.parse(url));
            }


            // variant used on API 24 and above
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }


            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The bar is hidden on every page finish; hiding a bar that is already gone has no
                // further effect.
                tf_progress.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // This fires for any failed request, including resources inside the page, but only
                // a main page failure shows the error. The progress bar is left as it is.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                // The error view is drawn over rootView, and its button finishes the activity
                // rather than retrying the load.
                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                        return;
                    }
                });
                return;
            }


            public boolean handleUri(Uri uri)
            {
                // Only the exact store link string matches, so a variant with extra query text
                // loads in the WebView. Any mailto: URI goes to a mail composer through
                // ACTION_SENDTO.
                if(uri.toString().equals("market://details?id=com.supervank.l.sv")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.supervank.l.sv"));
                    try {
                        // When no app can take the intent, the exception is dropped but true is
                        // still returned, so the WebView keeps its current page.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can handle the store link
                    }
                    return true;
                }
                else if(uri.toString().startsWith("mailto:")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can handle the mail link
                    }
                    return true;
                }
                return false;
            }
        });


        // These settings are applied after the client but before loadUrl, so they already hold for
        // the first page. Zoom and wide viewport let a desktop-width page fit the screen and be
        // pinch zoomed.
        tf_wv.getSettings().setBuiltInZoomControls(true);
        tf_wv.getSettings().setSupportZoom(true);
        tf_wv.getSettings().setLoadWithOverviewMode(true);
        tf_wv.getSettings().setUseWideViewPort(true);
        // A default WebChromeClient is installed, with no callbacks overridden.
        tf_wv.setWebChromeClient(new WebChromeClient());
        // File access is turned off, including access from file URLs, and only the remote page
        // below is loaded.
        tf_wv.getSettings().setAllowFileAccess(false);
        tf_wv.getSettings().setAllowFileAccessFromFileURLs(false);
        tf_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);

        tf_wv.loadUrl("https://www.svunit.com/terms.html");
    }



    @Override
    public void onBackPressed() {
        if(tf_wv.canGoBack()) {
            tf_wv.goBack();
        }
        else {
            appbaseActivity.finish();
        }
    }
}
