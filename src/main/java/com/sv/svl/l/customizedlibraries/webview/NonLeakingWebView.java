package com.sv.svl.l.customizedlibraries.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView built on the application context, so a page that outlives its screen does not keep the
 * Activity alive.
 */
public class NonLeakingWebView extends WebView {

    public NonLeakingWebView(Context context) {
        super(context.getApplicationContext());
    }

    public NonLeakingWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    /**
     * Pages and their links open inside the view rather than in a browser. Screens that need more
     * set their own clients and settings afterwards.
     */
    public static void webViewInit(NonLeakingWebView webView) {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }
}
