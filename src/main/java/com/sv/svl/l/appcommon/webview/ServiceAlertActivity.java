/*
 * Shows a notice page in a WebView, loaded from a URL in the launching intent, with one or two
 * labelled buttons under it, and reports the user's choice to the server. onCreate copies the
 * intent extras into fields first. It then picks the one- or two-button layout, and that init
 * method reads those fields, wires the buttons and the top-right button, and loads the page. A
 * choice goes to setAgreement as a PUT carrying the notice number and a button number: 1 for the
 * first button, 0 for declining. Only a 2xx reply closes the screen. When the force flag is set,
 * declining sends no request and closes the task instead.
 */
package com.sv.svl.l.appcommon.webview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

public class ServiceAlertActivity extends AppbaseActivity {

    private LinearLayout saa_ll_right_btn;
    private NonLeakingWebView saa_wv;
    private AutoSetText saa_ast_one_btn_box_b1;
    private AutoSetText saa_ast_two_btn_box_b1;
    private AutoSetText saa_ast_two_btn_box_b2;

    /**
     * Filled from the intent extras in onCreate and read by the init methods and setAgreement, so
     * they must be set before either init method runs.
     */
    int agreementNotice;
    String agreementUrl;
    int agreementButtonCount;
    String agreementButton1;
    String agreementButton2;
    boolean agreementForce;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_alert_activity);

        this.saa_ll_right_btn = (LinearLayout)findViewById(R.id.saa_ll_right_btn);
        this.saa_wv = (NonLeakingWebView) findViewById(R.id.saa_wv);
        // Turns off file access for the WebView, including access from file URLs to other files or
        // to any origin.
        this.saa_wv.getSettings().setAllowFileAccess(false);
        this.saa_wv.getSettings().setAllowFileAccessFromFileURLs(false);
        this.saa_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);

        LinearLayout saa_ll_one_btn_box = (LinearLayout)findViewById(R.id.saa_ll_one_btn_box);
        LinearLayout saa_ll_two_btn_box = (LinearLayout)findViewById(R.id.saa_ll_two_btn_box);
        // Both button bars start hidden; the count check below makes one of them visible.
        saa_ll_one_btn_box.setVisibility(View.GONE);
        saa_ll_two_btn_box.setVisibility(View.GONE);

        this.saa_ast_one_btn_box_b1 = (AutoSetText)findViewById(R.id.saa_ast_one_btn_box_b1);
        this.saa_ast_two_btn_box_b1 = (AutoSetText)findViewById(R.id.saa_ast_two_btn_box_b1);
        this.saa_ast_two_btn_box_b2 = (AutoSetText)findViewById(R.id.saa_ast_two_btn_box_b2);

        // Default close action; both init methods replace this listener before onCreate returns.
        this.saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NonLeakingWebView.webViewInit(saa_wv);

        // A missing agreement_notice defaults to 0, and that value is still sent to the server as
        // is.
        agreementNotice     = getIntent().getIntExtra("agreement_notice",0);
        agreementUrl        = getIntent().getStringExtra("agreement_url");
        agreementButtonCount= getIntent().getIntExtra("agreement_button_cnt",0);
        agreementButton1    = getIntent().getStringExtra("agreement_button_1");
        agreementButton2    = getIntent().getStringExtra("agreement_button_2");
        agreementForce      = getIntent().getBooleanExtra("agreement_force",false);

        LOG.d("agreementNotice" + agreementNotice);
        LOG.d("agreementUrl " + agreementUrl);
        LOG.d("agreementButtonCount " + agreementButtonCount);
        LOG.d("agreementButton1 " + agreementButton1);
        LOG.d("agreementButton2 " + agreementButton2);
        LOG.d("agreementForce " + agreementForce);

        // Reads the count extra again, this time with default 1, unlike the field above, which
        // defaults to 0. A missing extra therefore gives one button, while any other value, such
        // as 0 or 2, gives two.
        if(1== getIntent().getIntExtra("agreement_button_cnt",1)){
            saa_ll_one_btn_box.setVisibility(View.VISIBLE);
            initOneButton();
        }else{
            saa_ll_two_btn_box.setVisibility(View.VISIBLE);
            initTwoButtons();
        }
    }

    /**
     * One-button mode: the button accepts by sending 1. The top-right button declines by sending
     * 0, or, when forced, closes the task without a request.
     */
    private void initOneButton(){

        this.saa_ast_one_btn_box_b1.setText(agreementButton1);

        LOG.d("initOneButton");
        LOG.d("agreement_notice : " + agreementNotice);

        this.saa_ast_one_btn_box_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreement(1);
            }
        });

        if(!agreementForce){
            this.saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAgreement(0);
                }
            });
        }else{
            this.saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)v.getContext()).setResult(0);
                    ServiceAlertActivity.this.finishAffinity();
                }
            });
        }

        this.saa_wv.loadUrl(agreementUrl);
    }

    /**
     * Two-button mode: button 1 accepts with 1, and button 2 declines with 0 or, when forced,
     * closes the task. The top-right button reuses button 2's action.
     */
    private void initTwoButtons(){

        this.saa_ast_two_btn_box_b1.setText(agreementButton1);
        this.saa_ast_two_btn_box_b2.setText(agreementButton2);

        this.saa_ast_two_btn_box_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreement(1);
            }
        });

        if(!agreementForce){
            this.saa_ast_two_btn_box_b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAgreement(0);
                }
            });
        }else{
            this.saa_ast_two_btn_box_b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)v.getContext()).setResult(0);
                    ServiceAlertActivity.this.finishAffinity();
                }
            });
        }

        this.saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs whichever listener button 2 received above, so the close
                // button follows the force flag without repeating the branch.
                saa_ast_two_btn_box_b2.performClick();
            }
        });

        this.saa_wv.loadUrl(agreementUrl);
    }


    /**
     * Sends the choice for the current notice; agreementBtnNo is final so the 401 retry can resend
     * the same value. With notice 7 and button 1 the body is
     * {"agreement_notice":7,"agreement_btn_no":1}.
     */
    private void setAgreement(final int agreementBtnNo) {
        showLoading();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("agreement_notice",agreementNotice);
        jsonObject.addProperty("agreement_btn_no",agreementBtnNo);

        Network.request.byPut(
                new Netback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Hides the loading indicator before calling super.handleMessage, so it
                        // goes away for every status, including those whose handlers below are
                        // empty.
                        hideLoading();
                        super.handleMessage(msg);
                        return false;
                    }

                    @Override
                    public void res100s(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                    }

                    // Only a 2xx reply closes the screen; 1xx, 3xx, other 4xx and 5xx replies
                    // leave it open so the user can press a button again.
                    @Override
                    public void res200s(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                        ServiceAlertActivity.this.finish();
                    }

                    @Override
                    public void res300s(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                    }

                    @Override
                    public void res400s(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                    }

                    @Override
                    public void res401(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                        // After re-sign-in the first Runnable resends the same button number; the
                        // second restarts the app.
                        ServiceAlertActivity.this.reSiginin_when401(
                                new Runnable() { @Override public void run() { setAgreement(agreementBtnNo);} },
                                new Runnable() { @Override public void run() { restartApp();} });
                    }

                    // Status 406, 499, 503 and 505 replies are handed to the base activity's
                    // shared handlers.
                    @Override
                    public void res406(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                        ServiceAlertActivity.this.showServerResponse_when406(header_nullNotAllowed, body_nullNotAllowed);
                    }

                    @Override
                    public void res499(@NonNull JsonObject headers, @NonNull JsonArray body_nullNotAllowed) {
                        showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res500s(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                    }

                    @Override
                    public void res503(@NonNull JsonObject headers, @NonNull JsonArray body_nullNotAllowed) {
                        ServiceAlertActivity.this.res503_serverUnderstructure(headers, body_nullNotAllowed);
                    }

                    @Override
                    public void res505(@NonNull JsonObject header_nullNotAllowed, @NonNull JsonArray body_nullNotAllowed) {
                        ServiceAlertActivity.this.res505_forcedUpdate(header_nullNotAllowed, body_nullNotAllowed);
                    }
                }, Api.getMainDomain() + "/user/noticeAgreement", new StringBuilder().append(jsonObject.toString()))
                .setHeader("Authorization", getAuthorization())
                .start();
    }
}
