/*
 * Runs the member sign-in screen. It takes a user ID and password, authenticates them against a
 * Cognito user pool, stores the signed-in member in Realm and then routes to the home screen.
 * Control runs login or the auto sign-in in onResume, then reqCognitoLogin, then
 * authenticationHandler, then getDetailsHandler. getDetailsHandler saves the member through
 * saveSigninInfo, fires the push-key, zoneinfo and locale requests, and ends in goHome or
 * req_setExtraAttributes. Alongside that, a language picker is fed by a bound LanguageService. The
 * form also switches between a login mode and a general mode, which animate the logo between two
 * heights from a background thread. Those modes are driven by field focus, text changes and a
 * soft-keyboard height check.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OPERATION;
import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.unit.PedometerUnit;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.auth0.android.jwt.JWT;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.language.LanguageService;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appcommon.common.CnCnUtil;
import com.sv.svl.l.appcommon.common.Const;
import com.sv.svl.l.appcommon.dt.SupportedLanguageDT;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.business.privacypolicy.SuperVankLPrivacyPolicyFragment;
import com.sv.svl.l.business.queto.QuetoCheckService;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * cognitoUserPool, cognitoUserSession and cognitoUser are not declared here, so they are fields
 * inherited from AppbaseActivity. They are shared by onCreate, reqCognitoLogin and both Cognito
 * handlers.
 */
public class MemberSigninActivity extends AppbaseActivity
{
    /**
     * When this is true and the email and password extras are both non-empty, onResume fills the
     * form and signs in without a tap. onResume removes this flag after its first use.
     */
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN             = "REQUEST_PARAM_REQ_AUTO_SIGNIN";
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL       = "REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL";
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_PW          = "REQUEST_PARAM_REQ_AUTO_SIGNIN_PW";
    /**
     * getDetailsHandler reads this after a successful sign-in. When it is true, the stored extra
     * attributes are pushed to the server instead of doing the locale check and goHome directly.
     */
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST    = "REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST";

    /**
     * This stays null until the service connection delivers it, and it goes back to null on
     * disconnect or unbind. onClick_goLanguageSelector uses the null state to decide between
     * binding and requesting the list directly.
     */
    private LanguageService     languageService;
    private LinearLayout        mlo_ll_language_outer;
    private TextView            msa_tv_language;
    private EditText            msa_et_id;
    private EditText            msa_et_password;
    /**
     * This is a cover layer that onResume shows only during auto sign-in, with a click listener
     * that catches taps. Every failure path hides it again.
     */
    private FrameLayout         isa_fr_base;
    private LinearLayout        msa_ll_logo_outer;
    /**
     * Both logo animation handlers share this field. Each message re-reads the layout params, sets
     * the new height and writes them back.
     */
    private LinearLayout.LayoutParams logoArea_params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* add activity */
        setContentView(R.layout.member_signin_activity);
        // The pool must be set here because onResume, which runs right after onCreate, may call
        // reqCognitoLogin for auto sign-in.
        this.cognitoUserPool = CognitoHelper.getCognitoUserPool(this);

        this.mlo_ll_language_outer = (LinearLayout) this.findViewById(R.id.mlo_ll_language_outer);
        this.isa_fr_base        = (FrameLayout) this.findViewById(R.id.isa_fr_base);
        // The cover starts hidden; only the auto sign-in branch of onResume makes it visible.
        this.isa_fr_base.setVisibility(View.GONE);
        this.msa_tv_language    = (TextView) this.findViewById(R.id.msa_tv_language);
        // The listener fields passed here are field initialisers, so they already exist when
        // onCreate reads them.
        this.findViewById(R.id.msa_ll_goLanguageSelector).setOnClickListener(this.onClick_goLanguageSelector);
        this.findViewById(R.id.msa_tv_forget_create_new).setOnClickListener(this.onClick_goSignUpActivity);
        this.findViewById(R.id.msa_tv_signup).setOnClickListener(this.onClick_goSignUpActivity);

        // The instance is closed by try-with-resources. If there is no string-resource row, or its
        // language is null or empty, the app restarts and onCreate returns before the remaining
        // views and listeners are wired.
        try(Realm v_realm = Realm.getDefaultInstance()) {
            StringResourceRealm v_strRealm = v_realm.where(StringResourceRealm.class).findFirst();
            if(null == v_strRealm) {
                this.restartApp();
                return;
            }

            String v_currentLanguage = v_strRealm.getLanguage();
            if(null == v_currentLanguage || "".equals(v_currentLanguage)) {
                this.restartApp();
                return;
            }
            this.msa_tv_language.setText(v_currentLanguage);
        }

        this.findViewById(R.id.msa_tv_signin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_reqSignin(v);
            }
        });
        this.msa_et_id          = (EditText) this.findViewById(R.id.msa_et_id);
        SRMapper.instance.hint(this.msa_et_id, R.string.SULI0001);
        this.msa_et_password    = (EditText) this.findViewById(R.id.msa_et_password);
        SRMapper.instance.hint(this.msa_et_password, R.string.SULI0002);

        SRMapper.instance.set(this, R.id.msa_tv_signin_btn, R.string.SULI0003);
        SRMapper.instance.set(this, R.id.msa_tv_forget_password, R.string.SULI0004);
        SRMapper.instance.set(this, R.id.msa_tv_forget_create_new, R.string.SULI0005);
        SRMapper.instance.set(this, R.id.sa_tv_or, R.string.SULI0008);
        SRMapper.instance.set(this, R.id.msa_tv_signup, R.string.SULI0005);

        this.findViewById(R.id.msa_tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7434 is matched in onActivityResult to react when the find-password
                // screen returns.
                MemberSigninActivity.this.startActivityForResult(new Intent(MemberSigninActivity.this, MemberFindPasswordActivity.class), 7434);
            }
        });

        this.msa_ll_logo_outer = (LinearLayout) this.findViewById(R.id.msa_ll_logo_outer);

        // This detects the soft keyboard from the gap between the root view height and the content
        // height. keyboardHeight keeps the largest gap seen since the last reset and starts at -1.
        this.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int keyboardHeight = -1;
            private View v;
            private int rootHeight;
            private int contentHeight;

            @Override
            public void onGlobalLayout() {
                this.v = MemberSigninActivity.this.findViewById(android.R.id.content);
                this.rootHeight = v.getRootView().getHeight();
                this.contentHeight = this.v.getHeight();

                // The gap only ever raises the stored maximum here. For example, root 1920 with
                // content 1100 gives a gap of 820, and 820 is stored.
                if (this.keyboardHeight <= this.rootHeight - this.contentHeight) {
                    this.keyboardHeight = this.rootHeight - this.contentHeight;
                }

                // This fires when a keyboard taller than 300 px was seen and the current gap is
                // now smaller, meaning the keyboard closed, and both fields are empty. Continuing
                // the example, content 1820 gives a gap of 100, which is below 820, so the form
                // returns to general mode. If either field has text, the form stays in login mode.
                if(
                    300 < this.keyboardHeight
                    &&  this.rootHeight - this.contentHeight < this.keyboardHeight
                    &&  0 >= MemberSigninActivity.this.msa_et_id.getText().toString().length()
                    &&  0 >= MemberSigninActivity.this.msa_et_password.getText().toString().length()
                ) {
                    MemberSigninActivity.this.focusGeneralMode();
                    MemberSigninActivity.this.msa_et_id.clearFocus();
                    MemberSigninActivity.this.msa_et_password.clearFocus();
                    // Resetting to -1 makes the next keyboard opening be measured from scratch
                    // instead of against the old maximum.
                    this.keyboardHeight = -1;
                }
            }
        });

        this.msa_et_id.addTextChangedListener(this.idPwTextChangeEvent);
        this.msa_et_id.setOnFocusChangeListener(this.idPwFocusChangeEvent);

        this.msa_et_password.addTextChangedListener(this.idPwTextChangeEvent);
        this.msa_et_password.setOnFocusChangeListener(this.idPwFocusChangeEvent);
        // getInputType returns the class bits and the variation bits together. A combined value
        // such as TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD therefore matches neither bare
        // constant and gets the SULI0006 label, the same label the toggle uses when it hides the
        // password.
        if(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD != this.msa_et_password.getInputType() && InputType.TYPE_TEXT_VARIATION_PASSWORD != this.msa_et_password.getInputType())
        {
            SRMapper.instance.set(this, R.id.msa_tv_password_type, R.string.SULI0006);
        }
        else {
            SRMapper.instance.set(this, R.id.msa_tv_password_type, R.string.SULI0007);
        }
        this.findViewById(R.id.msa_tv_password_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bare VISIBLE_PASSWORD value set by the else branch counts as visible.
                // Any other type, including the initial layout type, switches to visible on the
                // first tap.
                if(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == MemberSigninActivity.this.msa_et_password.getInputType()) {
                    MemberSigninActivity.this.msa_et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    SRMapper.instance.set(MemberSigninActivity.this, R.id.msa_tv_password_type, R.string.SULI0006);
                    // Changing the input type is followed by moving the caret back to the end of
                    // the current text, so typing continues after the last character.
                    MemberSigninActivity.this.msa_et_password.setSelection(MemberSigninActivity.this.msa_et_password.getText().length());
                }
                else {
                    MemberSigninActivity.this.msa_et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    SRMapper.instance.set(MemberSigninActivity.this, R.id.msa_tv_password_type, R.string.SULI0007);
                    MemberSigninActivity.this.msa_et_password.setSelection(MemberSigninActivity.this.msa_et_password.getText().length());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These extras come from the launching intent and may be absent. A missing flag reads as
        // false and a missing string reads as null.
        boolean v_reqAutoSignin = this.getIntent().getBooleanExtra(MemberSigninActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN, false);
        String v_email = this.getIntent().getStringExtra(MemberSigninActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL);
        String v_pw = this.getIntent().getStringExtra(MemberSigninActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_PW);

        // Auto sign-in needs the flag plus a non-empty email and a non-empty password. With only
        // an email present, the ID is prefilled and the keyboard opens on the password field.
        if(v_reqAutoSignin && null != v_email && !"".equals(v_email) && null != v_pw && !"".equals(v_pw))
        {
            this.isa_fr_base.setVisibility(View.VISIBLE);
            this.isa_fr_base.setOnClickListener(dummyClick);
            this.msa_et_id.setText(v_email);
            this.msa_et_password.setText(v_pw);
            // Only the flag is removed, so a later onResume, for example after returning from the
            // sign-up screen, takes the prefill branch instead of signing in again.
            this.getIntent().removeExtra(MemberSigninActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN);
            // No loading indicator is shown on this path; the visible cover layer blocks input
            // until a handler hides it.
            this.reqCognitoLogin(v_email);
        }else if(null != v_email && !"".equals(v_email)) {
            this.msa_et_id.setText(v_email);
            showKeyboard(this.msa_et_password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A resultCode of -1 is Activity.RESULT_OK. Only an OK result from the find-password
        // screen shows the NO_801118 overlay; a cancel does nothing.
        if(7434 == requestCode && -1 == resultCode)
        {
            this.isa_fr_base.setVisibility(View.GONE);
            this.showOverlay(OVERLAY.NO_801118, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberSigninActivity.this.hideOverlayButtonOne();
                }
            });
        }
    }

    private Handler logoArea_makeBig_handler;
    /**
     * This grows the logo container from 112.5dp to 140dp in seven steps about 20 ms apart. A
     * background thread sleeps between steps and posts each height to a main-looper handler that
     * applies it.
     */
    private void logoArea_makeBig()
    {
        // The dp sizes are converted to pixels and truncated. At a density of 3.0, big is 420 and
        // small is 337, because 337.5 is truncated.
        final int           bigSize                     = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, this.getResources().getDisplayMetrics());
        final int           smallSize                   = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112.5f, this.getResources().getDisplayMetrics());

        // The method returns early if the logo is already at full height, or if a grow animation
        // is still running, which the non-null handler marks.
        if(bigSize == this.msa_ll_logo_outer.getHeight()) {return;}
        if(null != this.logoArea_makeBig_handler) {return;}

        this.logoArea_makeBig_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MemberSigninActivity.this.logoArea_params = (LinearLayout.LayoutParams) MemberSigninActivity.this.msa_ll_logo_outer.getLayoutParams();
                MemberSigninActivity.this.logoArea_params.height = msg.what;
                MemberSigninActivity.this.msa_ll_logo_outer.setLayoutParams(MemberSigninActivity.this.logoArea_params);
            }
        };

        new Thread() {
            @Override
            public void run() {
                if(null == logoArea_makeBig_handler) {return;}
                // Integer step: with 420 and 337, plus is 83 / 7 = 11. The heights sent are 337,
                // then 348, 359, 370, 381 and 392 for i = 1 to 5, then 420, so the last step jumps
                // by 28.
                int plus = (bigSize - smallSize) / 7;
                logoArea_makeBig_handler.sendEmptyMessage(smallSize);
                for(int i = 1; 6 > i ; i++) {send(smallSize + plus * i);}
                send(bigSize);
                // Clearing the handler from the worker thread marks the animation finished and
                // lets the next logoArea_makeBig call start a new one.
                logoArea_makeBig_handler = null;
            }

            private void send(int what)
            {
                try {
                    Thread.sleep(20);
                    // send checks the handler again after sleeping and skips the message if the
                    // field has been cleared.
                    if(null != logoArea_makeBig_handler) {
                        logoArea_makeBig_handler.sendEmptyMessage(what);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private Handler logoArea_makeSmall_handler;
    /**
     * This mirrors logoArea_makeBig in reverse with its own handler, so a running shrink does not
     * block a grow. At a density of 3.0 it sends 420, then 409, 398, 387, 376 and 365, then 337.
     */
    private void logoArea_makeSmall()
    {
        final int           bigSize                     = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, this.getResources().getDisplayMetrics());
        final int           smallSize                   = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112.5f, this.getResources().getDisplayMetrics());

        // The method returns if the logo is already small or a shrink animation is still in
        // flight.
        if(smallSize == this.msa_ll_logo_outer.getHeight()) {return;}
        if(null != this.logoArea_makeSmall_handler) {return;}

        this.logoArea_makeSmall_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MemberSigninActivity.this.logoArea_params = (LinearLayout.LayoutParams) MemberSigninActivity.this.msa_ll_logo_outer.getLayoutParams();
                MemberSigninActivity.this.logoArea_params.height = msg.what;
                MemberSigninActivity.this.msa_ll_logo_outer.setLayoutParams(MemberSigninActivity.this.logoArea_params);
            }
        };

        new Thread() {
            @Override
            public void run() {
                int minus = (bigSize - smallSize) / 7;
                logoArea_makeSmall_handler.sendEmptyMessage(bigSize);
                for(int i = 1; 6 > i ; i++) {send(bigSize - minus * i);}
                send(smallSize);
                logoArea_makeSmall_handler = null;
            }

            private void send(int what)
            {
                try {
                    Thread.sleep(20);
                    if(null != logoArea_makeSmall_handler) {
                        logoArea_makeSmall_handler.sendEmptyMessage(what);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * This opens the language panel with an emptied item list. The list arrives asynchronously on
     * languageListHandler: directly when the service is already bound, or through
     * onServiceConnected after a fresh bind.
     */
    public void onClick_goLanguageSelector(View v)
    {
        this.hideKeyboard();

        this.findViewById(R.id.mlo_ll).setVisibility(View.VISIBLE);
        this.mlo_ll_language_outer.removeAllViews();

        if(null == this.languageService) {
            this.bind_languageService();
        }else {
            this.languageService.languageList(this.languageListHandler);
        }
    }

    @SuppressLint("InflateParams")
    private void makeView_languageSelector(@NonNull final ArrayList<SupportedLanguageDT> languageList)
    {
        try(Realm v_realm = Realm.getDefaultInstance()) {
            StringResourceRealm v_strRealm = v_realm.where(StringResourceRealm.class).findFirst();
            if(null == v_strRealm) {
                this.restartApp();
                return;
            }
            v_strRealm = v_realm.copyFromRealm(v_strRealm);

            ArrayList<SupportedLanguageDT> v_tempList = new ArrayList<>();
            SupportedLanguageDT v_foundDT = null;

            // 현재 언어를 제일 첫번째로 올리기 위한 단계
            for (SupportedLanguageDT v_supportedLanguageDT : languageList) {
                // Only the last entry whose LOCALE matches is kept as the current one; earlier
                // matches are left out of the list entirely.
                if (v_strRealm.getLocale().equals(v_supportedLanguageDT.LOCALE)) {
                    v_foundDT = v_supportedLanguageDT;
                } else {
                    v_tempList.add(v_supportedLanguageDT);
                }
            }

            // When no entry matches the stored locale, the order is unchanged and no row is
            // checked, so the confirm button then does nothing.
            if (null != v_foundDT) {
                v_tempList.add(0, v_foundDT);
            }

            for (SupportedLanguageDT v_supportedLanguageDT : v_tempList) {
                LinearLayout v_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.member_language_item, null);
                v_item.setTag(v_supportedLanguageDT);

                if (v_supportedLanguageDT.LOCALE.equals(v_strRealm.getLocale())) {
                    v_item.findViewById(R.id.mli_iv_check).setVisibility(View.VISIBLE);
                } else {
                    v_item.findViewById(R.id.mli_iv_check).setVisibility(View.GONE);
                }

                ((TextView) v_item.findViewById(R.id.mli_tv_native_language_name)).setText(v_supportedLanguageDT.LANGUAGE);
                v_item.setOnClickListener(this.onClickListener_aLanguage);
                this.mlo_ll_language_outer.addView(v_item);
            }

            // The confirm listener is reinstalled on every rebuild. It applies the first row whose
            // check mark is visible and ignores the rest.
            this.findViewById(R.id.mlo_ast_language_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < MemberSigninActivity.this.mlo_ll_language_outer.getChildCount(); i++) {
                        if (MemberSigninActivity.this.mlo_ll_language_outer.getChildAt(i).findViewById(R.id.mli_iv_check).getVisibility() == View.VISIBLE) {
                            MemberSigninActivity.this.selectLanguage((SupportedLanguageDT) MemberSigninActivity.this.mlo_ll_language_outer.getChildAt(i).getTag());
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Together with onClickListener_aLanguage, this makes the check marks behave like radio
     * buttons: everything is cleared and then one row is checked.
     */
    private void uncheckAllLanguage() {
        for(int i = 0; i < this.mlo_ll_language_outer.getChildCount(); i++) {
            this.mlo_ll_language_outer.getChildAt(i).findViewById(R.id.mli_iv_check).setVisibility(View.GONE);
        }
    }

    /**
     * This closes the panel and shows the chosen name. A download is started only when the locale
     * or the resource version differs from the stored one; otherwise nothing else happens. It
     * relies on languageService being bound, which holds whenever the rows exist, because the list
     * only arrives through that service.
     */
    public void selectLanguage(SupportedLanguageDT languageDT) {
        this.findViewById(R.id.mlo_ll).setVisibility(View.GONE);
        this.msa_tv_language.setText(languageDT.LANGUAGE);
        this.msa_tv_language.setTag(languageDT);

        try(Realm v_realm = Realm.getDefaultInstance()) {
            StringResourceRealm v_strRealm = v_realm.where(StringResourceRealm.class).findFirst();
            if (null == v_strRealm) {
                this.restartApp();
                return;
            }
            v_strRealm = v_realm.copyFromRealm(v_strRealm);

            if (!v_strRealm.getLocale().equals(languageDT.LOCALE) || v_strRealm.getVersion() != languageDT.VERSION_NO) {
                this.showLoading();
                // The download result lands in languageDownloadHandler, which restarts the app, so
                // the loading indicator stays up until then.
                this.languageService.downloadStringResource(languageDT, this.languageDownloadHandler);
            }
        }
    }

    private ServiceConnection languageServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own binder type to get the instance. The list is
            // requested immediately, which is how the first request after a bind is made.
            LanguageService.LanguageServiceBinder binder = (LanguageService.LanguageServiceBinder) service;
            MemberSigninActivity.this.languageService = binder.getService();
            MemberSigninActivity.this.languageService.languageList(MemberSigninActivity.this.languageListHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MemberSigninActivity.this.languageService = null;
        }
    };

    private final Handler languageListHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A null message, a null payload or what == -1 shows the network error. Its retry
            // button unbinds and rebinds, and that re-triggers the list request through
            // onServiceConnected.
            if (null == msg || null == msg.obj || -1 == msg.what) {
                MemberSigninActivity.this.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberSigninActivity.this.hideOverlayButtonOne();
                        MemberSigninActivity.this.unbind_languageService();
                        MemberSigninActivity.this.bind_languageService();
                    }
                });

                return;
            }

            // The payload is cast without a check and must be an ArrayList<SupportedLanguageDT>.
            MemberSigninActivity.this.makeView_languageSelector((ArrayList<SupportedLanguageDT>) msg.obj);
        }
    };

    /**
     * A tap only moves the check mark. The language is applied by the confirm button in
     * makeView_languageSelector.
     */
    public View.OnClickListener onClickListener_aLanguage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MemberSigninActivity.this.uncheckAllLanguage();
            v.findViewById(R.id.mli_iv_check).setVisibility(View.VISIBLE);
        }
    };

    private Handler languageDownloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MemberSigninActivity.this.hideLoading();
            // Message code 12 also discards the SRMapper instance before the restart. Every other
            // code still restarts the app with the existing mapper.
            if(12 == msg.what) {
                SRMapper.instance.destroy();
            }
            MemberSigninActivity.this.restartApp();
        }
    };

    /**
     * Only gaining focus has an effect. Returning to general mode is left to the text watcher, the
     * keyboard layout check and onConfigurationChanged.
     */
    private View.OnFocusChangeListener idPwFocusChangeEvent = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                MemberSigninActivity.this.focusLoginMode();
            }
        }
    };
    private TextWatcher idPwTextChangeEvent = new TextWatcher() {
        private String tempId;
        private String tempPw;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        // This runs after every edit in either field. When both fields are empty,
        // checkIdAndPassword and the branch below each call focusGeneralMode; the second logo grow
        // returns early because the first animation's handler is still set.
        @Override
        public void afterTextChanged(Editable s) {
            MemberSigninActivity.this.checkIdAndPassword();

            tempId                          = MemberSigninActivity.this.msa_et_id.getText().toString();
            tempPw                          = MemberSigninActivity.this.msa_et_password.getText().toString();
            if("".equals(tempId) && "".equals(tempPw)) {
                MemberSigninActivity.this.focusGeneralMode();
            }else 
            {
                MemberSigninActivity.this.focusLoginMode();
            }

            // The show/hide password toggle is visible only while the password field holds at
            // least one character.
            if(0 >= tempPw.length()) {
                MemberSigninActivity.this.findViewById(R.id.msa_tv_password_type).setVisibility(View.GONE);
            }
            else {
                MemberSigninActivity.this.findViewById(R.id.msa_tv_password_type).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * With both fields empty, this closes the keyboard and restores general mode. It is shared by
     * the text watcher and the hardware-keyboard configuration change.
     */
    private void checkIdAndPassword() {
        if(0 >= this.msa_et_id.getText().toString().length() && 0 >= this.msa_et_password.getText().toString().length())
        {
            hideKeyboard();
            this.focusGeneralMode();
        }
    }

    /**
     * Both the create-new link and the sign-up link open the sign-up screen.
     */
    public void onClick_goSignUpActivity(View v) {
        this.startActivity(new Intent(this, MemberSignupActivity.class));
    }

    /**
     * This wrapper lets the public method be registered as a listener in onCreate; it only
     * forwards the view.
     */
    private View.OnClickListener onClick_goLanguageSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_goLanguageSelector(v);
        }
    };

    private View.OnClickListener onClick_goSignUpActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_goSignUpActivity(v);
        }
    };

    /**
     * Login mode hides the sign-up link, the separator and the forgot-password link, shows the
     * create-new link, and shrinks the logo to make room for the keyboard.
     */
    private void focusLoginMode()
    {
        this.findViewById(R.id.msa_tv_signup).setVisibility(View.GONE);
        this.findViewById(R.id.msa_ll_or).setVisibility(View.GONE);
        this.findViewById(R.id.msa_tv_forget_password).setVisibility(View.GONE);
        this.findViewById(R.id.msa_tv_forget_create_new).setVisibility(View.VISIBLE);
        logoArea_makeSmall();
    }

    /**
     * General mode reverses focusLoginMode in full and grows the logo back.
     */
    private void focusGeneralMode()
    {
        this.findViewById(R.id.msa_tv_signup).setVisibility(View.VISIBLE);
        this.findViewById(R.id.msa_ll_or).setVisibility(View.VISIBLE);
        this.findViewById(R.id.msa_tv_forget_password).setVisibility(View.VISIBLE);
        this.findViewById(R.id.msa_tv_forget_create_new).setVisibility(View.GONE);
        logoArea_makeBig();
    }

    public void onClick_reqSignin(View v) {
        // The logo is restored before login starts because the keyboard is being hidden at the
        // same moment.
        this.logoArea_makeBig();
        this.hideKeyboard();
        this.login();
    }

    /**
     * This counts CognitoInternalErrorException failures. Only authenticationHandler.onFailure
     * changes it: it is incremented per internal error and zeroed when the third one ends the
     * retries.
     */
    private int failCount_byCognito = 0;
    private void reqCognitoLogin(@NonNull String idString) {
        // The trimmed ID is written back into the field, which also fires the text watcher.
        // onFailure later re-reads this field when it retries.
        idString = idString.trim();
        this.msa_et_id.setText(idString);
        // An ID that still contains a space after trimming is rejected without a request. The
        // loading indicator is hidden and the keyboard is put back on the ID field.
        if(idString.contains(" ")) {
            this.hideLoading();
            this.showKeyboard(this.msa_et_id);
            return;
        }

        // Email-shaped IDs are lower-cased with Locale.ROOT, so the result does not depend on the
        // device language. Any other ID is sent exactly as typed. The password is not passed here;
        // getAuthenticationDetails reads it from the field later.
        if(Patterns.EMAIL_ADDRESS.matcher(idString).matches()) {
            cognitoUserPool.getUser(idString.toLowerCase(Locale.ROOT)).getSessionInBackground(this.authenticationHandler);
        }
        else {
            cognitoUserPool.getUser(idString).getSessionInBackground(this.authenticationHandler);
        }
    }

    /**
     * This sends {"locale": locale} by PUT with the current authorization header. Every response
     * callback is empty, so the outcome is not acted on, and any exception while building the
     * request is only logged.
     */
    private void req_localeUpdate(String locale) {
        JsonObject v_json = new JsonObject();
        v_json.addProperty("locale", locale);

        try {
            Netback v_netback = new Netback() {
                @Override
                public void res200s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {

                }

                @Override
                public void res100s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                }

                @Override
                public void res300s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

                @Override
                public void res400s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

                @Override
                public void res499(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

                @Override
                public void res500s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

                @Override
                public void res401(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                }

                @Override
                public void res503(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                }

                @Override
                public void res505(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                }

                @Override
                public void res406(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                }
            };

            Network.request.byPut(v_netback, Api.getMainDomain() + "/user/attributes/locale", new StringBuilder().append(v_json.toString()))
                    .setHeader("Authorization", this.getAuthorization())
                    .start()
            ;
        } catch(Exception e) {
            LOG.e(e);
        }
    }

    private void req_sendRegistrationToServer(String fcmToken, String authorization, String userCode) {
        // Nothing is sent when the user code is "N" or the token is null or empty. The caller
        // passes the fresh Cognito access token, not getAuthorization(), as the Authorization
        // header.
        if("N".equals(userCode) || null == fcmToken || "".equals(fcmToken)) {return;}

        JsonObject v_json = new JsonObject();
        v_json.addProperty("push_key", fcmToken);
        v_json.addProperty("user_code", userCode);

        Nandler v_netback = new Nandler() {
            @Override
            public void res200s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res100s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
            }

            @Override
            public void res300s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res400s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res499(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res500s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res401(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
            }

            @Override
            public void res503(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
            }

            @Override
            public void res505(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
            }

            @Override
            public void res406(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
            }
        };

        Network.request.byPut(v_netback, Api.getMainDomain() + "/user/setPushKey", new StringBuilder().append(v_json.toString()))
                .setHeader("Content-type", "application/json; charset=UTF-8")
                .setHeader("Authorization", authorization)
                .start()
        ;
    }

    /**
     * This PUTs the member's extra attributes and, on any 2xx response, goes home. The 400s and
     * 401 responses offer a retry that calls this method again with the same text; the other codes
     * only hide the loading indicator.
     */
    public void req_setExtraAttributes(String extra_attributes) {
        showLoading();
        // The body is assembled as text, so extra_attributes must itself be valid JSON value text
        // or Gson's parser throws. For example, {"a":1} becomes {"extra_attributes":{"a":1}}, and
        // a null argument becomes the literal null.
        JsonObject v_json = new JsonParser().parse("{\"extra_attributes\":" + extra_attributes + "}").getAsJsonObject();

        Network.request.byPut(new Nandler(Looper.getMainLooper()) {
            @Override
            public void res200s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                MemberSigninActivity.this.goHome();
                MemberSigninActivity.this.finish();
            }

            @Override
            public void res100s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
            }

            @Override
            public void res300s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res400s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                MemberSigninActivity.this.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberSigninActivity.this.hideOverlayButtonOne();
                        MemberSigninActivity.this.req_setExtraAttributes(extra_attributes);
                    }
                });
            }

            @Override
            public void res499(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res500s(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {}

            @Override
            public void res401(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                MemberSigninActivity.this.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberSigninActivity.this.hideOverlayButtonOne();
                        MemberSigninActivity.this.req_setExtraAttributes(extra_attributes);
                    }
                });
            }

            @Override
            public void res503(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                MemberSigninActivity.this.res503_serverUnderstructure(resJson, resHeaderJson);
            }

            @Override
            public void res505(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
                MemberSigninActivity.this.res505_forcedUpdate(resJson, resHeaderJson);
            }

            @Override
            public void res406(@NonNull JsonObject resJson, @NonNull JsonArray resHeaderJson) {
            }

            // The handler is tied to the main looper. The loading indicator is hidden here after
            // super has dispatched the response, whatever the status code.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MemberSigninActivity.this.hideLoading();
            }
        }, Api.getMainDomain() + "/user/extra/attributes", new StringBuilder().append(v_json.toString()))
                .setHeader("Authorization", this.getAuthorization())
                .start()
        ;
    }

    /**
     * In one Realm transaction, every stored member is marked signed out, then the given member is
     * inserted or updated with signinCount 1 and signin true. Rows still marked signed out are
     * deleted, so only rows flagged as signed in remain after the commit.
     */
    public void saveSigninInfo(MemberRealm v_signedMember) {
        Realm v_realm = this.getDefaultRealm();

        v_realm.beginTransaction();
        RealmResults<MemberRealm> memberList = v_realm.where(MemberRealm.class).sort("signinCount", Sort.DESCENDING).findAll();
        for(MemberRealm dt : memberList) {
            dt.setSignin(false);
        }

        v_signedMember.setSigninCount(1L).setSignin(true);
        v_realm.insertOrUpdate(v_signedMember);

        LOG.e("MemberSigninActivity saveSigninInfo : " + v_signedMember.getUser_code());

        memberList.sort("signinCount", Sort.DESCENDING);
        // The loop walks from the end so that deleting an element does not shift the elements
        // still to be visited.
        for(int i = memberList.size() - 1; i >= 0; i--) {
            MemberRealm dt = memberList.get(i);
            if(null != dt && !dt.isSignin()) {
                dt.deleteFromRealm();
            }
        }

        v_realm.commitTransaction();
        v_realm.close();

        // The number, date-time and percent formatters are cleared and then prepared again for the
        // signed member's locale, so later formatting follows that locale.
        LocalizeNumber.clear();
        LocalizeDateTime.clear();
        LocalizePercent.clear();
        
        LocalizeNumber.prepare(CnCnUtil.forInside(v_signedMember.getLocale()));
        LocalizeDateTime.prepare(CnCnUtil.forInside(v_signedMember.getLocale()));
        LocalizePercent.prepare(CnCnUtil.forInside(v_signedMember.getLocale()));

        // The member cached by this activity and the member cached by AppbaseService are both
        // reloaded after the commit.
        this.refreshSignedMember();
        AppbaseService.refreshSignedMember();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding is attempted even when the language service was never bound;
        // unbind_languageService absorbs that case.
        this.unbind_languageService();
    }

    /**
     * If the stored privacy agreement flag is set, this opens HomeActivity with a fade and
     * finishes. Otherwise it asks the server for the agreement status and decides where to go from
     * the response.
     */
    private void goHome()
    {
        if(SP.instance.isAgree_signinPrivacy(this)) {
            this.startActivity(new Intent(this, HomeActivity.class));
            this.overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_hold);
            this.finish();
        }
        else {
            Netback v_netback = new Netback() {
                @Override
                public void res200s(@NonNull JsonObject responseObject, @NonNull JsonArray error) {
                    // On 2xx the flag is stored before the recursive call, so the second goHome
                    // takes the direct branch.
                    SP.instance.setAgree_signinPrivacy(MemberSigninActivity.this, true);
                    MemberSigninActivity.this.goHome();
                }

                @Override
                public void res100s(@NonNull JsonObject responseObject, @NonNull JsonArray error) {}

                @Override
                public void res300s(@NonNull JsonObject responseObject, @NonNull JsonArray error) {}

                @Override
                public void res400s(@NonNull JsonObject responseObject, @NonNull JsonArray error) {
                    // On 4xx, and likewise on 5xx, the user is sent to the privacy policy fragment
                    // inside FragmentHolderActivity and this screen is finished.
                    MemberSigninActivity.this.startActivity(new Intent(MemberSigninActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SuperVankLPrivacyPolicyFragment.class.getCanonicalName())
                    );
                    MemberSigninActivity.this.finish();
                }

                @Override
                public void res499(@NonNull JsonObject responseObject, @NonNull JsonArray error) {
                    MemberSigninActivity.this.showForcedSignout_499Dialog();
                }

                @Override
                public void res500s(@NonNull JsonObject responseObject, @NonNull JsonArray error) {
                    MemberSigninActivity.this.startActivity(new Intent(MemberSigninActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SuperVankLPrivacyPolicyFragment.class.getCanonicalName())
                    );
                    MemberSigninActivity.this.finish();
                }

                @Override
                public void res503(@NonNull JsonObject responseObject, @NonNull JsonArray error) {}

                @Override
                public void res505(@NonNull JsonObject responseObject, @NonNull JsonArray error) {
                    MemberSigninActivity.this.res505_forcedUpdate(responseObject, error);
                }

                @Override
                public void res406(@NonNull JsonObject responseObject, @NonNull JsonArray error) {}

                @Override
                public void res401(@NonNull JsonObject responseObject, @NonNull JsonArray error) {
                    // On 401, reSiginin_when401 gets two actions: retry goHome if re-sign-in
                    // succeeds, or sign out and restart the app if it fails.
                    MemberSigninActivity.this.reSiginin_when401(
                            new Runnable() {
                                @Override
                                public void run() {
                                    goHome();
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    MemberSignoutHelper.signout(MemberSigninActivity.this);
                                    MemberSigninActivity.this.restartApp();
                                }
                            }
                    );
                }
            };

            Network.request.byGet(v_netback, Api.getSubDomain() + "/user/getAgreementStatus")
                    .setHeader("Authorization", this.getAuthorization())
                    .start()
            ;
        }
    }

    private void bind_languageService() {
        Intent languageSvcIntent = new Intent(this, LanguageService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. The instance arrives
        // later in languageServiceConnection.onServiceConnected.
        this.bindService(languageSvcIntent, this.languageServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind_languageService() {

        if(null != this.languageServiceConnection) {
            // unbindService throws IllegalArgumentException for a connection that is not bound.
            // That case is swallowed, so calling this without a prior bind, as onDestroy may, has
            // no effect.
            try {
                this.unbindService(this.languageServiceConnection);
            }catch(IllegalArgumentException e) {
            }catch(Exception e) {
                LOG.e(e);
            }
        }
        // Clearing the reference makes the next language-selector opening bind again instead of
        // using a stale service.
        this.languageService = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // hardKeyboardHidden describes a physical keyboard. When it becomes hidden and both fields
        // are empty, the form falls back to general mode.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            LOG.d("keyboard visible");
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            LOG.d("keyboard hidden");

            this.checkIdAndPassword();
        }
    }

    @Override
    public void onBackPressed() {
        // An open language panel takes priority: the back press only closes the panel and leaves
        // the activity open.
        if(this.findViewById(R.id.mlo_ll).getVisibility() == View.VISIBLE) {
            this.findViewById(R.id.mlo_ll).setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    public void testLog(String devMsg, CognitoUserSession v_cognitoUserSession) {
        // This does nothing outside the DEVELOPE operation mode. A null session logs only the
        // message; otherwise the session's tokens and username are logged.
        if(OPERATION.mode != OPERATION.MODE.DEVELOPE) {return;}

        if(null == v_cognitoUserSession) {
            LOG.d("DevMsg : " + devMsg + " , CognitoUserSession == null");
            return;
        }

        LOG.e("DevMsg : " + devMsg
                        + "\r\n\tcognitoUserSession.getAccessToken().getJWTToken() : " + v_cognitoUserSession.getAccessToken().getJWTToken()
                        + "\r\n\tcognitoUserSession.getRefreshToken().getToken() : " + v_cognitoUserSession.getRefreshToken().getToken()
                        + "\r\n\tcognitoUserSession.getUsername() : " + v_cognitoUserSession.getUsername()
                        + "\r\n\tcognitoUserSession.getIdToken().getJWTToken() : " + v_cognitoUserSession.getIdToken().getJWTToken()
        );
    }

    private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            // The push token comes from Firebase first, with the token saved in SP as a fallback
            // when Firebase returns null or an empty string.
            String token = FirebaseInstanceId.getInstance().getToken();
            if(null == token || "".equals(token))
            {
                token = SP.instance.getFirebaseToken(MemberSigninActivity.this);
            }

            Map<String, String> validationData = new HashMap<>();
            validationData.put("push_key", token);
            // login_type carries the sign-in status saved in SP, which getDetailsHandler sets to 1
            // after every successful sign-in.
            validationData.put("login_type", String.valueOf(SP.instance.getSigninStatus(MemberSigninActivity.this)));

            // The password is read from the field at this moment. That is why auto sign-in puts
            // the password into the field before calling reqCognitoLogin.
            AuthenticationDetails authenticationDetails = new AuthenticationDetails(userId, MemberSigninActivity.this.msa_et_password.getText().toString(), validationData);
            authenticationContinuation.setAuthenticationDetails(authenticationDetails);
            // continueTask hands the details back to the SDK, which continues the authentication
            // and ends in onSuccess or onFailure.
            authenticationContinuation.continueTask();
            LOG.e("authenticationHandler getAuthenticationDetails username : " + userId
                    + " \r\n authenticationContinuation : " + authenticationContinuation.toString()
                    + " \r\n authenticationDetails : "  + authenticationDetails.toString()
            );
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            LOG.e("authenticationHandler getMFACode" + continuation.toString());
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            LOG.e("authenticationHandler authenticationChallenge" + continuation.toString());

            // A NEW_PASSWORD_REQUIRED challenge is only logged, and the continuation is not
            // continued here.
            if("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {
                LOG.e("testNEW_PASSWORD_REQUIRED");
            }
        }

        @Override
        public void onFailure(Exception exception) {
            MemberSigninActivity.this.isa_fr_base.setVisibility(View.GONE);
            MemberSigninActivity.this.hideLoading();
            LOG.e("authenticationHandler onFailure", exception);

            // An internal error retries with the current ID until three have been counted. For
            // example, the counter goes to 1 and retries, then to 2 and retries, then to 3, where
            // it is reset to 0 and the error overlay appears.
            if(exception instanceof CognitoInternalErrorException) {
                MemberSigninActivity.this.failCount_byCognito++;
                if(3 > MemberSigninActivity.this.failCount_byCognito) {
                    MemberSigninActivity.this.reqCognitoLogin(MemberSigninActivity.this.msa_et_id.getText().toString());
                }
                else {
                    MemberSigninActivity.this.failCount_byCognito = 0;
                    MemberSigninActivity.this.showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MemberSigninActivity.this.hideOverlayButtonOne();
                        }
                    });
                }
            }else if (exception instanceof UserNotFoundException) {
                MemberSigninActivity.this.showOverlayButtonOne(R.string.SULI0013, R.string.SULI0014, R.string.SUIN0007, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberSigninActivity.this.hideOverlayButtonOne();
                    }
                });
            } else if (exception instanceof NotAuthorizedException) {
                MemberSigninActivity.this.showOverlay(OVERLAY.NO_801108, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberSigninActivity.this.hideOverlayButtonOne();
                    }
                });
            }else if (exception instanceof AmazonClientException) {
                MemberSigninActivity.this.showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberSigninActivity.this.hideOverlayButtonOne();
                    }
                });
            } else {
                MemberSigninActivity.this.showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberSigninActivity.this.hideOverlayButtonOne();
                    }
                });
            }
        }

        @Override
        public void onSuccess(CognitoUserSession _cognitoUserSession, CognitoDevice newDevice) {
            LOG.e("authenticationHandler onSuccess [" + Locale.US + "] [" + Locale.KOREA + "] [" + Locale.KOREAN + "] "
                            + "\r\n _cognitoUserSession : " + (null == _cognitoUserSession ? "null" : _cognitoUserSession.toString())
                            + " \r\n _device : " + (null == newDevice ? "null" : newDevice.toString())
            );
            // The session is kept in the inherited field because getDetailsHandler reads its
            // tokens afterwards.
            MemberSigninActivity.this.cognitoUserSession = _cognitoUserSession;

            // The details request is made through the pool's current user, and its result goes to
            // getDetailsHandler.
            cognitoUser = cognitoUserPool.getCurrentUser();
            cognitoUser.getDetailsInBackground(getDetailsHandler);
        }
    };

    GetDetailsHandler getDetailsHandler = new GetDetailsHandler() {
        @Override
        public void onSuccess(CognitoUserDetails cognitoUserDetails) {
            // The app event "Login" is logged only once per install, guarded by a flag in SP.
            // Errors from the logger are only logged.
            if(!SP.instance.isSuccess_signup_forFacebook(MemberSigninActivity.this)) {
                SP.instance.setSuccess_signup_forFacebook(MemberSigninActivity.this, true);
                Log.e("FACEBOOK", "LOGIN");
                try {
                    Bundle facebookMemberInfo           = new Bundle();
                    AppEventsLogger facebookEventLogger = AppEventsLogger.newLogger(MemberSigninActivity.this);
                    facebookMemberInfo.putString("fb_registration_method", "SuperVankL");
                    facebookEventLogger.logEvent("Login");
                } catch (Exception e) {
                    LOG.d(e);
                }
            }

            // Sign-in status 1 is stored here and becomes the login_type value sent with the next
            // authentication.
            SP.instance.setSigninStatus(MemberSigninActivity.this, 1);
            MemberSigninActivity.this.hideLoading();

            for(String key : cognitoUserDetails.getAttributes().getAttributes().keySet()) {
                LOG.e(key + " : " + cognitoUserDetails.getAttributes().getAttributes().get(key));
            }

            MemberSigninActivity.this.testLog( "authenticationHandler onSuccess", MemberSigninActivity.this.cognitoUserSession);
            // The ID token is parsed as a JWT only to read its cognito:username claim, which is
            // used as the user code.
            JWT jwt = new JWT(MemberSigninActivity.this.cognitoUserSession.getIdToken().getJWTToken());

            // Attributes are looked up by name; any attribute the user lacks comes back null.
            String zoneinfo             = cognitoUserDetails.getAttributes().getAttributes().get("zoneinfo");
            String email                = cognitoUserDetails.getAttributes().getAttributes().get("email");
            String uuid                 = cognitoUserDetails.getAttributes().getAttributes().get("sub");
            String userCode             = jwt.getClaim("cognito:username").asString();
            String gender               = cognitoUserDetails.getAttributes().getAttributes().get("gender");
            String tagId                = cognitoUserDetails.getAttributes().getAttributes().get("custom:tag_id");
            String userName             = cognitoUserDetails.getAttributes().getAttributes().get("given_name");
            String countryCode          = cognitoUserDetails.getAttributes().getAttributes().get("custom:user_country_code");
            String extra_attributes     = cognitoUserDetails.getAttributes().getAttributes().get("custom:extra_attributes");
            String current_attributes   = cognitoUserDetails.getAttributes().getAttributes().get("locale");

            String currentLocal;
            // The app locale is taken from the stored string-resource row. If the row or its
            // locale is missing or empty, the app restarts and nothing is saved.
            try(Realm v_realm = Realm.getDefaultInstance()) {
                StringResourceRealm v_strRealm = v_realm.where(StringResourceRealm.class).findFirst();
                if (null == v_strRealm || null == v_strRealm.getLocale() || v_strRealm.getLocale().length() <= 0) {
                    MemberSigninActivity.this.restartApp();
                    return;
                }

                currentLocal = v_strRealm.getLocale();
            }

            // An existing member with the same email is reused and updated; otherwise a new row
            // object is created.
            MemberRealm v_signedMember = MemberSigninActivity.this.getMemberByEmail(email);
            if(null == v_signedMember) {v_signedMember = new MemberRealm();}

            // A gender equal to the lower-cased name of Const.GENDER.male gives 0; any other
            // value, null included, gives 1.
            if(Const.GENDER.male.toString().toLowerCase().equals(gender)) {
                v_signedMember.setGender(0);
            }else {
                v_signedMember.setGender(1);
            }

            // Besides the Cognito attributes and tokens, every sign-in writes the fixed body
            // defaults of kg, cm, male, 170 and 68. These replace whatever the reused member held
            // before.
            v_signedMember.setEmail(email)
                    .setPassword(MemberSigninActivity.this.msa_et_password.getText().toString())
                    .setUuid(uuid)
                    .setUser_code(userCode)
                    .setTag_id(tagId)
                    .setUser_name(userName)
                    .setLocale(currentLocal)
                    .setCountryCode(countryCode)
                    .setExtraAttributes(extra_attributes)
                    .setAwsCognitoAccessToken(MemberSigninActivity.this.cognitoUserSession.getAccessToken().getJWTToken())
                    .setAwsCognitoRefreshToken(MemberSigninActivity.this.cognitoUserSession.getRefreshToken().getToken())
                    .setAwsCognitoIdToken(MemberSigninActivity.this.cognitoUserSession.getIdToken().getJWTToken())
                    .setAwsCognitoUserName(MemberSigninActivity.this.cognitoUserSession.getUsername())
                    .setWeightUnit(Const.WEIGHT_UNIT.kg.name())
                    .setHeightUnit(Const.HEIGHT_UNIT.cm.name())
                    .setUserGender(Const.GENDER.male.name())
                    .setUserHeight(170.0f)
                    .setUserWeight(68.0f)
            ;

            // Pedometer defaults are written only once, guarded by a flag. The device default
            // country MM, US or LR selects feet and pounds (5 ft 9 in and 165 for male, otherwise
            // 5 ft 4 in and 132). Any other country selects cm and kg (175 and 75 for male,
            // otherwise 163 and 60).
            if(!SP.instance.pedometer_getFirstConfig(MemberSigninActivity.this)) {

                if(Locale.getDefault().getCountry().equals("MM")
                        || Locale.getDefault().getCountry().equals("US")
                        || Locale.getDefault().getCountry().equals("LR")) {
                    SP.instance.pedometer_setHeightUnit(MemberSigninActivity.this, PedometerUnit.FEET);
                    SP.instance.pedometer_setWeightUnit(MemberSigninActivity.this, PedometerUnit.POUND);
                    if(Const.GENDER.male.toString().toLowerCase().equals(gender)) {
                        SP.instance.pedometer_setHeightFeetInch(MemberSigninActivity.this, 5, 9);
                        SP.instance.pedometer_setWeight(MemberSigninActivity.this, 165);
                    }else {
                        SP.instance.pedometer_setHeightFeetInch(MemberSigninActivity.this, 5, 4);
                        SP.instance.pedometer_setWeight(MemberSigninActivity.this, 132);
                    }
                }
                else {
                    SP.instance.pedometer_setHeightUnit(MemberSigninActivity.this, PedometerUnit.CM);
                    SP.instance.pedometer_setWeightUnit(MemberSigninActivity.this, PedometerUnit.KG);
                    if(Const.GENDER.male.toString().toLowerCase().equals(gender)) {
                        SP.instance.pedometer_setHeight(MemberSigninActivity.this, 175);
                        SP.instance.pedometer_setWeight(MemberSigninActivity.this, 75);
                    }else {
                        SP.instance.pedometer_setHeight(MemberSigninActivity.this, 163);
                        SP.instance.pedometer_setWeight(MemberSigninActivity.this, 60);
                    }
                }
                
                SP.instance.pedometer_setFirstConfig(MemberSigninActivity.this, true);
            }

            MemberSigninActivity.this.startService(
                new Intent(MemberSigninActivity.this, QuetoCheckService.class)
                    .putExtra("REQUEST_PARAM_SIGNEND_MEMBER_LOCALE", currentLocal)
            );

            // Saving must come before the calls below, because req_setExtraAttributes reads
            // getSignedMember, which saveSigninInfo refreshes.
            MemberSigninActivity.this.saveSigninInfo(v_signedMember);

            String local_zoneinfo = Calendar.getInstance().getTimeZone().getID();
            // zoneinfo is pushed again when the stored value is missing, shorter than 3
            // characters, or differs from the device time zone ID. The comparison ignores case, so
            // Asia/Seoul and asia/seoul count as equal.
            if(null == zoneinfo || 3 > zoneinfo.length()) {
                MemberSigninActivity.this.reqUpdate_zoneinfo();
            }
            else if(!(local_zoneinfo.toLowerCase().equals(zoneinfo.toLowerCase()))) {
                MemberSigninActivity.this.reqUpdate_zoneinfo();
            }

            // FCM 서버 등록
            MemberSigninActivity.this.req_sendRegistrationToServer(SP.instance.getFirebaseToken(MemberSigninActivity.this), v_signedMember.getAwsCognitoAccessToken(), v_signedMember.getUser_code());

            // A first sign-in pushes the stored extra attributes, and that request's 2xx response
            // leads home. The locale check is skipped on this path.
            if(MemberSigninActivity.this.getIntent().getBooleanExtra(MemberSigninActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST, false)) {
                MemberSigninActivity.this.req_setExtraAttributes(MemberSigninActivity.this.getSignedMember().getExtraAttributes());
            }
            else {
                LOG.d("signin " + v_signedMember.getUser_code());
                // The server locale is updated only when the Cognito locale attribute differs from
                // the app locale. goHome then runs without waiting for that request.
                if(!currentLocal.equals(current_attributes)) {
                    MemberSigninActivity.this.req_localeUpdate(currentLocal);
                }

                MemberSigninActivity.this.goHome();
            }
        }

        @Override
        public void onFailure(Exception exception) {
            LOG.e("getDetailsHandler onFailure", exception);
            MemberSigninActivity.this.isa_fr_base.setVisibility(View.GONE);
            MemberSigninActivity.this.hideLoading();

            MemberSigninActivity.this.showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberSigninActivity.this.hideOverlayButtonOne();
                }
            });
        }
    };

    private void login() {
        // The ID is trimmed but the password is taken as typed. If either is empty, the tap does
        // nothing, with no message and no loading indicator.
        String idString = this.msa_et_id.getText().toString().trim();
        String pwString = this.msa_et_password.getText().toString();

        if(0 >= idString.length() || 0 >= pwString.length()) {
            return;
        }

        // The loading indicator shown here is hidden by reqCognitoLogin's space check or by one of
        // the handlers.
        this.showLoading();
        this.reqCognitoLogin(idString);
    }
}
