/*
 * Runs the splash stage of startup: after an optional Play services check, it stores push-launch
 * extras, binds LanguageService and follows a chain of callbacks. The connection callback asks for
 * the supported language list. languageListHandler passes the list to resSupportedLanguageList,
 * which either asks the service to download string resources or goes straight to checkMemberList,
 * and languageDownloadHandler resumes at checkMemberList on success. checkMemberList ends the
 * splash by starting home, member sign-in or the intro sign-in screen. A failed list or download
 * shows a one-button overlay whose click rebinds the service and restarts the chain.
 */
package com.sv.svl.l.intro;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

import androidbase.log.LOG;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.language.LanguageService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.dt.SupportedLanguageDT;
import com.sv.svl.l.appcommon.push.PushType;
import com.sv.svl.l.appcommon.service.MyFirebaseMessagingService;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.member.MemberSigninActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class IntroSplashActivity extends AppbaseActivity {

    /**
     * Non-null only while bound; cleared on disconnect and on unbind, and resSupportedLanguageList
     * checks it before use.
     */
    private LanguageService languageService;
    /**
     * Every successful bind, the first or a retry, requests the language list at once, so
     * rebinding restarts the whole flow.
     */
    private ServiceConnection languageServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LanguageService.LanguageServiceBinder binder = (LanguageService.LanguageServiceBinder) service;
            languageService = binder.getService();
            languageService.languageList(languageListHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            languageService = null;
        }
    };

    /**
     * A null message, a null obj or a what of -1 counts as failure; anything else is cast to a
     * list of SupportedLanguageDT. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler languageListHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (null == msg || null == msg.obj || -1 == msg.what) {
                showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        hideOverlayButtonOne();
                        // language service 재연결 후 재시도
                        unbind_languageService();
                        bind_languageService();
                    }
                });
            } else {
                ArrayList<SupportedLanguageDT> languageList = (ArrayList<SupportedLanguageDT>) msg.obj;
                resSupportedLanguageList(languageList);
            }

            return false;
        }
    });

    /**
     * Only a what of 12 moves on to the member check; any other value shows the same retry overlay
     * as a failed list request.
     */
    private Handler languageDownloadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            if (12 == message.what) {
                checkMemberList();
            } else {
                showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        hideOverlayButtonOne();
                        // language service 재연결 후 재시도
                        unbind_languageService();
                        bind_languageService();
                    }
                });
            }

            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        // On API 21 and later, each inset dispatch to the decor view writes the top and bottom
        // system window insets through SP, and the insets pass on unchanged.
        if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().getRootView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                    SP.instance.setDevice_titleBarHeight(IntroSplashActivity.this, windowInsetsCompat.getSystemWindowInsetTop());
                    SP.instance.setDevice_navigationBarHeight(IntroSplashActivity.this, windowInsetsCompat.getSystemWindowInsetBottom());
                    return windowInsetsCompat;
                }
            });
        }

        super.onCreate(savedInstance);
        setContentView(R.layout.intro_splash_activity);

        // When the flag from IntroBlankActivity is true, the Play services check runs first and the
        // splash goes on only when Play services are available.
        boolean isPlayStoreUpdateRequired = getIntent().getBooleanExtra("isPlayStoreUpdateRequired", false);
        LOG.d("isPlayStoreUpdateRequired : " + isPlayStoreUpdateRequired);
        // Short-circuit: with the flag false, chkPlayServices is never called; with it true, the
        // rest runs only on SUCCESS, otherwise onCreate ends without binding the service.
        if (!isPlayStoreUpdateRequired || chkPlayServices()) {
            // from Push
            Intent intent = getIntent();
            if (null != intent) {
                // Each push flag is read under its enum constant's name and is false when absent;
                // the url is null when absent. Writing these static fields replaces whatever an
                // earlier launch left there.
                HomeActivity.isFromPush_friend_invite = intent.getBooleanExtra(PushType.sl_friend_invite.name(), false);
                HomeActivity.isFromPush_announce = intent.getBooleanExtra(PushType.sl_announce.name(), false);
                HomeActivity.isFromPush_point_to_ec = intent.getBooleanExtra(PushType.sl_point_to_ec.name(), false);
                HomeActivity.isFromPush_exchange = intent.getBooleanExtra(PushType.sl_exchange.name(), false);
                HomeActivity.isFromPush_webview = intent.getBooleanExtra(PushType.sl_webview.name(), false);
                HomeActivity.isFromPush_webview_url = intent.getStringExtra("url");

            }

            // binding language service
            bind_languageService();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on each splash entry that passes the check.
            notificationManager.cancel(MyFirebaseMessagingService.FORCED_SIGNOUT_NOTIFICATION_ID);
        }
    }

    /**
     * Picks the language to use and decides whether string resources must be downloaded first. The
     * device locale is turned from, for example, "ko_KR" into "ko-KR" to match the LOCALE format.
     */
    private void resSupportedLanguageList(ArrayList<SupportedLanguageDT> languageList) {
        // 현재 단말 언어 추출
        String localeValue = getResources().getConfiguration().locale.toString();
        localeValue = localeValue.replaceAll("_", "-");
        refreshStringResource();

        // 단말과 동일한 언어가 있는경우 선택,
        // 없을경우 US 선택,
        // 최종 없을경우 첫번째 항목
        SupportedLanguageDT targetLanguage = null;
        SupportedLanguageDT resLanguage = null;

        // There is no break, so with duplicate LOCALE values the last match wins, for both the
        // device pick and the stored-resource pick.
        for (SupportedLanguageDT language : languageList) {
            if (language.LOCALE.equals(localeValue)) {
                targetLanguage = language;
            }
            // resLanguage is the list entry for the locale of the string resources already held,
            // so its VERSION_NO can be compared with the held version.
            if (null != getStringResource() && language.LOCALE.equals(getStringResource().getLocale())) {
                resLanguage = language;
            }
        }

        if (null == targetLanguage) {
            for (SupportedLanguageDT language : languageList) {
                // Fallback to US English: Locale.US gives "en_US", compared here as "en-US".
                if (language.LOCALE.equals(Locale.US.toString().replaceAll("_", "-"))) {
                    targetLanguage = language;
                    break;
                }
            }
        }
        if (null == targetLanguage) {
            try {
                // An empty list makes get(0) throw, and the app restarts instead of continuing.
                targetLanguage = languageList.get(0);
            } catch (Exception e) {
                restartApp();
                return;
            }
        }

        // The service may have disconnected between the list request and this reply.
        if (null == languageService) {
            restartApp();
            return;
        }

        // With no held resources, or a held locale missing from the list, the device-based pick is
        // downloaded. The update branch instead re-downloads the held language.
        if (null == resLanguage || null == getStringResource()) {
            // download
            languageService.downloadStringResource(targetLanguage, languageDownloadHandler);
        } else {
            // Example: VERSION_NO 25 with held version 14 gives 11, at least 10, so it downloads.
            // VERSION_NO 20 with held version 14 gives 6, so it goes on to checkMemberList.
            int major = resLanguage.VERSION_NO;
            int minor = getStringResource().getVersion();
            if (10 <= major - minor) {
                // download
                languageService.downloadStringResource(resLanguage, languageDownloadHandler);
            } else {
                checkMemberList();
            }
        }
    }

    /**
     * Reloads the signed member before deciding. With no member, it opens the intro sign-in
     * screen. With a member and privacy agreement stored in SP, it goes home. Otherwise it opens
     * MemberSigninActivity with the member's email and password as auto-signin extras.
     */
    private void checkMemberList() {


        refreshSignedMember();
        if (null != getSignedMember()) {
            // 자동 로그인
            if (SP.instance.isAgree_signinPrivacy(this)) {
                goHome();
            } else {
                // 자동 로그인 프로세스 진입전 signin activity 로 동의요청 받아야함
                startActivity(new Intent(this, MemberSigninActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN", true)
                                .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL", getSignedMember().getEmail())
                                .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_PW", getSignedMember().getPassword())
                );
                overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_hold);
                finish();

            }
        } else {
            startActivity(new Intent(this, IntroSuperVankSigninActivity.class));
            finish();
        }

    }

    private void goHome() {
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_hold);
        finish();
    }


    /**
     * Returns true only for SUCCESS. Any other result returns false, and a dialog is shown only
     * when the error is user-resolvable.
     */
    public boolean chkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);

        if (ConnectionResult.SUCCESS != resultCode) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {

                Dialog dialog = googleApiAvailability.getErrorDialog(this, resultCode, 9000);
                // Cancelling the dialog finishes the splash.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds so the connection is not left registered after the activity is gone.
        unbind_languageService();
    }

    private void bind_languageService() {
        Intent intent = new Intent(this, LanguageService.class);
        bindService(intent, languageServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Also called before each rebind on retry. When the connection is not currently bound,
     * unbindService throws IllegalArgumentException, which is logged rather than raised.
     */
    public void unbind_languageService() {
        if (null != languageServiceConnection) {
            try {
                unbindService(languageServiceConnection);
            } catch (IllegalArgumentException ie) {
                LOG.w(ie);
            }
        }
        languageService = null;
    }
}
