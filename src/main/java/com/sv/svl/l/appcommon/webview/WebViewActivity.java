/*
 * Shows one web page given by the url intent extra, with a back arrow in the header that closes
 * the screen, and hides the header's right button. If the extra is missing, or WebView setup
 * throws, the error is logged where one was thrown and the activity finishes.
 */
package com.sv.svl.l.appcommon.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

public class WebViewActivity extends AppbaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_activity);

        findViewById(R.id.ahd_ll_right_btn).setVisibility(View.GONE);
        // Clears the previous background, then sets the white back arrow.
        findViewById(R.id.ahd_iv_left_btn).setBackgroundResource(0);
        findViewById(R.id.ahd_iv_left_btn).setBackgroundResource(R.drawable.arrow_back_white);

        findViewById(R.id.ahd_ll_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        NonLeakingWebView nonLeakingWebView = (NonLeakingWebView)findViewById(R.id.wva_nlwv);

        try{
            NonLeakingWebView.webViewInit(nonLeakingWebView);
            // A missing url finishes at once instead of showing an empty page.
            if(getIntent().getStringExtra("url")!=null){
                nonLeakingWebView.loadUrl(getIntent().getStringExtra("url"));
            }else{
                finish();
            }
        }catch(Exception e){
            LOG.e(e);
            finish();
        }
        
    }
}
