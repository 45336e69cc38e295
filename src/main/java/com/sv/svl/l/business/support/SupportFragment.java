/*
 * Shows a support web page in a WebView and lets back navigation walk the page history before the
 * activity closes. onCreateView inflates the layout, looks up sf_wv and wires the header back
 * button. onActivityCreated then sets WebView options, installs a WebViewClient and loads the
 * page, so it depends on sf_wv having been assigned first. The client hands store and mail links
 * to other apps instead of loading them, and shows a network error view only when the main page
 * fails.
 */
package com.sv.svl.l.business.support;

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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

public class SupportFragment extends AppbaseFragment {
    // global variables
    private NonLeakingWebView sf_wv;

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
        rootView = inflater.inflate(R.layout.support_fragment, null);
        // sf_wv is used without null checks by onActivityCreated, onBackPressed and the header
        // listener, so this lookup must succeed before any of them runs.
        sf_wv = rootView.findViewById(R.id.sf_wv);
        NonLeakingWebView.webViewInit(sf_wv);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0303, 0);
        // The header button follows the same rule as onBackPressed: go back one step in the
        // WebView history while there is one, otherwise finish the hosting activity.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sf_wv.canGoBack()) {
                    sf_wv.goBack();
                }
                else {
                    appbaseActivity.finish();
                }
            }
        }, null);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // JavaScript is turned on for the page, and both file URL access flags are turned off. The
        // zoom and wide viewport settings let a desktop-width page fit the screen and be pinch
        // zoomed.
        sf_wv.getSettings().setJavaScriptEnabled(true);
        sf_wv.getSettings().setBuiltInZoomControls(true);
        sf_wv.getSettings().setSupportZoom(true);
        sf_wv.getSettings().setLoadWithOverviewMode(true);
        sf_wv.getSettings().setUseWideViewPort(true);
        sf_wv.getSettings().setAllowFileAccessFromFileURLs(false);
        sf_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);

        sf_wv.setWebViewClient(new WebViewClient() {
            // Avoiding opening unexpected web page before pop-up browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // This is the older callback, which takes a plain string. Both variants defer to
                // handleUri: true stops the WebView from loading the URL, and false lets it
                // navigate in place.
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
            }


            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // This fires for any failed request, including images or scripts inside the page;
                // only a main page failure shows the error view. The error view's button leaves the screen.
                if(webResourceRequest.isForMainFrame()) {
                    // The error view is shown over rootView, and its button finishes the activity
                    // rather than reloading the page.
                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                            return;
                        }
                    });
                }
                return;
            }


            // Only an exact match of the store link string is handled, so the same link with extra
            // query text falls through and loads in the WebView. Any URI starting with mailto: is
            // handed to a mail app.
            public boolean handleUri(Uri uri)
            {
                if(uri.toString().equals("market://details?id=com.supervank.l.sv")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.supervank.l.sv"));
                    try {
                        // If no app can take the intent, the exception is swallowed but true is
                        // still returned, so the WebView stays on its current page.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can open the link
                    }
                    return true;
                }
                else if(uri.toString().startsWith("mailto:")){
                    // ACTION_SENDTO with the mailto URI is aimed at apps that compose messages,
                    // not at general viewers.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can open the link
                    }
                    return true;
                }
                return false;
            }
        });

        // The page is loaded last, after the settings and the client are in place.
        sf_wv.loadUrl("https://www.svunit.com/contact.html");
    }



    @Override
    public void onBackPressed() {
        if(sf_wv.canGoBack()) {
            sf_wv.goBack();
        }
        else {
            appbaseActivity.finish();
        }
    }
}
