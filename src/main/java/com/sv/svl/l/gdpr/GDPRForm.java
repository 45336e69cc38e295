/*
 * A fragment that shows a consent screen with two panels: an information panel with agree and
 * disagree buttons, and a policies panel with links. A WebView can open over the policies panel to
 * show an external page. Agree and disagree both mark the check as done in SP, store the choice
 * and finish the hosting activity. The back control steps out one level at a time, and the
 * WebView's page callbacks show and hide the activity's loading indicator.
 */
package com.sv.svl.l.gdpr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.privacypolicy.PrivacyPolicyFragment;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

import javax.annotation.Nullable;

/*Only for displaying GDPR Form .

 */
public class GDPRForm extends AppbaseFragment
{
    NonLeakingWebView gf_webview_policy;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so layout params on the layout's root element are not applied;
        // the result goes into the inherited rootView field, which the click listeners read later.
        rootView = inflater.inflate(R.layout.gdpr_form, null);

        gf_webview_policy = rootView.findViewById(R.id.gf_webview_policy);

        NonLeakingWebView.webViewInit(gf_webview_policy);

        // File access is switched off on top of webViewInit's setup, so pages loaded here cannot
        // read local files through file URLs.
        gf_webview_policy.getSettings().setAllowFileAccess(false);
        gf_webview_policy.getSettings().setAllowFileAccessFromFileURLs(false);
        gf_webview_policy.getSettings().setAllowUniversalAccessFromFileURLs(false);

        gf_webview_policy.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loading indicator and each finish hides it, so the
                // indicator follows every navigation inside the WebView.
                appbaseActivity.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                appbaseActivity.hideLoading();
            }
        });

        // information 同意
        rootView.findViewById(R.id.gf_ast_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons write checked first and then the consent value; they differ only in
                // the boolean passed to setGDPR_consented.
                SP.instance.setGDPR_checked(appbaseActivity, true);
                SP.instance.setGDPR_consented(appbaseActivity, true);
                appbaseActivity.finish();
            }
        });

        // information 不同意
        rootView.findViewById(R.id.gf_ast_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SP.instance.setGDPR_checked(appbaseActivity, true);
                SP.instance.setGDPR_consented(appbaseActivity, false);
                appbaseActivity.finish();
            }
        });

        // policies AutoSetText 設定
        String policiesText = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0680);
        // Replaces each occurrence of the first literal with the second before the string is
        // parsed as HTML, so markup in the resource is rendered rather than shown as text.
        policiesText = policiesText.replace("SuperVank", "SuperVankL");
        ((AutoSetText)rootView.findViewById(R.id.gf_ast_go_policies)).setText(Html.fromHtml(policiesText));

        // policies 點擊事件
        rootView.findViewById(R.id.gf_ll_go_policies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the information state to the policies state by hiding information
                // and consent and showing policies and the back control; the back listener below
                // reverses exactly these four views.
                rootView.findViewById(R.id.gf_information).setVisibility(View.GONE);
                rootView.findViewById(R.id.gf_policies).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.gf_ll_consent).setVisibility(View.GONE);
                rootView.findViewById(R.id.gf_ll_back).setVisibility(View.VISIBLE);
            }
        });

        // webview 關閉事件
        rootView.findViewById(R.id.gf_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works in two steps: an open WebView is closed first and the policies panel
                // stays; only a press with the WebView already hidden restores the information
                // state.
                if (rootView.findViewById(R.id.gf_ll_webview).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.gf_ll_webview).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.gf_information).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.gf_policies).setVisibility(View.GONE);
                    rootView.findViewById(R.id.gf_ll_consent).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.gf_ll_back).setVisibility(View.GONE);
                }
            }
        });

        // policies textSpan 設定
        String supervankString = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0684);
        supervankString = supervankString.replace("SuperVank", "SuperVankL");
        ((AutoSetText)rootView.findViewById(R.id.gf_tv_supervank)).setText(Html.fromHtml(supervankString));


        // webView olick事件
        View.OnClickListener onClick_linkLoad = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One listener serves both links and branches on the clicked view's id: this id
                // opens the privacy policy fragment in a separate holder activity, and any other
                // id reveals the WebView.
                if (R.id.gf_tv_supervank == view.getId()) {
                    // supervank navigation cookie policy
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, PrivacyPolicyFragment.class.getCanonicalName()));
                } else {
                    // The WebView container is made visible before loading, so the page appears
                    // over the policies panel until the back control closes it.
                    if (View.GONE == rootView.findViewById(R.id.gf_ll_webview).getVisibility()) {
                        rootView.findViewById(R.id.gf_ll_webview).setVisibility(View.VISIBLE);
                    }

                    // Only this id loads a page, and the address is fixed, so repeated taps reload
                    // the same page.
                    if (view.getId() == R.id.gf_tv_google) {
                        // google navigation cookie policy
                        gf_webview_policy.loadUrl("https://policies.google.com/technologies/partner-sites");
                    }
                }
            }
        };

        rootView.findViewById(R.id.gf_tv_google).setOnClickListener(onClick_linkLoad);
        rootView.findViewById(R.id.gf_tv_supervank).setOnClickListener(onClick_linkLoad);

        return rootView;
    }

    /**
     * The empty body means this fragment adds no back-press handling of its own.
     */
    @Override
    public void onBackPressed() {

    }
}
