/*
 * Shows a tax form page in a WebView, collects a drawn signature in an overlay, uploads it, then
 * sends the exchange request and moves on to the password step. The form is picked by is_us: the
 * W-9 URL when it equals 1, otherwise the W-8BEN URL. exchangeByPaypalWithTaxDT is the shared
 * state across these steps. It comes from the host activity's intent in onCreateView, gains
 * signature_url after the upload and user_paypal_no after the server reply. When the password
 * screen returns RESULT_OK, this screen passes RESULT_OK to its own caller and closes.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidbase.constant.PERMISSION;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.customizedlibraries.electronicsignature.SignatureView;
import com.sv.svl.l.customizedlibraries.webview.NonLeakingWebView;

/**<pre>
 * com.sv.svl.l.business.exchange
 * ExchangeByPaypal_StepTax3_DocuFragment.java
 * </pre>
 */
public class ExchangeByPaypal_StepTax3_DocuFragment extends AppbaseFragment {
  /**
   * Request code for the storage permission request in showSignatureView;
   * onRequestPermissionsResult reacts only to this value.
   */
  public static int REQUEST_CODE = 10080;
  private AutoSetText electronic_signature;
  /**
   * Set in onCreateView and filled in as the flow advances; reqExchangeInfo posts its fields and
   * goPassword reads user_paypal_no from it.
   */
  private ExchangeByPaypalWithTaxDT exchangeByPaypalWithTaxDT;
  private NonLeakingWebView ebpstdf_wv;

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
    // The extra is keyed by the class's canonical name. onActivityCreated calls getIs_us on this
    // object with no null check, so the starting intent must carry it.
    exchangeByPaypalWithTaxDT = (ExchangeByPaypalWithTaxDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalWithTaxDT.class.getCanonicalName());

    rootView = _inflater.inflate(R.layout.exchange_by_paypal_step_tax3_docu_fragment, null);
    defineHeadDefault();
    initHeadDefaultValue(R.drawable.arrow_back_w, 0, 0);
    // The back arrow finishes the whole host activity, not just this fragment.
    initHeadDefaultEvent(new View.OnClickListener() {

      @Override
      public void onClick(View _v) {
        appbaseActivity.finish();
      }
    }, null);

    electronic_signature = (AutoSetText) rootView.findViewById(R.id.electronic_signature);
    ebpstdf_wv = (NonLeakingWebView) rootView.findViewById(R.id.ebpstdf_wv);
    NonLeakingWebView.webViewInit(ebpstdf_wv);
    return rootView;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onActivityCreated(@Nullable Bundle _savedInstanceState) {
    super.onActivityCreated(_savedInstanceState);

    // Tapping the signature text opens the signature overlay that sits inside rootView.
    electronic_signature.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View _v) {
        showSignatureView(rootView);
      }
    });

    appbaseActivity.reSiginin_when401(new Runnable() {

      @Override
      public void run() {

      }
    }, new Runnable() {

      @Override
      public void run() {

      }
    });

    // JavaScript and zoom are on, and the wide viewport with overview mode fits the page to the
    // screen width. All three file access switches are off.
    final WebSettings se = ebpstdf_wv.getSettings();
    se.setJavaScriptEnabled(true);
    se.setBuiltInZoomControls(true);
    se.setSupportZoom(true);
    se.setLoadWithOverviewMode(true);
    se.setUseWideViewPort(true);
    se.setAllowFileAccessFromFileURLs(false);
    se.setAllowFileAccess(false);
    se.setAllowUniversalAccessFromFileURLs(false);

    // Both overrides send the URL to handleUri: the String form for older platforms, the
    // WebResourceRequest form from API 24.
    ebpstdf_wv.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView _view, String _url) {
        return handleUri(Uri.parse(_url));
      }

      @TargetApi(24)
      @Override
      public boolean shouldOverrideUrlLoading(WebView _view, WebResourceRequest _request) {
        return handleUri(_request.getUrl());
      }

      @Override
      public void onPageFinished(WebView _view, String _url) {
        super.onPageFinished(_view, _url);

      }

      @Override
      public void onReceivedError(WebView _view, WebResourceRequest _request, WebResourceError _error) {
        super.onReceivedError(_view, _request, _error);
        // Failures of images or scripts inside the page are ignored; only the page's own load
        // replaces the screen.
        if (!_request.isForMainFrame()) {
          return;
        }
        // A load error of the page itself replaces the page with the network error, and its button
        // closes the screen.
        appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {

          @Override
          public void onClick(View _v) {
            appbaseActivity.finish();
          }
        });
      }

      boolean handleUri(Uri _uri) {
        if ("market://details?id=com.supervank.sv".equals(_uri.toString())) {
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse("market://details?id=com.supervank.sv"));
          try {
            startActivity(i);
          } catch (ActivityNotFoundException e) {
          }
          return true;
        } else if (_uri.toString().startsWith("mailto:")) {
          Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(_uri.toString()));
          try {
            startActivity(i);
          } catch (ActivityNotFoundException e) {
          }
          return true;
        }
        return false;
      }
    });

    // Only the value 1 selects the W-9 URL; 0 or any other value loads the W-8BEN URL.
    if (1 == exchangeByPaypalWithTaxDT.getIs_us()) {
      ebpstdf_wv.loadUrl(exchangeByPaypalWithTaxDT.getW_9_url());
    } else {
      ebpstdf_wv.loadUrl(exchangeByPaypalWithTaxDT.getW_8_ben_url());
    }
  }

  @Override
  public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
    super.onActivityResult(_requestCode, _resultCode, _data);

    // Reacts only to a successful result from the password step; a cancelled password screen
    // leaves this screen open.
    if (ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE == _requestCode && Activity.RESULT_OK == _resultCode) {
      appbaseActivity.setResult(Activity.RESULT_OK);
      appbaseActivity.finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
    // Both storage permissions must be granted, in the order they were requested. The done button
    // is then tapped again in code to resume the capture. Any denial does nothing and leaves the
    // overlay as it is.
    if (REQUEST_CODE == _requestCode && 2 == _grantResults.length && PackageManager.PERMISSION_GRANTED == _grantResults[0] && PackageManager.PERMISSION_GRANTED == _grantResults[1]) {
      rootView.findViewById(R.id.aoes_tv_done).performClick();
    }
  }

  @Override
  public void onBackPressed() {
    // The first back press only hides an open signature overlay and keeps the strokes; the next
    // back press closes the activity.
    if (rootView.findViewById(R.id.aoes_ll).getVisibility() == View.VISIBLE) {
      rootView.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
    } else {
      appbaseActivity.finish();
    }
  }

  /**
   * Receives the outcome of uploadSignatureToAmazonS3 as started from the done button.
   */
  private SignatureView.SignatureFileUploadListener signatureFileUploadListener = new SignatureView.SignatureFileUploadListener() {

    @Override
    public void success(String _fileName) {
      // The upload reports a name without an extension, so ".png" is added: "abc" is stored as
      // "abc.png" before the request is sent.
      exchangeByPaypalWithTaxDT.setSignature_url(_fileName.concat(".png"));
      reqExchangeInfo(exchangeByPaypalWithTaxDT);
    }

    @Override
    public void fail(Exception _e) {
      // On failure the overlay closes and the strokes are wiped, so the user starts a new
      // signature.
      rootView.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
      ((SignatureView) rootView.findViewById(R.id.aoes_signature_view)).drawLine.clear();
      appbaseActivity.showNetworkError(rootView);
    }
  };

  /**
   * Makes the overlay visible and wires its buttons again on each call, replacing the earlier
   * listeners on the same views.
   */
  public void showSignatureView(final View _view) {
    try {
      final SignatureView s_view = ((SignatureView) _view.findViewById(R.id.aoes_signature_view));
      s_view.setSignatureFileUploadListener(signatureFileUploadListener);
      _view.findViewById(R.id.aoes_ll).setVisibility(View.VISIBLE);
      _view.findViewById(R.id.aoes_ll).setOnTouchListener(appbaseActivity.dummyTouch);
      _view.findViewById(R.id.aoes_tv_cancel).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View _v) {
          // Cancel only hides the overlay and keeps the strokes, while a tap on the aoes_ll
          // backdrop below hides it and clears them.
          _view.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
        }
      });
      _view.findViewById(R.id.aoes_ll).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View _v) {
          _view.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
          s_view.drawLine.clear();
        }
      });
      _view.findViewById(R.id.aoes_tv_done).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View _v) {
          // From API 23 the storage permissions are checked at run time; older versions skip that
          // check and go straight to the space check.
          if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(appbaseActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
              // A result below 10 from checkRemainingSpace shows a notice and captures nothing.
              if (appbaseActivity.checkRemainingSpace() < 10) {
                appbaseActivity.showOverlayButtonOne(R.string.STAB0622, R.string.SUPR0007, new View.OnClickListener() {

                  @Override
                  public void onClick(View _view) {
                    appbaseActivity.hideOverlayButtonOne();
                  }
                });
              } else {
                // Capture runs before the upload in both branches, and a failed capture uploads
                // nothing. The outcome arrives through signatureFileUploadListener.
                if (s_view.screenshot(_view.findViewById(R.id.aoes_signature_view)) != null) {
                  s_view.uploadSignatureToAmazonS3();
                }
              }
            } else {
              // If either permission is missing, an explanation overlay appears first, and its
              // button asks for both permissions.
              appbaseActivity.showOverlayButtonOne(R.string.STAB0675, R.string.SUIN0007, new View.OnClickListener() {

                @Override
                public void onClick(View _view) {
                  appbaseActivity.hideOverlayButtonOne();
                  // Asked with this fragment's REQUEST_CODE; onRequestPermissionsResult taps done again once both are granted.
                  requestPermissions(new String[]{PERMISSION.READ_EXTERNAL_STORAGE.name, PERMISSION.WRITE_EXTERNAL_STORAGE.name}, REQUEST_CODE);
                }
              });
            }
          } else {
            // Same space check and capture as the API 23 branch, without the permission check.
            if (appbaseActivity.checkRemainingSpace() < 10) {
              appbaseActivity.showOverlayButtonOne(R.string.STAB0622, R.string.SUPR0007, new View.OnClickListener() {

                @Override
                public void onClick(View _view) {
                  appbaseActivity.hideOverlayButtonOne();
                }
              });
            } else {
              if (s_view.screenshot(_view.findViewById(R.id.aoes_signature_view)) != null) {
                s_view.uploadSignatureToAmazonS3();
              }
            }
          }
        }
      });

      _view.findViewById(R.id.aoes_iv_erase).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View _v) {
          s_view.drawLine.clear();
        }
      });
      // Raises the erase icon above the signature view so that it draws on top and receives taps.
      _view.findViewById(R.id.aoes_iv_erase).bringToFront();

    } catch (NullPointerException e) {
      // A NullPointerException, such as from a view id the layout lacks, is logged as a warning
      // and other exceptions as errors. The overlay may then be only partly wired.
      LOG.w(e);
    } catch (Exception e) {
      LOG.e(e);
    }
  }

  /**
   * Copies the DT fields into a JSON body and posts it to the exchange endpoint with the
   * activity's Authorization header. Nandler routes the reply by status code to the res methods
   * below.
   */
  private void reqExchangeInfo(final ExchangeByPaypalWithTaxDT _exchange) {
    JsonObject reqBody = new JsonObject();
    reqBody.addProperty("email", _exchange.getEmail());
    reqBody.addProperty("user_name", _exchange.getUser_name());
    reqBody.addProperty("user_name_en", _exchange.getUser_name_en());
    reqBody.addProperty("paypal", _exchange.getPaypal());
    reqBody.addProperty("country_no", _exchange.getCountry_no());
    reqBody.addProperty("mobile_no", _exchange.getMobile_no());
    reqBody.addProperty("country_code", _exchange.getCountry_code());
    reqBody.addProperty("country_code_tax", _exchange.getCountry_code_tax());
    reqBody.addProperty("vank_coin", _exchange.getVank_coin());
    reqBody.addProperty("currency_code", _exchange.getCurrency_code());
    reqBody.addProperty("is_us", _exchange.getIs_us());
    reqBody.addProperty("zip_code", _exchange.getZip_code());
    reqBody.addProperty("addr_1", _exchange.getAddr_1());
    reqBody.addProperty("ssn", _exchange.getSsn());
    reqBody.addProperty("signature_url", _exchange.getSignature_url());
    Network.request.byPost(new Nandler() {
      @Override
      public void handleMessage(Message _msg) {
        // Replies that arrive after the activity is gone or finishing are dropped, so no handler
        // touches a dead screen.
        if (appbaseActivity == null || appbaseActivity.isFinishing()) {
          return;
        }
        super.handleMessage(_msg);
      }

      @Override
      public void res401(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        // On 401 it tries to sign in again and then resends the same DT; if that fails, it shows
        // the network error.
        appbaseActivity.reSiginin_when401(new Runnable() {

          @Override
          public void run() {
            reqExchangeInfo(_exchange);
          }
        }, new Runnable() {

          @Override
          public void run() {
            appbaseActivity.showNetworkError(rootView);
          }
        });
      }

      @Override
      public void res406(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        appbaseActivity.showServerResponse_when406(_headers, _body);
      }

      @Override
      public void res499(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        appbaseActivity.showForcedSignout_499Dialog();
      }

      @Override
      public void res400s(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        appbaseActivity.showNetworkError(rootView);
      }

      @Override
      public void res100s(@NonNull JsonObject _headers, @NonNull JsonArray _body) {

      }

      @Override
      public void res200s(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        // The new user_paypal_no is read from the response headers as an int and stored before
        // goPassword reads it.
        exchangeByPaypalWithTaxDT.setUser_paypal_no(_headers.get("user_paypal_no").getAsInt());
        goPassword();

      }

      @Override
      public void res300s(@NonNull JsonObject _headers, @NonNull JsonArray _body) {

      }

      @Override
      public void res503(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        appbaseActivity.res503_serverUnderstructure(_headers, _body);
      }

      @Override
      public void res500s(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        appbaseActivity.showNetworkError(rootView);
      }

      @Override
      public void res505(@NonNull JsonObject _headers, @NonNull JsonArray _body) {
        appbaseActivity.res505_forcedUpdate(_headers, _body);
      }
    }, Api.getMainDomain() + "/exchange/userCashPaypalSecondRequest", new StringBuilder().append(reqBody.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
  }

  private void goPassword() {
    // Opens FragmentHolderActivity hosting the password fragment and passes user_paypal_no as
    // "pk_value". Its result comes back to onActivityResult under the password fragment's
    // REQUEST_CODE.
    startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepX_PasswordFragment.class.getCanonicalName()).putExtra("pk_value", exchangeByPaypalWithTaxDT.getUser_paypal_no()), ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE);
  }
}
