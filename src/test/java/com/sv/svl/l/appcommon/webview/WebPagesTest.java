/*
 * Opens each web page in the app from settings, from a direct fragment launch and from
 * WebViewActivity. It checks the page's URL, spinner, link handling and error overlay through the
 * WebViewClient that Robolectric's ShadowWebView exposes. request and OFFLINE supply the request
 * and error that the client's error callback takes, and showsPageThenError runs the same sequence
 * on every page.
 */
package com.sv.svl.l.appcommon.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.business.terms.TermsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private Host host;

    /**
     * Builds a WebResourceRequest as a dynamic proxy: any boolean method returns true only for
     * isForMainFrame when mainFrame is set, getUrl returns the parsed URL, and every other method
     * returns null.
     */
    private WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? mainFrame && "isForMainFrame".equals(method.getName())
                        : "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
    }

    /**
     * A host-lookup failure with an offline description, the error a page load reports when there
     * is no network.
     */
    private static final WebResourceError OFFLINE = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "offline";
        }
    };

    /** The page loads (its spinner, if any, goes); a mail link with no mail app and a failed image in it leaves the page, a failed page shows the network-error overlay, whose button closes it. */
    private void showsPageThenError(int web, int progress, String url) {
        WebView view = host.top().findViewById(web);
        ShadowWebView shadow = shadowOf(view);
        // The page must have asked the WebView for exactly this URL.
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(view, url);
        assertTrue(progress == 0 || host.top().findViewById(progress).getVisibility() == View.GONE);

        // With activity checking on, starting an intent that no installed activity handles throws,
        // so the mailto step only passes if the client handles the link itself.
        shadowOf(host.app).checkActivities(true);
        // Returning true means the WebView does not try to load the mail link.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@company.example"));
        // A failed sub-resource request (mainFrame false) must leave the page without the error
        // overlay.
        shadow.getWebViewClient().onReceivedError(view, request(url + "/logo.png", false), OFFLINE);
        assertFalse(host.shows(host.app.getString(R.string.SUPR0007)));
        shadow.getWebViewClient().onReceivedError(view, request(url, true), OFFLINE);
        // The page is kept before the overlay button is clicked, so the finishing check targets
        // this page and not whatever shows next.
        Activity page = host.top();
        host.click(host.app.getString(R.string.SUPR0007));
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachPageShowsItsPageOrItsErrorOverlay() throws Exception {
        host = new Host();
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);

        host.click(R.id.sf_rl_privacy_policy);
        showsPageThenError(R.id.ppf_wv, R.id.ppf_progress, "https://www.company.example/privacy.html");
        host.click(R.id.sf_rl_terms);
        showsPageThenError(R.id.tf_wv, R.id.tf_progress, "https://www.company.example/terms.html");
        // Launching TermsFragment directly in a holder loads a different terms URL than the one
        // reached from settings.
        host.start(new Intent(host.app, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, TermsFragment.class.getCanonicalName()));
        showsPageThenError(R.id.tf_wv, R.id.tf_progress, "https://www.svunit.com/terms.html");
        host.later(600);
        host.click(R.id.sf_rl_support);
        // The support page has no spinner, so 0 skips the progress check.
        showsPageThenError(R.id.sf_wv, 0, "https://www.svunit.com/contact.html");

        host.start(new Intent(host.app, WebViewActivity.class).putExtra("url", "https://www.company.example/event.html"));
        assertEquals("https://www.company.example/event.html", shadowOf((WebView) host.top().findViewById(R.id.wva_nlwv)).getLastLoadedUrl());
        // The left button on the web page leads back to a FragmentHolderActivity.
        assertTrue(host.click(R.id.ahd_ll_left_btn) instanceof FragmentHolderActivity);
        // Without a url extra, WebViewActivity hands off to a FragmentHolderActivity instead of
        // showing a page.
        host.start(new Intent(host.app, WebViewActivity.class));
        assertTrue(host.follow() instanceof FragmentHolderActivity);
    }
}
