/*
 * Gives the app's activities a shared base. When an activity is created it prepares locale-aware
 * number, date and percent formatting and sets default network headers, and on screens other than
 * splash and sign-in it registers a receiver that can force a sign-out. Overlay dialogs and the
 * loading layer work by looking up fixed view ids in the activity or in a passed root view, so a
 * call only has a visible effect when the current layout contains those ids. The signed-in member,
 * the newest string resource and the encryption key are cached in static fields loaded from the
 * default Realm, and all instances share them until they are refreshed or cleared. Expired
 * sessions are renewed through Cognito while a static queue holds other callers, server errors for
 * 406, 499, 503 and 505 become overlays or dialogs, and lifecycle, permission and storage helpers
 * complete the class.
 */
package com.sv.svl.l.appbase.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.activity.AndroidBaseActivity;
import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.unit.UnitConvertor;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.appcommon.common.CnCnUtil;
import com.sv.svl.l.appcommon.common.Const;
import com.sv.svl.l.appcommon.realm.GetSignedMember;
import com.sv.svl.l.appcommon.realm.LogRealm;
import com.sv.svl.l.appcommon.realm.LogRealmFunction;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.business.dialog.ForcedSignout_499Dialog;
import com.sv.svl.l.business.dialog.ForcedUpdate_505Dialog;
import com.sv.svl.l.business.dialog.ServerUnderstructure_503Dialog;
import com.sv.svl.l.business.lockscreen.LockScreenSlideActivity;
import com.sv.svl.l.intro.IntroBlankActivity;
import com.sv.svl.l.intro.IntroSplashActivity;
import com.sv.svl.l.member.MemberChangeMobileFragment;
import com.sv.svl.l.member.MemberProfileFragment;
import com.sv.svl.l.member.MemberRealm;
import com.sv.svl.l.member.MemberSigninActivity;
import com.sv.svl.l.member.MemberSignoutHelper;
import com.sv.svl.l.restart.RestartActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 모든 Activity 에서 공통으로 사용하는 기능
 */


public abstract class AppbaseActivity extends AndroidBaseActivity {

    /**
     * Shows the full-screen loading layer only when the layout has it and it is not already
     * visible, so repeated calls do not rerun the inherited destroyEvent_touch_click. That call
     * runs on the layer before it becomes visible. Many error paths in this class call hideLoading
     * before showing anything else.
     */
    public void showLoading() {
        if (null != findViewById(R.id.aol_ll) && View.VISIBLE != findViewById(R.id.aol_ll).getVisibility()) {
            destroyEvent_touch_click(R.id.aol_ll);
            findViewById(R.id.aol_ll).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the loading layer to GONE whenever the layout has it; calling it while nothing is shown
     * has no further effect.
     */
    public void hideLoading() {
        if (null != findViewById(R.id.aol_ll)) {
            findViewById(R.id.aol_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Receiver for the forced sign-out broadcast. It stays null on the splash and sign-in screens,
     * which is why onDestroy checks it before unregistering.
     */
    private AppbaseActivityBR appbaseActivityBR;

    /**
     * Cognito state used by reSiginin_when401. The pool is fetched lazily from GetSignedMember on
     * the first re-sign-in, and the session is replaced on each successful re-sign-in.
     */
    public CognitoUserPool cognitoUserPool;
    public CognitoUserSession cognitoUserSession;
    public CognitoUser cognitoUser;

    /**
     * Set in onCreate; onResume and onPause skip analytics while it is null.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs after the base class creation. It resolves the header views, derives one locale string
     * that is used for formatting and for headers, registers the forced sign-out receiver where
     * needed, and obtains the analytics instance.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d(getClass().getCanonicalName() + " : onCreate");

        // If findViewById returns null at this point, the header fields stay null and every
        // setHead method below quietly does nothing.
        defineHead();

        // The device locale string, for example "en_US", is the fallback. It is replaced by the
        // locale of the newest stored string resource when one exists. A null string resource
        // throws inside the try, and the fallback is kept.
        String localeLanguageCountry = Locale.getDefault().toString();
        // Content-Language below uses the device language, while SV-Language uses this derived
        // locale with underscores turned into hyphens before CnCnUtil.forOutside; for "en_US" it
        // passes "en-US".
        try {
            localeLanguageCountry = getStringResource().getLocale();
        } catch (Exception e) {
            LOG.e(e);
        }

        // 숫자를 해당나라의 기본 숫자 폼으로 보여준다.
        LocalizeNumber.prepare(CnCnUtil.forInside(localeLanguageCountry));
        // 날짜와 시간은 각각의 나라의 포멧에 맞춰서 나오게 한다.
        LocalizeDateTime.prepare(CnCnUtil.forInside(localeLanguageCountry));
        // 퍼센트를 각각의 나라 포멧에 맞춰서 보여준다.
        LocalizePercent.prepare(CnCnUtil.forInside(localeLanguageCountry));
        // 사용자의 언어를 기본 설정한다.
        Network.setDefaultHeader("Content-Language", Locale.getDefault().getLanguage());
        // 사용자의 zoneinfo 를 기본 설정한다.
        Network.setDefaultHeader("SV-Zoneinfo", java.util.TimeZone.getDefault().getID());
        // String resource 의 언어를 기본설정한다.
        Network.setDefaultHeader("SV-Language", CnCnUtil.forOutside(localeLanguageCountry.replaceAll("_", "-")));

        // Splash and sign-in screens skip the receiver. All other subclasses listen for a
        // broadcast whose action is this receiver class's canonical name, and its boolean extra
        // decides whether the forced sign-out dialog appears.
        if (!(this instanceof IntroSplashActivity) &&
                !(this instanceof MemberSigninActivity)) {
            appbaseActivityBR = new AppbaseActivityBR();
            // From API 33, RECEIVER_NOT_EXPORTED limits the forced sign-out to this app's own
            // broadcasts.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(appbaseActivityBR, new IntentFilter(AppbaseActivityBR.class.getCanonicalName()), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(appbaseActivityBR, new IntentFilter(AppbaseActivityBR.class.getCanonicalName()));
            }
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Header bar views resolved by defineHead; any of them may be null when the layout has no such
     * view.
     */
    protected RelativeLayout ahd_rl;
    protected TextView ahd_tv_title;
    protected LinearLayout ahd_ll_left_btn;
    protected ImageView ahd_iv_left_btn;
    protected LinearLayout ahd_ll_right_btn;
    protected TextView ahd_tv_right_btn;

    /**
     * Looks up the six header views by fixed ids. An id absent from the layout yields null rather
     * than throwing. The NullPointerException catch logs any failure and leaves the fields after
     * the failing lookup unassigned.
     */
    protected void defineHead() {
        try {
            ahd_rl = findViewById(R.id.ahd_rl);
            ahd_tv_title = findViewById(R.id.ahd_tv_title);
            ahd_ll_left_btn = findViewById(R.id.ahd_ll_left_btn);
            ahd_iv_left_btn = findViewById(R.id.ahd_iv_left_btn);
            ahd_ll_right_btn = findViewById(R.id.ahd_ll_right_btn);
            ahd_tv_right_btn = findViewById(R.id.ahd_tv_right_btn);
        } catch (NullPointerException e) {
            LOG.e(e);
        }
    }

    protected void setHeadColor(int headBackgroundResourceId) {
        if (null != ahd_rl) {
            ahd_rl.setBackgroundColor(headBackgroundResourceId);
        }
    }

    /**
     * The title text is set through SRMapper with the given string id, the same way overlays fill
     * their labels, rather than by plain setText.
     */
    protected void setHeadTitle(int headTitleResourceId) {
        if (null != ahd_tv_title) {
            SRMapper.instance.set(ahd_tv_title, headTitleResourceId);
        }
    }

    protected void setHeadTitleColor(int headTitleColorResourceId) {
        if (null != ahd_tv_title) {
            ahd_tv_title.setTextColor(headTitleColorResourceId);
        }
    }

    /**
     * Clears any previous background first and then applies the new drawable resource; both steps
     * are skipped when the image view is missing.
     */
    protected void setHeadLeftImage(int headLeftImageResourceId) {
        if (null != ahd_iv_left_btn) {
            ahd_iv_left_btn.setBackgroundResource(0);
        }
        if (null != ahd_iv_left_btn) {
            ahd_iv_left_btn.setBackgroundResource(headLeftImageResourceId);
        }
    }

    protected void setHeadLeftEvent(View.OnClickListener event) {
        if (null != ahd_ll_left_btn) {
            ahd_ll_left_btn.setOnClickListener(event);
        }
    }

    protected void setHeadRightText(int headRightTextId) {
        if (null != ahd_tv_right_btn) {
            SRMapper.instance.set(ahd_tv_right_btn, headRightTextId);
        }
    }

    protected void setHeadRightTextColor(int headRightTextColorId) {
        if (null != ahd_tv_right_btn) {
            ahd_tv_right_btn.setTextColor(headRightTextColorId);
        }
    }

    protected void setHeadRightEvent(View.OnClickListener event) {
        if (null != ahd_ll_right_btn) {
            ahd_ll_right_btn.setOnClickListener(event);
        }
    }

    protected void setHeadRightBtnVisibility(int visibility) {
        if (null != ahd_ll_right_btn) {
            ahd_ll_right_btn.setVisibility(visibility);
        }
    }

    /**
     * Dispatches an OVERLAY descriptor to the matching one- or two-button overlay. A
     * TITLE_STRING_ID of zero or less selects the untitled layouts, and the number of listeners
     * decides how many buttons appear. With one listener only BTN_STRING_IDS[0] is read; with two,
     * both entries are read. Null input, no listeners, or three or more listeners show nothing.
     */
    public void showOverlay(OVERLAY overlay, View.OnClickListener... listener) {
        if (null == overlay || null == listener || 0 == listener.length) {
            return;
        }

        if (0 >= overlay.TITLE_STRING_ID) {
            if (1 == listener.length) {
                showOverlayButtonOne(overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], listener[0]);
            } else if (2 == listener.length) {
                showOverlayButtonTwo(overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], overlay.BTN_STRING_IDS[1], listener[0], listener[1]);
            }
        } else {
            if (1 == listener.length) {
                showOverlayButtonOne(overlay.TITLE_STRING_ID, overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], listener[0]);
            } else if (2 == listener.length) {
                showOverlayButtonTwo(overlay.TITLE_STRING_ID, overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], overlay.BTN_STRING_IDS[1], listener[0], listener[1]);
            }
        }
    }

    /**
     * Same dispatch as the previous method, but it works on views inside root, for overlays
     * embedded in another view tree; a null root also returns early.
     */
    public void showOverlay(View root, OVERLAY overlay, View.OnClickListener... listener) {
        if (null == root || null == overlay || null == listener || 0 == listener.length) {
            return;
        }

        if (0 >= overlay.TITLE_STRING_ID) {
            if (1 == listener.length) {
                showOverlayButtonOne(root, overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], listener[0]);
            } else if (2 == listener.length) {
                showOverlayButtonTwo(root, overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], overlay.BTN_STRING_IDS[1], listener[0], listener[1]);
            }
        } else {
            if (1 == listener.length) {
                showOverlayButtonOne(root, overlay.TITLE_STRING_ID, overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], listener[0]);
            } else if (2 == listener.length) {
                showOverlayButtonTwo(root, overlay.TITLE_STRING_ID, overlay.MESSAGE_STRING_ID, overlay.BTN_STRING_IDS[0], overlay.BTN_STRING_IDS[1], listener[0], listener[1]);
            }
        }
    }

    /**
     * Shows the untitled single-button overlay. The show methods below follow the same order: hide
     * the keyboard, make the container visible, give it the dummy touch and click listeners, fill
     * the texts, then wire the buttons. A missing view throws part way through and the later steps
     * are skipped, so the overlay can appear only partly filled.
     */
    public void showOverlayButtonOne(int messageResourceId, int btnResourceId, View.OnClickListener event) {
        hideKeyboard();
        try {
            // Attaching a click listener makes the container clickable, so taps on the backdrop
            // are consumed here instead of reaching the views beneath it. dummyTouch returns
            // false, so normal click handling still runs.
            findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(findViewById(R.id.aobo_tv_message), messageResourceId);
            SRMapper.instance.set(findViewById(R.id.aobo_tv_btn), btnResourceId);
            findViewById(R.id.aobo_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            // A missing overlay view is logged here as a warning; any other exception is logged as
            // an error.
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Plain-text variant: the message and button labels are set from the given strings instead of
     * being resolved through SRMapper.
     */
    public void showOverlayButtonOne(String message, String btnString, View.OnClickListener event) {
        hideKeyboard();
        try {
            findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);
            ((TextView) findViewById(R.id.aobo_tv_message)).setText(message);
            ((TextView) findViewById(R.id.aobo_tv_btn)).setText(btnString);
            findViewById(R.id.aobo_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Root variant: the same overlay views are searched under root instead of the activity, so a
     * null root throws a NullPointerException that is only logged.
     */
    public void showOverlayButtonOne(View root, int messageResourceId, int btnResourceId, View.OnClickListener event) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(root.findViewById(R.id.aobo_tv_message), messageResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobo_tv_btn), btnResourceId);
            root.findViewById(R.id.aobo_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonOne(View root, String message, String btnString, View.OnClickListener event) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);

            ((TextView) root.findViewById(R.id.aobo_tv_message)).setText(message);
            ((TextView) root.findViewById(R.id.aobo_tv_btn)).setText(btnString);

            root.findViewById(R.id.aobo_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Titled single-button overlay, which uses the separate aobowt container; hideOverlayButtonOne
     * hides both this one and the untitled one.
     */
    public void showOverlayButtonOne(int titleResourceId, int messageResourceId, int btnResourceId, View.OnClickListener event) {
        hideKeyboard();
        try {
            findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(findViewById(R.id.aobowt_tv_title), titleResourceId);
            SRMapper.instance.set(findViewById(R.id.aobowt_tv_message), messageResourceId);
            SRMapper.instance.set(findViewById(R.id.aobowt_tv_btn), btnResourceId);
            findViewById(R.id.aobowt_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonOne(String title, String message, String btnString, View.OnClickListener event) {
        hideKeyboard();
        try {
            findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);

            ((TextView) findViewById(R.id.aobowt_tv_title)).setText(title);
            ((TextView) findViewById(R.id.aobowt_tv_message)).setText(message);
            ((TextView) findViewById(R.id.aobowt_tv_btn)).setText(btnString);

            findViewById(R.id.aobowt_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonOne(View root, int titleResourceId, int messageResourceId, int btnResourceId, View.OnClickListener event) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(root.findViewById(R.id.aobowt_tv_title), titleResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobowt_tv_message), messageResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobowt_tv_btn), btnResourceId);
            root.findViewById(R.id.aobowt_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonOne(View root, String title, String message, String btnString, View.OnClickListener event) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);

            ((TextView) root.findViewById(R.id.aobowt_tv_title)).setText(title);
            ((TextView) root.findViewById(R.id.aobowt_tv_message)).setText(message);
            ((TextView) root.findViewById(R.id.aobowt_tv_btn)).setText(btnString);

            root.findViewById(R.id.aobowt_tv_btn).setOnClickListener(event);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Hides both single-button containers. Each is in its own try, so a layout that has only one
     * of them still gets that one hidden.
     */
    public void hideOverlayButtonOne() {
        try {
            findViewById(R.id.aobo_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            findViewById(R.id.aobowt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Root counterpart of the method above, searching for both containers under root.
     */
    public void hideOverlayButtonOne(View root) {
        try {
            root.findViewById(R.id.aobo_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            root.findViewById(R.id.aobowt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Untitled two-button overlay. The left and right labels come from string ids, each button
     * gets its own listener, and hideOverlayButtonTwo closes it.
     */
    public void showOverlayButtonTwo(int messageResourceId, int leftBtnId, int rightBtnId, View.OnClickListener leftEvent, View.OnClickListener rightEvent) {
        hideKeyboard();
        try {
            findViewById(R.id.aobt_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aobt_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aobt_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(findViewById(R.id.aobt_tv_message), messageResourceId);
            SRMapper.instance.set(findViewById(R.id.aobt_tv_left_btn), leftBtnId);
            SRMapper.instance.set(findViewById(R.id.aobt_tv_right_btn), rightBtnId);
            findViewById(R.id.aobt_tv_left_btn).setOnClickListener(leftEvent);
            findViewById(R.id.aobt_tv_right_btn).setOnClickListener(rightEvent);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonTwo(View root, int messageResourceId, int leftBtnId, int rightBtnId, View.OnClickListener leftEvent, View.OnClickListener rightEvent) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aobt_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aobt_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aobt_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(root.findViewById(R.id.aobt_tv_message), messageResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobt_tv_left_btn), leftBtnId);
            SRMapper.instance.set(root.findViewById(R.id.aobt_tv_right_btn), rightBtnId);
            root.findViewById(R.id.aobt_tv_left_btn).setOnClickListener(leftEvent);
            root.findViewById(R.id.aobt_tv_right_btn).setOnClickListener(rightEvent);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonTwo(int titleResourceId, int messageResourceId, int leftBtnId, int rightBtnId, View.OnClickListener leftEvent, View.OnClickListener rightEvent) {
        hideKeyboard();
        try {
            findViewById(R.id.aobtwt_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aobtwt_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aobtwt_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(findViewById(R.id.aobtwt_tv_title), titleResourceId);
            SRMapper.instance.set(findViewById(R.id.aobtwt_tv_message), messageResourceId);
            SRMapper.instance.set(findViewById(R.id.aobtwt_tv_left_btn), leftBtnId);
            SRMapper.instance.set(findViewById(R.id.aobtwt_tv_right_btn), rightBtnId);
            findViewById(R.id.aobtwt_tv_left_btn).setOnClickListener(leftEvent);
            findViewById(R.id.aobtwt_tv_right_btn).setOnClickListener(rightEvent);

        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonTwo(View root, int titleResourceId, int messageResourceId, int leftBtnId, int rightBtnId, View.OnClickListener leftEvent, View.OnClickListener rightEvent) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aobtwt_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aobtwt_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aobtwt_ll).setOnClickListener(dummyClick);
            SRMapper.instance.set(root.findViewById(R.id.aobtwt_tv_title), titleResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobtwt_tv_message), messageResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobtwt_tv_left_btn), leftBtnId);
            SRMapper.instance.set(root.findViewById(R.id.aobtwt_tv_right_btn), rightBtnId);
            root.findViewById(R.id.aobtwt_tv_left_btn).setOnClickListener(leftEvent);
            root.findViewById(R.id.aobtwt_tv_right_btn).setOnClickListener(rightEvent);

        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Titled two-button overlay with a tappable check row. The check state is kept only as the
     * visibility of aobtwtc_iv_check. It is reset to hidden on each show, so a listener that needs
     * it must read it before the overlay is shown again.
     */
    public void showOverlayButtonTwoCheckbox(int titleResourceId, int messageResourceId, int leftBtnId, int rightBtnId, View.OnClickListener leftEvent, View.OnClickListener rightEvent) {
        hideKeyboard();
        try {
            findViewById(R.id.aobtwtc_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aobtwtc_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aobtwtc_ll).setOnClickListener(dummyClick);
            findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
            // Toggles the check image between VISIBLE and GONE on each tap of the row, looking the
            // image up again on every tap.
            findViewById(R.id.aobtwtc_rl_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (View.VISIBLE == findViewById(R.id.aobtwtc_iv_check).getVisibility()) {
                        findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.aobtwtc_iv_check).setVisibility(View.VISIBLE);
                    }
                }
            });

            SRMapper.instance.set(findViewById(R.id.aobtwtc_tv_title), titleResourceId);
            SRMapper.instance.set(findViewById(R.id.aobtwtc_tv_message), messageResourceId);
            SRMapper.instance.set(findViewById(R.id.aobtwtc_tv_left_btn), leftBtnId);
            SRMapper.instance.set(findViewById(R.id.aobtwtc_tv_right_btn), rightBtnId);
            findViewById(R.id.aobtwtc_tv_left_btn).setOnClickListener(leftEvent);
            findViewById(R.id.aobtwtc_tv_right_btn).setOnClickListener(rightEvent);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayButtonTwoCheckbox(View root, int titleResourceId, int messageResourceId, int leftBtnId, int rightBtnId, View.OnClickListener leftEvent, View.OnClickListener rightEvent) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aobtwtc_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aobtwtc_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aobtwtc_ll).setOnClickListener(dummyClick);
            root.findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
            root.findViewById(R.id.aobtwtc_rl_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (View.VISIBLE == root.findViewById(R.id.aobtwtc_iv_check).getVisibility()) {
                        root.findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
                    } else {
                        root.findViewById(R.id.aobtwtc_iv_check).setVisibility(View.VISIBLE);
                    }
                }
            });

            SRMapper.instance.set(root.findViewById(R.id.aobtwtc_tv_title), titleResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobtwtc_tv_message), messageResourceId);
            SRMapper.instance.set(root.findViewById(R.id.aobtwtc_tv_left_btn), leftBtnId);
            SRMapper.instance.set(root.findViewById(R.id.aobtwtc_tv_right_btn), rightBtnId);
            root.findViewById(R.id.aobtwtc_tv_left_btn).setOnClickListener(leftEvent);
            root.findViewById(R.id.aobtwtc_tv_right_btn).setOnClickListener(rightEvent);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Vertical two-button sheet. Unlike the other overlays, tapping its backdrop hides it instead
     * of swallowing the click, while the two buttons keep the caller's listeners.
     */
    public void showOverlayVerticalButtonTwo(int topBtnId, int bottomBtnId, View.OnClickListener topEvent, View.OnClickListener bottomEvent) {
        hideKeyboard();
        try {
            findViewById(R.id.aovbt_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aovbt_ll).setOnTouchListener(dummyTouch);
            findViewById(R.id.aovbt_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
                }
            });
            SRMapper.instance.set(findViewById(R.id.aovbt_tv_top_btn), topBtnId);
            SRMapper.instance.set(findViewById(R.id.aovbt_tv_bottom_btn), bottomBtnId);
            findViewById(R.id.aovbt_tv_top_btn).setOnClickListener(topEvent);
            findViewById(R.id.aovbt_tv_bottom_btn).setOnClickListener(bottomEvent);

        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void showOverlayVerticalButtonTwo(View root, int topBtnId, int bottomBtnId, View.OnClickListener topEvent, View.OnClickListener bottomEvent) {
        hideKeyboard();
        try {
            root.findViewById(R.id.aovbt_ll).setVisibility(View.VISIBLE);
            root.findViewById(R.id.aovbt_ll).setOnTouchListener(dummyTouch);
            root.findViewById(R.id.aovbt_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    root.findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
                }
            });
            SRMapper.instance.set(root.findViewById(R.id.aovbt_tv_top_btn), topBtnId);
            SRMapper.instance.set(root.findViewById(R.id.aovbt_tv_bottom_btn), bottomBtnId);
            root.findViewById(R.id.aovbt_tv_top_btn).setOnClickListener(topEvent);
            root.findViewById(R.id.aovbt_tv_bottom_btn).setOnClickListener(bottomEvent);

        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Three-button review prompt. The listeners are wired only when the prompt is not already
     * visible, so a second call while it is shown keeps the first call's listeners.
     */
    public void showOverLayPlayStoreReview(View.OnClickListener firstEvent, View.OnClickListener secondEvent, View.OnClickListener thirdEvent) {
        hideKeyboard();
        try {
            if (View.VISIBLE != findViewById(R.id.aoprr_ll).getVisibility()) {
                findViewById(R.id.aoprr_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.aoprr_ll).setOnTouchListener(dummyTouch);
                findViewById(R.id.aoprr_ll).setOnClickListener(dummyClick);
                findViewById(R.id.aoprr_tv_first_btn).setOnClickListener(firstEvent);
                findViewById(R.id.aoprr_tv_second_btn).setOnClickListener(secondEvent);
                findViewById(R.id.aoprr_tv_third_btn).setOnClickListener(thirdEvent);
            }
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Closes the review prompt; hideOverlayButtonOne and hideOverlayButtonTwo do not touch it.
     */
    public void hideOverLayPlayStoreReview() {
        try {
            findViewById(R.id.aoprr_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Hides all four two-button style containers (untitled, titled, checkbox and vertical), each
     * guarded separately. The vertical list overlays are not included.
     */
    public void hideOverlayButtonTwo() {
        try {
            findViewById(R.id.aobt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            findViewById(R.id.aobtwt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            findViewById(R.id.aobtwtc_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void hideOverlayButtonTwo(View root) {
        try {
            root.findViewById(R.id.aobt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            root.findViewById(R.id.aobtwt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            root.findViewById(R.id.aobtwtc_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            root.findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Builds a vertical list of up to five text rows. Each row is labelled through SRMapper and
     * bound to the listener at the same index. The inner layout is cleared first, so the rows are
     * rebuilt from scratch on each call. Mismatched lengths or more than five entries return
     * before anything changes, and null arrays throw inside the try and are only logged.
     */
    public void showVerticalOverlayOnlyButton(int[] selectStringList, View.OnClickListener... event) {
        try {
            if (selectStringList.length != event.length) {
                return;
            }
            if (5 < selectStringList.length || 5 < event.length) {
                return;
            }
            ((LinearLayout) findViewById(R.id.aovob_ll_ll)).removeAllViews();

            // The dummy listeners block backdrop taps while the rows are built; the click listener
            // is replaced once the overlay is shown.
            findViewById(R.id.aovob_ll).setOnClickListener(dummyClick);
            findViewById(R.id.aovob_ll).setOnTouchListener(dummyTouch);


            // Rows are added in index order. For two labels and two listeners only the first two
            // blocks run: row one gets event[0] and row two gets event[1]. Each row uses the same
            // dark text color, 15sp text, left gravity and 26dp by 16dp padding converted to
            // pixels.
            if (1 <= selectStringList.length && 1 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[0]);
                SRMapper.instance.set(autoSetText, selectStringList[0]);
                ((LinearLayout) findViewById(R.id.aovob_ll_ll)).addView(autoSetText);
            }

            if (2 <= selectStringList.length && 2 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[1]);
                SRMapper.instance.set(autoSetText, selectStringList[1]);
                ((LinearLayout) findViewById(R.id.aovob_ll_ll)).addView(autoSetText);
            }

            if (3 <= selectStringList.length && 3 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[2]);
                SRMapper.instance.set(autoSetText, selectStringList[2]);
                ((LinearLayout) findViewById(R.id.aovob_ll_ll)).addView(autoSetText);
            }

            if (4 <= selectStringList.length && 4 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[3]);
                SRMapper.instance.set(autoSetText, selectStringList[3]);
                ((LinearLayout) findViewById(R.id.aovob_ll_ll)).addView(autoSetText);
            }

            // The fifth block checks for exactly five entries; given the earlier limit of five,
            // this has the same effect as five or more.
            if (5 == selectStringList.length && 5 == event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[4]);
                SRMapper.instance.set(autoSetText, selectStringList[4]);
                ((LinearLayout) findViewById(R.id.aovob_ll_ll)).addView(autoSetText);
            }

            findViewById(R.id.aovob_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aovob_ll_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aovob_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aovob_ll_ll).setVisibility(View.VISIBLE);

            // Once the overlay is shown, tapping the backdrop hides the whole list overlay,
            // replacing the dummy click set earlier.
            findViewById(R.id.aovob_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.aovob_ll).setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Titled counterpart of the list overlay, with the same length rules and row styling. Its
     * backdrop keeps the dummy click, so tapping outside the rows does nothing and closing it is
     * left to the caller.
     */
    public void showVerticalOverlayWithTitle(int titleId, int[] selectStringList, View.OnClickListener... event) {
        try {
            if (selectStringList.length != event.length) {
                return;
            }
            if (5 < selectStringList.length || 5 < event.length) {
                return;
            }
            ((LinearLayout) findViewById(R.id.aovbwt_ll_ll)).removeAllViews();

            findViewById(R.id.aovbwt_ll).setOnClickListener(dummyClick);
            findViewById(R.id.aovbwt_ll).setOnTouchListener(dummyTouch);

            // The title is set before any row is added. A missing title view throws here and,
            // because it is inside the outer try, stops the overlay from being shown.
            SRMapper.instance.set(findViewById(R.id.aovbwt_tv_title), titleId);

            if (1 <= selectStringList.length && 1 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[0]);
                SRMapper.instance.set(autoSetText, selectStringList[0]);
                ((LinearLayout) findViewById(R.id.aovbwt_ll_ll)).addView(autoSetText);
            }

            if (2 <= selectStringList.length && 2 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[1]);
                SRMapper.instance.set(autoSetText, selectStringList[1]);
                ((LinearLayout) findViewById(R.id.aovbwt_ll_ll)).addView(autoSetText);
            }

            if (3 <= selectStringList.length && 3 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[2]);
                SRMapper.instance.set(autoSetText, selectStringList[2]);
                ((LinearLayout) findViewById(R.id.aovbwt_ll_ll)).addView(autoSetText);
            }

            if (4 <= selectStringList.length && 4 <= event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[3]);
                SRMapper.instance.set(autoSetText, selectStringList[3]);
                ((LinearLayout) findViewById(R.id.aovbwt_ll_ll)).addView(autoSetText);
            }

            if (5 == selectStringList.length && 5 == event.length) {
                AutoSetText autoSetText = new AutoSetText(this);
                autoSetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                autoSetText.setTextColor(Color.parseColor("#242424"));
                autoSetText.setPadding(
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this),
                        UnitConvertor.DpToPx(26f, this),
                        UnitConvertor.DpToPx(16f, this)
                );
                autoSetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                autoSetText.setGravity(Gravity.LEFT);
                autoSetText.setOnClickListener(event[4]);
                SRMapper.instance.set(autoSetText, selectStringList[4]);
                ((LinearLayout) findViewById(R.id.aovbwt_ll_ll)).addView(autoSetText);
            }

            findViewById(R.id.aovbwt_ll).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * One cached member shared by all activities. It is a detached copy, so it can be read after
     * the Realm that produced it is closed, but changes to the stored row are not reflected until
     * refreshSignedMember runs.
     */
    private static MemberRealm memberSigned;

    /**
     * Drops the cache and reloads the first member whose signin flag is true; if none exists, the
     * cache stays null. The Realm is closed by try-with-resources, so only the copy survives.
     */
    public static void refreshSignedMember() {
        if (null != memberSigned) {
            memberSigned = null;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm member = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if (null != member) {
                memberSigned = realm.copyFromRealm(member);
            }
        }
    }

    /**
     * Returns the cached member, reloading it when it is missing or lacks an email, password or
     * access token. If there is still no member, it restarts the app except on the splash and lock
     * screens. It returns null in every no-member case, so callers that dereference the result
     * must allow for null.
     */
    public MemberRealm getSignedMember() {
        if (null == memberSigned || null == memberSigned.getEmail() ||
                null == memberSigned.getPassword() || null == memberSigned.getAwsCognitoAccessToken()) {
            refreshSignedMember();
        }
        if (null == memberSigned) {
            if (this instanceof IntroSplashActivity || this instanceof LockScreenSlideActivity) {

            } else {
                restartApp();
            }
            return null;
        }
        return memberSigned;
    }

    /**
     * Returns "" when there is no signed member or reading its locale fails, because the exception
     * is caught. By then getSignedMember may already have started a restart.
     */
    public String getSignedMemberLocale() {
        String signedMemberLocale = "";
        try {
            signedMemberLocale = getSignedMember().getLocale();
        } catch (Exception e) {
            LOG.e(e);
        }
        return signedMemberLocale;
    }

    /**
     * Per-activity cache, unlike memberSigned; it holds whichever member was last looked up by
     * email.
     */
    private MemberRealm memberByEmail;

    public void refreshMemberByEmail(String email) {
        if (null != memberByEmail) {
            memberByEmail = null;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm member = realm.where(MemberRealm.class).equalTo("email", email).findFirst();
            if (null != member) {
                memberByEmail = realm.copyFromRealm(member);
            }
        }
    }

    /**
     * Reloads only when nothing is cached or the cached email differs from the requested one. The
     * email argument must not be null, because equals is called on it. Returns null if no stored
     * member has that email.
     */
    public MemberRealm getMemberByEmail(String email) {
        if (null == memberByEmail || !email.equals(memberByEmail.getEmail())) {
            refreshMemberByEmail(email);
        }
        return memberByEmail;
    }

    /**
     * Calls getSignedMember for its refresh side effect, then reads the static cache. It returns
     * "" when there is no member, and otherwise the stored access token, which may itself be null.
     */
    public String getAuthorization() {
        getSignedMember();
        if (null == memberSigned) {
            return "";
        } else {
            return memberSigned.getAwsCognitoAccessToken();
        }
    }

    /**
     * Returns the member's country code, or "" when either the member or the code is missing.
     */
    public String getMemberCountryCode() {
        getSignedMember();
        if (null != memberSigned) {
            if (null == getSignedMember().getCountryCode()) {
                return "";
            } else {
                return getSignedMember().getCountryCode();
            }
        } else {
            return "";
        }
    }

    /**
     * Looks up the member's country code in COUNTRY.COUNTRYCODE_COUNTRY_MAP and falls back to
     * "USD" when the code has no entry. It needs a signed member; with none, the getCountryCode
     * call throws.
     */
    public String getMemberCurrencyCode() {
        COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(getSignedMember().getCountryCode());
        String currency = "USD";
        if (null == country) {
        } else {
            currency = country.CURRENCY_CODE;
        }
        return currency;
    }

    /**
     * Cached newest string resource, shared statically; clearStringResource and
     * refreshStringResource reset it.
     */
    private static StringResourceRealm resourceRealm;

    public void refreshStringResource() {
        if (null != resourceRealm) {
            resourceRealm = null;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            // The record with the highest version wins, so with versions 3 and 5 stored, the copy
            // of version 5 is cached.
            StringResourceRealm stringResourceRealm = realm.where(StringResourceRealm.class).sort("version", Sort.DESCENDING).findFirst();
            if (null != stringResourceRealm) {
                resourceRealm = realm.copyFromRealm(stringResourceRealm);
            }
        }
    }

    /**
     * Loads only on first use, so later changes in Realm are not seen until a refresh or clear.
     * Returns null when no string resource is stored.
     */
    public StringResourceRealm getStringResource() {
        if (null == resourceRealm) {
            refreshStringResource();
        }
        return resourceRealm;
    }

    public static void clearStringResource() {
        resourceRealm = null;
    }

    /**
     * Always reloads before reading. The locale's separators are normalized and the first part is
     * lowercased, so "ko-KR" becomes "ko_KR" and then "ko". With no string resource it restarts
     * the app, except on the splash screen, and returns "".
     */
    public String getStringResouce_languageCode() {
        refreshStringResource();
        StringResourceRealm stringResource = getStringResource();
        if (null == stringResource) {
            if (!(this instanceof IntroSplashActivity)) {
                restartApp();
            }
            return "";
        }
        return stringResource.getLocale().replaceAll("-", "_").split("_")[0].toLowerCase();
    }


    /**
     * Prefers the signed member's locale, taking the part before the first underscore in lower
     * case, so "en_US" gives "en". Without a member or locale, it reads the language field of the
     * first stored string resource, which is not necessarily the newest. If none exists, it opens
     * the splash screen and returns "".
     */
    public String getMemberLanguageCode() {
        getSignedMember();
        if (null == memberSigned || null == memberSigned.getLocale()) {
            try (Realm realm = Realm.getDefaultInstance()) {
                StringResourceRealm stringResource = realm.where(StringResourceRealm.class).findFirst();
                if (null != stringResource) {
                    stringResource = realm.copyFromRealm(stringResource);
                }
                if (null == stringResource) {
                    startActivity(new Intent(getApplicationContext(), IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    return "";
                }
                return stringResource.getLanguage();
            }
        } else {
            return memberSigned.getLocale().split("_")[0].toLowerCase();
        }
    }

    /**
     * Accepts only two- or three-character codes and uppercases them, so "kr" is queried as "KR".
     * It asks COUNTRY for the name in the string resource locale, or in the device locale if that
     * lookup fails. Null or any other length returns "".
     */
    public String getCountryName(String countryCode) {
        if (null == countryCode || (
                2 != countryCode.length() && 3 != countryCode.length())) {
            return "";
        }
        String languageCountry = Locale.getDefault().toString();
        try {
            languageCountry = getStringResource().getLocale();
        } catch (Exception e) {
            LOG.e(e);
        }
        return COUNTRY.getName(countryCode.toUpperCase(), languageCountry);
    }


    /**
     * Key bytes cached statically and shared by all activities.
     */
    private static byte[] encryptKey = new byte[64];
    private final static byte[] NULL_KEY = new byte[64];

    /**
     * Reads the byte value of the settings record keyed "scheduleEncryptBytes" while the cache
     * still matches NULL_KEY, and keeps the result in the static field so later calls skip the
     * Realm query.
     */
    public byte[] getEncryptKey() {
        if (Arrays.equals(NULL_KEY, encryptKey)) {
            try (Realm realm = Realm.getDefaultInstance()) {
                SettingRealm settingRealm = realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst();
                encryptKey = settingRealm.getByteValue();
            }
        }
        return encryptKey;
    }

    /**
     * Error overlay for network failures. It clears the loading layer and the keyboard first, then
     * shows the NO_801307 descriptor with a single button that closes it.
     */
    public void showNetworkError() {
        hideLoading();
        hideKeyboard();
        showOverlay(OVERLAY.NO_801307, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlayButtonOne();
            }
        });
    }

    /**
     * The dismiss button hides single-button overlays both in the activity and under rootView,
     * since showOverlay placed this one under rootView.
     */
    public void showNetworkError(View rootView) {
        hideLoading();
        hideKeyboard();
        showOverlay(rootView, OVERLAY.NO_801307, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlayButtonOne();
                hideOverlayButtonOne(rootView);
            }
        });
    }

    /**
     * Lets the caller supply the button handler. With one listener the overlay has a single
     * button, and closing it becomes the caller's job.
     */
    public void showNetworkError(View.OnClickListener event) {
        hideLoading();
        hideKeyboard();
        showOverlay(OVERLAY.NO_801307, event);
    }

    public void showNetworkError(View rootView, View.OnClickListener event) {
        hideLoading();
        hideKeyboard();
        showOverlay(rootView, OVERLAY.NO_801307, event);
    }

    /**
     * Sets IntroBlankActivity.isFinishApp before restarting, so the blank intro screen started by
     * restartApp can read the flag.
     */
    public void finishApp() {
        IntroBlankActivity.isFinishApp = true;
        restartApp();
    }

    /**
     * Clears the whole task: it finishes this activity and the ones below it, then starts
     * IntroBlankActivity in a fresh task. If any step throws, RestartActivity is started from the
     * application context instead.
     */
    public void restartApp() {
        try {
            setResult(Activity.RESULT_CANCELED);
            finishAffinity();
            startActivity(new Intent(this, IntroBlankActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            ));
            finish();
        } catch (Exception e) {
            LOG.e(e);
            startActivity(new Intent(App.getAppContext(), RestartActivity.class));
        }
    }


    /**
     * Unregisters the receiver; the IllegalArgumentException the platform throws for a receiver
     * that is not registered is logged only as a warning.
     */
    public void removeBR(BroadcastReceiver r) {
        try {
            unregisterReceiver(r);
        } catch (IllegalArgumentException e) {
            LOG.w(e.getMessage());
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Turns the "error" object of a response into four string resource ids, in the order title,
     * content, button, toast. Each field value is resolved as a resource name with getIdentifier,
     * and a missing field or unknown name leaves 0 in that slot. A response without an "error"
     * object throws. The keyboard and loading layer are hidden as a side effect.
     */
    protected int[] serviceIssue_byInt(@NonNull JsonObject json, @NonNull JsonArray resHeaders) {
        hideKeyboard();
        hideLoading();
        JsonObject errorObject = json.get("error").getAsJsonObject();
        int title = 0, content = 0, btn = 0, toast = 0;
        try {
            title = (getResources().getIdentifier(errorObject.get("title").getAsString(), "string", getPackageName()));
        } catch (Exception ex) {
            LOG.w(ex);
        }
        try {
            content = (getResources().getIdentifier(errorObject.get("content").getAsString(), "string", getPackageName()));
        } catch (Exception ex) {
            LOG.w(ex);
        }
        try {
            btn = (getResources().getIdentifier(errorObject.get("btn").getAsString(), "string", getPackageName()));
        } catch (Exception ex) {
            LOG.w(ex);
        }
        try {
            toast = (getResources().getIdentifier(errorObject.get("toast").getAsString(), "string", getPackageName()));
        } catch (Exception ex) {
            LOG.w(ex);
        }

        int[] responseIds = new int[4];
        responseIds[0] = title;
        responseIds[1] = content;
        responseIds[2] = btn;
        responseIds[3] = toast;
        return responseIds;
    }

    /**
     * String counterpart of the method above: each slot holds the field text, or "" when the field
     * is absent, in the same order.
     */
    protected String[] serviceIssue_byString(@NonNull JsonObject json, @NonNull JsonArray resHeaders) {
        hideKeyboard();
        hideLoading();
        JsonObject errorObject = json.get("error").getAsJsonObject();
        String title = "", content = "", btn = "", toast = "";
        try {
            title = errorObject.get("title").getAsString();
        } catch (Exception ex) {
            LOG.w(ex);
        }
        try {
            content = errorObject.get("content").getAsString();
        } catch (Exception ex) {
            LOG.w(ex);
        }
        try {
            btn = errorObject.get("btn").getAsString();
        } catch (Exception ex) {
            LOG.w(ex);
        }
        try {
            toast = errorObject.get("toast").getAsString();
        } catch (Exception ex) {
            LOG.w(ex);
        }

        String responseIds[] = new String[4];
        responseIds[0] = title;
        responseIds[1] = content;
        responseIds[2] = btn;
        responseIds[3] = toast;
        return responseIds;
    }

    /**
     * Shows a 406 error. If "is_code" is true, the fields name string resources; if false, they
     * are literal text. Title, content and button together give the titled overlay, content and
     * button alone give the untitled one, and anything less shows no overlay. A toast is shown
     * independently whenever its field is present.
     */
    public void showServerResponse_when406(@NonNull JsonObject json, @NonNull JsonArray resHeaders) {
        JsonObject errorObject = json.get("error").getAsJsonObject();
        if (errorObject.get("is_code").getAsBoolean()) {
            int[] ids = serviceIssue_byInt(json, resHeaders);
            int titleId = ids[0], contentId = ids[1], btnId = ids[2], toastId = ids[3];

            if (0 < titleId && 0 < contentId && 0 < btnId) {
                showOverlayButtonOne(titleId, contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                    }
                });
            } else if (0 < contentId && 0 < btnId) {
                showOverlayButtonOne(contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                    }
                });
            }
            if (0 < toastId) {
                TOAST.show(toastId);
            }
        } else {
            String ids[] = serviceIssue_byString(json, resHeaders);
            String titleId = ids[0], contentId = ids[1], btnId = ids[2], toastId = ids[3];

            if (0 < titleId.length() && 0 < contentId.length() && 0 < btnId.length()) {
                showOverlayButtonOne(titleId, contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                    }
                });
            } else if (0 < contentId.length() && 0 < btnId.length()) {
                showOverlayButtonOne(contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                    }
                });
            }
            if (0 < toastId.length()) {
                TOAST.show(toastId);
            }
        }
    }

    /**
     * Root variant: both the overlay and its dismiss act on views under root.
     */
    public void showServerResponse_when406(View root, @NonNull JsonObject json, @NonNull JsonArray resHeaders) {
        JsonObject errorObject = json.get("error").getAsJsonObject();
        if (errorObject.get("is_code").getAsBoolean()) {
            int[] ids = serviceIssue_byInt(json, resHeaders);
            int titleId = ids[0], contentId = ids[1], btnId = ids[2], toastId = ids[3];

            if (0 < titleId && 0 < contentId && 0 < btnId) {
                showOverlayButtonOne(root, titleId, contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne(root);
                    }
                });
            } else if (0 < contentId && 0 < btnId) {
                showOverlayButtonOne(root, contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne(root);
                    }
                });
            }
            if (0 < toastId) {
                TOAST.show(toastId);
            }
        } else {
            String ids[] = serviceIssue_byString(json, resHeaders);
            String titleId = ids[0], contentId = ids[1], btnId = ids[2], toastId = ids[3];

            if (0 < titleId.length() && 0 < contentId.length() && 0 < btnId.length()) {
                showOverlayButtonOne(root, titleId, contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne(root);
                    }
                });
            } else if (0 < contentId.length() && 0 < btnId.length()) {
                showOverlayButtonOne(root, contentId, btnId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne(root);
                    }
                });
            }
            if (0 < toastId.length()) {
                TOAST.show(toastId);
            }
        }
    }


    /**
     * Logs the message and stores it as a LogRealm row in one transaction. If the table then holds
     * more than 2000 rows, all of them are deleted, including the new one, so the 2001st save
     * leaves the table empty.
     */
    public void logSave(String msg) {
        LOG.e(msg);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.insertOrUpdate(new LogRealm().setMsg(msg));
            if (2000 < realm.where(LogRealm.class).findAll().size()) {
                realm.delete(LogRealm.class);
            }
            realm.commitTransaction();
        }
    }

    /**
     * Below 10000 it formats with two decimals using separators for the member's language; for
     * example, 1234.5 with "en" gives "1,234.50". At 10000 or above it rounds and delegates to
     * LocalizeNumber, so 12345.6 is formatted as 12346.
     */
    public String twoPointDecimalFormat(double revalue) {
        if (10000 > revalue) {
            String locale = getSignedMemberLocale().replaceAll("-", "_");
            String localeSplit[] = locale.split("_");
            String languageCode = localeSplit[0];

            DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(new Locale(languageCode));
            return new DecimalFormat("#,##0.00", decimalFormatSymbols).format(revalue);
        } else {
            return LocalizeNumber.withFormat((long) Math.round(revalue));
        }
    }


    /**
     * reSiginin_when401
     */
    public static long lastReSigninSuccessTime = -1;

    /**
     * Pairs the success and failure callbacks of a caller that waits while another re-sign-in
     * runs.
     */
    private class ResigninReqDT {
        final Runnable SUCCESS_RUNNABLE, FAIL_RUNNABLE;

        ResigninReqDT(Runnable success, Runnable fail) {
            this.SUCCESS_RUNNABLE = success;
            this.FAIL_RUNNABLE = fail;
        }
    }

    /**
     * Static, so one re-sign-in runs at a time across all activities. It is set before the Cognito
     * call and cleared on Cognito success or failure and on the retry-limit path.
     */
    private static boolean isDoing_reSiginin_when401 = false;
    /**
     * Limit for consecutive attempts; also the minimum number of recorded successes before the
     * burst check in onSuccess applies.
     */
    private final int RESIGNIN_MAX_TRY_COUNT = 5;
    /**
     * Counts attempts since the last success. It is shared statically and reset to 0 on success or
     * when the limit is hit.
     */
    private static int reSignin_tryCount = 0;
    /**
     * Callers that arrived while a re-sign-in was running. They are drained with their success
     * callbacks on success, or with their failure callbacks when the retry limit is reached.
     */
    private static ArrayList<ResigninReqDT> resigninQueue;
    /**
     * Timestamps of successful re-sign-ins made through this activity instance; the list is
     * cleared only on the retry-limit path.
     */
    private ArrayList<Long> reSignin_successTimeList = new ArrayList<>();

    /**
     * Resets the static re-sign-in state without running any queued callback, so queued requests
     * are dropped.
     */
    public static void initResigninQueue() {
        isDoing_reSiginin_when401 = false;
        reSignin_tryCount = 0;
        if (null != resigninQueue) {
            resigninQueue.clear();
        }
    }

    /**
     * Renews the session after a 401 by signing in again with the stored email and password. The
     * first caller starts the Cognito request, and callers that arrive meanwhile are queued and
     * resolved with it. Failures other than bad credentials or too many attempts retry
     * recursively, and the fifth consecutive call fails both the caller and all queued callers. A
     * missing member or empty credentials restart the app, except on the lock screen.
     */
    public void reSiginin_when401(Runnable success, Runnable fail) {
        LOG.d("reSiginin_when401");
        if (null == resigninQueue) {
            resigninQueue = new ArrayList<>();
        }
        if (null == cognitoUserPool) {
            cognitoUserPool = GetSignedMember.getCognitoUserPool();
        }
        // Forces a fresh read so that the password and tokens used below match what is stored.
        refreshSignedMember();
        MemberRealm member = getSignedMember();
        if (null == member) {
            if (this instanceof LockScreenSlideActivity) {

            } else {
                restartApp();
            }
            return;
        }


        // Records the flag, try count and queue size before any branch is taken, so each call
        // leaves a trace.
        LogRealmFunction.saveLogRealm("w401 : " + isDoing_reSiginin_when401 + " , tc : " + reSignin_tryCount + " , qs : " + resigninQueue.size());

        // Queueing happens after the member check, so a queued caller still causes a restart when
        // no member exists.
        if (isDoing_reSiginin_when401) {
            resigninQueue.add(new ResigninReqDT(success, fail));
            return;
        }

        isDoing_reSiginin_when401 = true;
        reSignin_tryCount++;

        // Example: four failed attempts retried in a row leave the count at 4. The next call
        // raises it to 5, resets it to 0, clears the flag and the success times, and runs every
        // queued failure callback before the caller's own.
        if (RESIGNIN_MAX_TRY_COUNT <= reSignin_tryCount) {
            reSignin_tryCount = 0;

            isDoing_reSiginin_when401 = false;
            if (null != resigninQueue) {
                // The queue is copied and cleared before the callbacks run, so a callback that
                // queues a new request does not change the list being iterated.
                ArrayList<ResigninReqDT> failedQueue = new ArrayList<>(resigninQueue);
                resigninQueue.clear();
                for (ResigninReqDT failedReq : failedQueue) {
                    if (null != failedReq.FAIL_RUNNABLE) {
                        failedReq.FAIL_RUNNABLE.run();
                    }
                }
            }
            if (null != reSignin_successTimeList) {
                reSignin_successTimeList.clear();
            }
            if (null != fail) {
                fail.run();
            }
            return;
        }

        String EMAIL = member.getEmail();
        String PW = member.getPassword();

        if (null == EMAIL || "".equals(EMAIL) || null == PW || "".equals(PW)) {
            if (this instanceof LockScreenSlideActivity) {

            } else {
                restartApp();
            }
            return;
        }


        // getSessionInBackground completes through this handler: Cognito first asks for
        // credentials, then reports success or failure. EMAIL and PW are captured for these
        // callbacks.
        cognitoUserPool.getUser(EMAIL).getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                // The push token comes from Firebase, falling back to the copy stored in SP when
                // Firebase returns none. It is sent with auto_login "1" as validation data
                // alongside the stored password.
                String token = FirebaseInstanceId.getInstance().getToken();
                if (null == token || "".equals(token)) {
                    token = SP.instance.getFirebaseToken(AppbaseActivity.this);
                }
                Map<String, String> validationData = new HashMap<>();
                validationData.put("push_key", token);
                validationData.put("auto_login", "1");
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(userId, PW, validationData);
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                authenticationContinuation.continueTask();
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {
                    LOG.e("testNEW_PASSWORD_REQUIRED");
                }
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            }

            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {

                if (null == reSignin_successTimeList) {
                    reSignin_successTimeList = new ArrayList<>();
                }
                // Each success is timestamped; lastReSigninSuccessTime is the public static copy
                // of the latest one.
                lastReSigninSuccessTime = System.currentTimeMillis();
                reSignin_successTimeList.add(System.currentTimeMillis());

                // Burst guard: once five or more successes are recorded and the newest is less
                // than 10 seconds after the third-newest, it forces the retry limit and re-enters,
                // which fails this caller and the queue. Example: successes at 0, 1, 2, 3 and 4
                // seconds give 4000 - 2000 = 2000 ms, so the guard trips.
                if (RESIGNIN_MAX_TRY_COUNT <= reSignin_successTimeList.size() &&
                        10000 > (reSignin_successTimeList.get(reSignin_successTimeList.size() - 1) - reSignin_successTimeList.get(reSignin_successTimeList.size() - 3))) {
                    isDoing_reSiginin_when401 = false;
                    reSignin_tryCount = RESIGNIN_MAX_TRY_COUNT;
                    reSiginin_when401(success, fail);
                    return;
                }
                // A normal success resets the attempt count, so the next 401 starts from zero.
                reSignin_tryCount = 0;

                // The tokens and user name from the new session are written, in one transaction,
                // onto the stored member matched by EMAIL, together with the current string
                // resource locale.
                cognitoUserSession = userSession;
                StringResourceRealm stringResource = getStringResource();
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.beginTransaction();
                    MemberRealm member = realm.where(MemberRealm.class).equalTo("email", EMAIL).findFirst();
                    member.setAwsCognitoAccessToken(cognitoUserSession.getAccessToken().getJWTToken());
                    member.setAwsCognitoRefreshToken(cognitoUserSession.getRefreshToken().getToken());
                    member.setAwsCognitoIdToken(cognitoUserSession.getIdToken().getJWTToken());
                    member.setAwsCognitoUserName(cognitoUserSession.getUsername());
                    member.setLocale(stringResource.getLocale());
                    realm.insertOrUpdate(member);
                    realm.commitTransaction();
                }
                // Both the static cache here and AppbaseService's copy are refreshed, so later
                // requests use the new access token.
                refreshSignedMember();//메모리에도 저장
                AppbaseService.refreshSignedMember();

                try {
                    // Logs the auth_time, exp and iat fields of the JSON that Api.getJson returns
                    // for the access token. Failures here are only logged and do not change the
                    // outcome.
                    String result = Api.getJson(cognitoUserSession.getAccessToken().getJWTToken());
                    JsonObject jsonObject = (JsonObject) new JsonParser().parse(result);
                    LogRealmFunction.saveLogRealm(System.currentTimeMillis() + " : aei[ "
                            + jsonObject.get("auth_time") + " , "
                            + jsonObject.get("exp") + " , "
                            + jsonObject.get("iat") + " ]"
                    );
                } catch (Exception e) {
                    LOG.e(e);
                }

                // The flag is cleared before the callbacks run, so a callback that hits another
                // 401 starts a new re-sign-in instead of being queued. Queued callers are resolved
                // after this caller, in arrival order. If any callback throws, the app restarts.
                isDoing_reSiginin_when401 = false;
                try {
                    if (null != success) {
                        success.run();
                    }
                    if (null != resigninQueue && 0 < resigninQueue.size()) {
                        ArrayList<ResigninReqDT> doneQueue = new ArrayList<>(resigninQueue);
                        resigninQueue.clear();
                        for (ResigninReqDT resigninReqDT : doneQueue) {
                            if (null != resigninReqDT.SUCCESS_RUNNABLE) {
                                resigninReqDT.SUCCESS_RUNNABLE.run();
                            }
                        }
                    }
                } catch (Exception e) {
                    LOG.e(e);
                    restartApp();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Logs the failure with the current attempt count, then clears the flag.
                logSave("activity cognitoUserPool.getUser(" + EMAIL + ").getSessionInBackground reSignin_tryCount : " + reSignin_tryCount + "activity authenticationHandler onFailure : " + e.getMessage());
                isDoing_reSiginin_when401 = false;
                // Messages mentioning exceeded attempts or a wrong username or password restart
                // the app. Any other error retries, and each retry counts toward the limit.
                if (e.getMessage().contains("attempts exceeded") ||
                        e.getMessage().contains("username or password")) {
                    restartApp();
                } else {
                    reSiginin_when401(success, fail);
                }
            }
        });
    }

    /**
     * reSiginin_when401 END
     */

    public void setProfileImage(ImageView imageView, int drawableMale, int drawableFemale) {
        // Convenience overload that passes no Glide listener.
        setProfileImage(imageView, drawableMale, drawableFemale, null);
    }

    /**
     * Timestamp used as the Glide cache signature for the profile image. It is set once on first
     * use, so the same URL keeps its cached image until this value changes.
     */
    public static long profileSignature = 0l;

    public void setProfileImage(ImageView imageView, int drawableMale, int drawableFemale, RequestListener requestHandler) {
        if (0l >= profileSignature) {
            profileSignature = System.currentTimeMillis();
        }
        int drawable;
        // Any gender value other than Const.GENDER.male.NO selects the female placeholder. Both
        // the gender read and the URL read need a signed member.
        if (Const.GENDER.male.NO != getSignedMember().getGender()) {
            drawable = drawableFemale;
        } else {
            drawable = drawableMale;
        }
        try {
            // circleCropTransform crops the image to a circle. The chosen drawable serves as both
            // placeholder and error image, and the MediaStoreSignature built from profileSignature
            // is part of the cache key.
            Glide.with(
                    this
            )
                    .load(getSignedMember().getProfileImage_urlAddress())
                    .apply(
                            RequestOptions
                                    .circleCropTransform()
                                    .placeholder(drawable)
                                    .error(drawable)
                                    .signature(
                                            new MediaStoreSignature(
                                                    "image/jpeg",
                                                    profileSignature,
                                                    0
                                            )
                                    )
                    )
                    .listener(requestHandler)
                    .into(imageView);
        } catch (Exception e) {
            LOG.e(e);
        }
    }


    /**
     * request update zone info
     */
    protected void reqUpdate_zoneinfo() {
        // Sends the device time zone ID to the server. It returns without making a request when
        // there is no signed member or no access token.
        try {
            MemberRealm signedMember = getSignedMember();
            if (null == signedMember) {
                return;
            }
            String accessToken = signedMember.getAwsCognitoAccessToken();
            if (null == accessToken || 0 >= accessToken.length()) {
                return;
            }
            // Uses the time zone of a fresh Calendar, for example "Europe/Paris", as the body
            // {"zoneinfo": id}.
            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            String zoneinfo = timeZone.getID();

            JsonObject request = new JsonObject();
            request.addProperty("zoneinfo", zoneinfo);

            // PUT to the main domain path for the zoneinfo attribute, with the raw access token as
            // Authorization. Only 499, 503 and 505 responses trigger handling; all other status
            // groups, including 401 and 406, are ignored.
            Network.request.byPut(
                    new Netback() {
                        @Override
                        public void res100s(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {}

                        @Override
                        public void res200s(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {}

                        @Override
                        public void res300s(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {}

                        @Override
                        public void res400s(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {}

                        @Override
                        public void res499(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {
                            showForcedSignout_499Dialog();
                        }

                        @Override
                        public void res500s(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {
                        }

                        @Override
                        public void res503(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {
                            res503_serverUnderstructure(finalResponse, finalHeader);
                        }

                        @Override
                        public void res505(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {
                            res505_forcedUpdate(finalResponse, finalHeader);
                        }

                        @Override
                        public void res401(@NonNull JsonObject json, @NonNull JsonArray resHeaders) {
                        }

                        @Override
                        public void res406(@NonNull JsonObject finalResponse, @NonNull JsonArray finalHeader) {
                        }

                    },
                    Api.getMainDomain() + "/user/attributes/" + "zoneinfo",
                    new StringBuilder().append(request.toString())
            )
                    .setHeader("Authorization", accessToken)
                    .start();
        } catch (Exception e) {
            LOG.e(e);
        }
    }


    /**
     * Kept so that repeated 499 responses reuse one dialog instead of stacking new ones.
     */
    private ForcedSignout_499Dialog forcedSignout_499Dialog;

    /**
     * Signs the member out first, then shows the forced sign-out dialog. It reuses an existing
     * instance and does nothing if that instance is already visible.
     */
    public void showForcedSignout_499Dialog() {
        MemberSignoutHelper.signout(this);

        try {
            if (null != forcedSignout_499Dialog && forcedSignout_499Dialog.isShowing()) {

            } else if (null != forcedSignout_499Dialog && !forcedSignout_499Dialog.isShowing()) {
                forcedSignout_499Dialog.show();
            } else {
                forcedSignout_499Dialog = new ForcedSignout_499Dialog(this);
                forcedSignout_499Dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            // A BadTokenException, raised when the dialog's window cannot be attached, leads to
            // one retry with a fresh dialog; if that also fails, the app restarts.
            LOG.w(e);
            try {
                forcedSignout_499Dialog = new ForcedSignout_499Dialog(this);
                forcedSignout_499Dialog.show();
            } catch (Exception ex) {
                LOG.e(ex);
                restartApp();
            }
        }
    }

    /**
     * 503 응답 시 서버 점검 다이얼로그를 띄운다.
     */
    private ServerUnderstructure_503Dialog serverUnderstructure_503Dialog;

    /**
     * Builds the maintenance dialog's texts from the error object, resolving resource names or
     * taking literal text as showServerResponse_when406 does; the title stays null when only
     * content and button exist. A dialog that already exists is shown again with the texts it was
     * first built with, so the new texts are used only when the instance is created.
     */
    public void res503_serverUnderstructure(@NonNull JsonObject json, @NonNull JsonArray resHeader) {
        String title = null, content = null, btn = null;
        JsonObject errorObject = json.get("error").getAsJsonObject();
        if (errorObject.get("is_code").getAsBoolean()) {
            int[] ids = serviceIssue_byInt(json, resHeader);
            int titleId = ids[0], contentId = ids[1], btnId = ids[2], toastId = ids[3];

            if (0 < titleId && 0 < contentId && 0 < btnId) {
                title = SRMapper.instance.getStringValue(this, titleId);
                content = SRMapper.instance.getStringValue(this, contentId);
                btn = SRMapper.instance.getStringValue(this, btnId);
            } else if (0 < contentId && 0 < btnId) {
                content = SRMapper.instance.getStringValue(this, contentId);
                btn = SRMapper.instance.getStringValue(this, btnId);
            }
            if (0 < toastId) {
                TOAST.show(toastId);
            }
        } else {
            String ids[] = serviceIssue_byString(json, resHeader);
            String existTitle = ids[0], existContent = ids[1], existBtn = ids[2], existToast = ids[3];

            if (0 < existTitle.length() && 0 < existContent.length() && 0 < existBtn.length()) {
                title = existTitle;
                content = existContent;
                btn = existBtn;
            } else if (0 < existContent.length() && 0 < existBtn.length()) {
                content = existContent;
                btn = existBtn;
            }
            if (0 < existToast.length()) {
                TOAST.show(existToast);
            }
        }


        try {
            if (null != serverUnderstructure_503Dialog && serverUnderstructure_503Dialog.isShowing()) {

            } else if (null != serverUnderstructure_503Dialog && !serverUnderstructure_503Dialog.isShowing()) {
                serverUnderstructure_503Dialog.show();
            } else {
                serverUnderstructure_503Dialog = new ServerUnderstructure_503Dialog(this, title, content, btn);
                serverUnderstructure_503Dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            // A window token error is only logged. Other errors lead to one more attempt to create
            // or show the dialog, and if that fails the activity finishes.
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
            try {
                if (null == serverUnderstructure_503Dialog) {
                    serverUnderstructure_503Dialog = new ServerUnderstructure_503Dialog(this, title, content, btn);
                }
                if (serverUnderstructure_503Dialog.isShowing()) {

                } else {
                    serverUnderstructure_503Dialog.show();
                }
            } catch (Exception noShow) {
                LOG.e(e);
                finish();
            }
        }

    }

    /**
     * 505 응답 시 강제 업데이트 다이얼로그를 띄운다.
     */
    private ForcedUpdate_505Dialog forcedUpdate_505Dialog;

    /**
     * Same text and dialog handling as res503_serverUnderstructure, applied to the forced update
     * dialog.
     */
    public void res505_forcedUpdate(@NonNull JsonObject json, @NonNull JsonArray resHeader) {
        String title = null, content = null, btn = null;
        JsonObject errorObject = json.get("error").getAsJsonObject();
        if (errorObject.get("is_code").getAsBoolean()) {
            int[] ids = serviceIssue_byInt(json, resHeader);
            int titleId = ids[0], contentId = ids[1], btnId = ids[2], toastId = ids[3];

            if (0 < titleId && 0 < contentId && 0 < btnId) {
                title = SRMapper.instance.getStringValue(this, titleId);
                content = SRMapper.instance.getStringValue(this, contentId);
                btn = SRMapper.instance.getStringValue(this, btnId);
            } else if (0 < contentId && 0 < btnId) {
                content = SRMapper.instance.getStringValue(this, contentId);
                btn = SRMapper.instance.getStringValue(this, btnId);
            }
            if (0 < toastId) {
                TOAST.show(toastId);
            }
        } else {
            String ids[] = serviceIssue_byString(json, resHeader);
            String existTitle = ids[0], existContent = ids[1], existBtn = ids[2], existToast = ids[3];

            if (0 < existTitle.length() && 0 < existContent.length() && 0 < existBtn.length()) {
                title = existTitle;
                content = existContent;
                btn = existBtn;
            } else if (0 < existContent.length() && 0 < existBtn.length()) {
                content = existContent;
                btn = existBtn;
            }
            if (0 < existToast.length()) {
                TOAST.show(existToast);
            }
        }

        try {
            if (null != forcedUpdate_505Dialog && forcedUpdate_505Dialog.isShowing()) {

            } else if (null != forcedUpdate_505Dialog && !forcedUpdate_505Dialog.isShowing()) {
                forcedUpdate_505Dialog.show();
            } else {
                forcedUpdate_505Dialog = new ForcedUpdate_505Dialog(this, title, content, btn);
                forcedUpdate_505Dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
            try {
                if (null == forcedUpdate_505Dialog) {
                    forcedUpdate_505Dialog = new ForcedUpdate_505Dialog(this, title, content, btn);
                }
                if (forcedUpdate_505Dialog.isShowing()) {
                    return;
                }
                forcedUpdate_505Dialog.show();
            } catch (Exception ex) {
                LOG.e(e);
                finish();
            }
        }


    }

    /**
     * Returns true only when the locale_mirror_flip integer resource equals 180.
     */
    public boolean isRtl() {
        if (180 == getResources().getInteger(R.integer.locale_mirror_flip)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Placeholder listeners for overlay backdrops. Returning false leaves the touch to normal
     * handling, and the empty click listener makes the backdrop clickable so that it consumes
     * taps.
     */
    public View.OnTouchListener dummyTouch = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    public View.OnClickListener dummyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Inner receiver, so it can call the activity's showForcedSignout_499Dialog. An intent without
     * the extra, or with the extra set to false, is ignored.
     */
    public class AppbaseActivityBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("showForcedSignout_499Dialog", false)) {
                showForcedSignout_499Dialog();
            }
        }
    }

    /**
     * resume , pause
     */
    @Override
    protected void onResume() {
        // Logs a SELECT_CONTENT event with the activity's canonical name as item id and the
        // lifecycle step as item name; onPause logs the same event with "onPause".
        super.onResume();
        if (null != mFirebaseAnalytics) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getClass().getCanonicalName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onResume");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mFirebaseAnalytics) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getClass().getCanonicalName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onPause");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when a receiver was registered in onCreate.
        super.onDestroy();
        if (null != appbaseActivityBR) {
            removeBR(appbaseActivityBR);
        }
    }

    /**
     * For each denied permission that the system will no longer ask about, a two-button overlay
     * offers the app settings screen. The loop stops at the first such permission, so at most one
     * overlay appears. Permissions denied without that state are only logged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0, length = permissions.length; i < length; ++i) {
            String permission = permissions[i];
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    // '다시 묻지 않음' 상태이면 앱 설정 화면으로 안내한다.
                    showOverlayButtonTwo(R.string.SVL00006, R.string.SUIN0006, R.string.SUIN0007, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideOverlayButtonTwo();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideOverlayButtonTwo();
                            try {
                                // Opens this app's details page; if no activity handles that
                                // screen, it falls back to the general application settings list.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                LOG.d("denied without 'dont ask'");
            }
        }

        // Continues only when nothing was denied. Request code 8843 launches the mobile number
        // change screen from the first MemberProfileFragment found, passing its current mobile
        // text; 2390 asks that fragment to open its photo picker. If no such fragment is attached,
        // nothing happens.
        if (!ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
            if (8843 == requestCode) {
                Fragment target = null;
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof MemberProfileFragment) {
                        target = f;
                        break;
                    }
                }
                if (null != target && null != ((MemberProfileFragment) target).mpf_tv_mobile) {
                    // Launched from the fragment with the same request code, so the result is
                    // delivered to that fragment's onActivityResult.
                    target.startActivityForResult(
                            new Intent(this, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeMobileFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_CURRENT_MOBILE_NO", ((MemberProfileFragment) target).mpf_tv_mobile.getText())
                            ,
                            8843
                    );
                }
            } else if (2390 == requestCode) {
                Fragment target = null;
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof MemberProfileFragment) {
                        target = f;
                        break;
                    }
                }
                if (null != target) {
                    ((MemberProfileFragment) target).startPhotoPickerActivity();
                }
            }
        }
    }

    /**
     * Returns the free space on the external storage directory in whole megabytes, rounded down.
     * Example: 4096-byte blocks with 262144 available give 1073741824 bytes, and dividing by
     * 1048576 gives 1024.
     */
    public long checkRemainingSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        long megAvailable = bytesAvailable / 1048576;
        return megAvailable;
    }

    /**
     * Returns the default Realm. If opening it throws, it logs the error and opens a Realm built
     * with deleteRealmIfMigrationNeeded, which discards stored data when the schema needs
     * migrating. The caller owns the returned instance and must close it.
     */
    public Realm getDefaultRealm() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            logSave("getRealm() " + e.getMessage());
            RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded()
                    .build();
            realm = Realm.getInstance(realmConfiguration);
        }
        if (null == realm) {
            restartApp();
        }
        return realm;
    }
}
