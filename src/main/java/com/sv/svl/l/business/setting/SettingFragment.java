/*
 * Builds the settings screen: each row opens another screen by starting FragmentHolderActivity
 * with the target fragment's canonical class name, and a switch stores the push preference and
 * subscribes or unsubscribes all topics. The support inquiry row builds a mail intent carrying
 * device details and attaches the log file written by getErrorLogs. Sign-out uses a confirmation
 * overlay in the hosting activity's layout, while account deletion uses two overlays in this
 * fragment's own view before it sends a DELETE request. The isRequesting flag is shared between
 * the deletion request and onBackPressed, so back is ignored while that request is pending.
 * onActivityCreated relies on rootView having been set by onCreateView.
 */
package com.sv.svl.l.business.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidbase.constant.PERMISSION;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.view.OnClickChecker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appcommon.push.PushRegistManager;
import com.sv.svl.l.appcommon.realm.LogRealm;
import com.sv.svl.l.business.privacypolicy.PrivacyPolicyFragment;
import com.sv.svl.l.business.privacypolicy.TermsFragment;
import com.sv.svl.l.business.support.SupportFragment;
import com.sv.svl.l.member.MemberChangePasswordFragment;
import com.sv.svl.l.member.MemberLanguageFragment;
import com.sv.svl.l.member.MemberProfileFragment;
import com.sv.svl.l.member.MemberRealm;
import com.sv.svl.l.member.MemberSignoutHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Setting Panel
 */
public class SettingFragment extends AppbaseFragment {

    //=========================================
    // Definition
    //=========================================
    public static final int REQUEST_CODE = 18915;

    //=========================================
    // Global Variable
    //=========================================
    private boolean isRequesting = false;

    //=========================================
    // System Method
    //=========================================
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflating with a null parent returns the layout without attaching it, so the root element's
     * XML layout params are not applied; the lint warning for that is suppressed.
     */
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_fragment, null);
        // rootView is the inherited field through which every later handler finds its views,
        // including the deletion overlays.
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAA0162, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's left button ends the whole hosting activity, the same as
                // onBackPressed when no request is pending.
                appbaseActivity.finish();

            }
        }, null);

        // The listener fields are assigned by field initializers, which run at construction, so
        // all of them are non-null by the time they are bound here.
        rootView.findViewById(R.id.sf_rl_profile_setting).setOnClickListener(onClick_profile_setting);
        rootView.findViewById(R.id.sf_rl_password_change).setOnClickListener(onClick_password_change);
        rootView.findViewById(R.id.sf_rl_language_change).setOnClickListener(onClick_language_change);
        rootView.findViewById(R.id.sf_rl_inquiry).setOnClickListener(onClick_inquiry);
        rootView.findViewById(R.id.sf_rl_support).setOnClickListener(onClick_support);
        rootView.findViewById(R.id.sf_rl_privacy_policy).setOnClickListener(onClick_privacy_policy);
        rootView.findViewById(R.id.sf_rl_terms).setOnClickListener(onClick_terms);
        rootView.findViewById(R.id.sf_rl_license).setOnClickListener(onClick_license);
        rootView.findViewById(R.id.sf_rl_signout).setOnClickListener(onClick_signout);
        rootView.findViewById(R.id.sf_rl_member_leave).setOnClickListener(onClick_member_leave);

        // The switch is set from the stored preference before its listener is attached, so this
        // initial setChecked does not trigger a subscribe or unsubscribe call.
        if(SP.instance.isPush_subscribe(appbaseActivity)){
            ((Switch)rootView.findViewById(R.id.sf_s_push_on_off)).setChecked(true);
        }else{
            ((Switch)rootView.findViewById(R.id.sf_s_push_on_off)).setChecked(false);
        }
        ((Switch)rootView.findViewById(R.id.sf_s_push_on_off)).setOnCheckedChangeListener(sf_s_push_on_off_listener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every result regardless of requestCode or resultCode, so any child started
        // for a result refreshes the signed member in both the service and the activity.
        AppbaseService.refreshSignedMember();
        AppbaseActivity.refreshSignedMember();
    }

    //=========================================
    // Listener
    //=========================================
    private View.OnClickListener onClick_profile_setting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is dropped when OnClickChecker.isValid() returns false; the privacy policy
            // and terms rows do not make this check.
            if(!OnClickChecker.isValid()){return;}
            // The profile screen is started for a result so that onActivityResult refreshes the
            // signed member when it returns; the request code 8893 is not compared anywhere in
            // this class.
            startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberProfileFragment.class.getCanonicalName()), 8893);
        }
    };
    private View.OnClickListener onClick_password_change = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangePasswordFragment.class.getCanonicalName()));
        }
    };
    private View.OnClickListener onClick_language_change = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberLanguageFragment.class.getCanonicalName()));
        }
    };
    private View.OnClickListener onClick_inquiry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}

            // Example: user code U1, version code 12, language en and SDK 28 give three newlines,
            // then "U1 [android_12]", then "language : en" and "system version : 28" on their own
            // lines.
            String 이메일_내용 = "\n\n\n"+
                    appbaseActivity.getSignedMember().getUser_code()
                        +" [android_"+App.getInstance().getAppVersionCode()+"]"
                        +"\nlanguage : "  +  Locale.getDefault().getLanguage()
                        + "\nsystem version : "  +  Build.VERSION.SDK_INT
                    ;

            Intent 메일_클라이언트 = new Intent(Intent.ACTION_SEND);
            메일_클라이언트.setType("plain/text");
            메일_클라이언트.putExtra(
                    Intent.EXTRA_EMAIL
                    , new String[]{"support@mail.example"}
            );

            // Three more newlines go in front, so the body the user sees starts with six empty
            // lines above the device details.
            String 전체_이메일_내용 = "\n\n\n" + 이메일_내용;


            // From API 23 on, both storage permissions must be granted at runtime. If either is
            // missing, both are requested under REQUEST_CODE and this tap returns without opening
            // a mail client, so the user has to tap again after granting.
            if (Build.VERSION.SDK_INT >= 23) {
                if (
                        ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ) {
                    ActivityCompat.requestPermissions(
                            appbaseActivity
                            , new String[]{PERMISSION.READ_EXTERNAL_STORAGE.name, PERMISSION.WRITE_EXTERNAL_STORAGE.name}
                            , REQUEST_CODE
                    );
                    return;
                }
            }

            // Allows attaching a file:// Uri on API 24+
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // The method is looked up by reflection. If the lookup or the call throws, a
                    // toast is shown and the method returns, so no mail is sent.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    TOAST.show("File attach is not enabled. Try not to attach a file");
                    return;
                }
            }


            메일_클라이언트.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(getErrorLogs()));
            메일_클라이언트.putExtra(Intent.EXTRA_TEXT, 전체_이메일_내용);
            // The intent is started directly rather than through a chooser.
            startActivity(메일_클라이언트);

        }
    };
    private View.OnClickListener onClick_support = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SupportFragment.class.getCanonicalName()));
        }
    };
    private View.OnClickListener onClick_privacy_policy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(
                            FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
                            , PrivacyPolicyFragment.class.getCanonicalName()
                    )
            );
        }
    };
    private View.OnClickListener onClick_terms = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(
                            FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
                            , TermsFragment.class.getCanonicalName()
                    )
            );
        }
    };
    private View.OnClickListener onClick_license = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(
                            FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
                            , OpenSourceFragment.class.getCanonicalName()
                    )
            );
        }
    };
    private CompoundButton.OnCheckedChangeListener sf_s_push_on_off_listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The preference is written before the subscription change, and a new
            // PushRegistManager is created for each toggle.
            SP.instance.setPush_subscribe(appbaseActivity, isChecked);
            if(isChecked) {
                (new PushRegistManager(appbaseActivity)).allSubscribe();
            }else {
                (new PushRegistManager(appbaseActivity)).allUnsubscribe();
            }
        }
    };
    private View.OnClickListener onClick_signout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}

            // If the overlay is already showing, the method returns so its listeners are not bound
            // again.
            if(appbaseActivity.findViewById(R.id.mso_ll).getVisibility() == View.VISIBLE){return;}

            // The overlay lives in the activity's layout, not in rootView. Giving it click and
            // touch listeners makes it consume taps, so they do not reach the settings rows
            // underneath.
            appbaseActivity.findViewById(R.id.mso_ll).setVisibility(View.VISIBLE);
            appbaseActivity.findViewById(R.id.mso_ll).setOnClickListener(appbaseActivity.dummyClick);
            appbaseActivity.findViewById(R.id.mso_ll).setOnTouchListener(appbaseActivity.dummyTouch);

            appbaseActivity.findViewById(R.id.mso_ast_cancel).setOnClickListener(signout_cancel);
            appbaseActivity.findViewById(R.id.mso_ast_signout).setOnClickListener(signout_ok);
        }
    };
    private View.OnClickListener signout_cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the visibility changes; the button listeners stay bound for the next time the
            // overlay is shown.
            appbaseActivity.findViewById(R.id.mso_ll).setVisibility(View.GONE);
        }
    };
    private View.OnClickListener signout_ok = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}
            // Sign-out runs only after the second tap passes OnClickChecker; tapping the row alone
            // only opens the overlay.
            signout();
        }
    };
    private View.OnClickListener onClick_member_leave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!OnClickChecker.isValid()){return;}

            // The first-step overlay (mdco) and the final overlay (mdfo) get fresh listeners on
            // every tap of this row. Tapping either overlay's background or its cancel button
            // hides both overlays.
            rootView.findViewById(R.id.mdco_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.mdco_ll_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.mdco_ll_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete on the first step swaps to the final overlay rather than sending
                    // anything; the request is sent only from mdfo_ast_delete.
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.VISIBLE);
                }
            });

            rootView.findViewById(R.id.mdfo_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.mdfo_ast_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.mdfo_ast_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMyAccount_inServer();
                }
            });


            // The final overlay is hidden before the first one is shown, so the flow always
            // restarts at step one even if it was left at step two.
            rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.mdco_ll).setVisibility(View.VISIBLE);
        }
    };

    //=========================================
    // etc Method
    //=========================================
    @Override public void onBackPressed() {
        // While the account-deletion request is pending, back is ignored; the flag is cleared in
        // the response handler when the status is not 200.
        if(isRequesting){return;}
        appbaseActivity.finish();
    }
    private void signout(){
        // Local sign-out finishes before the app restarts.
        MemberSignoutHelper.signout(appbaseActivity);
        appbaseActivity.restartApp();
    }

    private void deleteMyAccount_inServer(){
        // The flag and the loading indicator are set before the request starts, so back presses
        // during the call are ignored; a 401 retry calls this method again and sets them again.
        isRequesting = true;
        appbaseActivity.showLoading();

        String url = Api.getMainDomain() + "/user/deactivateSuperVank";

        // Sends an HTTP DELETE to the main domain plus the deactivate path, with the activity's
        // Authorization header, and routes the reply through the callbacks below.
        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every status other than 200 clears the flag, hides the loading indicator and
                // shows the network error on rootView; the handler returns false in every case.
                if(200 != getStatusCode()) {
                    isRequesting = false;
                    appbaseActivity.hideLoading();
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override public void res401(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {
                // On 401 the activity tries to sign in again. On success it reruns this whole
                // request, and on failure it shows the network error.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        deleteMyAccount_inServer();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }
            @Override public void res406(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {
                appbaseActivity.showServerResponse_when406(rootView, header, bodyArr);
            }
            @Override public void res503(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {
                appbaseActivity.res503_serverUnderstructure(header, bodyArr);
            }
            @Override public void res499(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
            @Override public void res505(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {
                appbaseActivity.res505_forcedUpdate(header, bodyArr);
            }

            // Any 2xx reply leads to the local cleanup, sign-out and app restart.
            @Override public void res200s(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {
                deleteMyAccount_inServer_success();
            }
            // The remaining status ranges get no handling beyond what handleMessage already did.
            @Override public void res100s(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {}
            @Override public void res300s(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {}
            @Override public void res400s(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {}
            @Override public void res500s(@NonNull JsonObject header, @NonNull JsonArray bodyArr) {}
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();

    }
    private void deleteMyAccount_inServer_success(){
        // The email is read before sign-out runs, so the later lookup uses the value taken while
        // the member was still signed in.
        String logged_email = appbaseActivity.getSignedMember().getEmail();
        MemberSignoutHelper.signout(appbaseActivity);

        // Remove the locally stored member record of the deleted account
        if(logged_email!=null) {
            // try-with-resources closes the Realm when done. findFirst returns null when no record
            // matches, and only the first record with this email is deleted.
            try(Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                MemberRealm memberRealm = realm.where(MemberRealm.class).equalTo("email", logged_email).findFirst();
                if (memberRealm != null) { memberRealm.deleteFromRealm(); }
                realm.commitTransaction();
            }
        }


        // The app restarts after both sign-out and the local record removal have finished.
        appbaseActivity.restartApp();
    }


    /**
     * Writes all stored logs to errorLog.txt in the "/supervank" directory of external storage.
     *
     * @return the log file to attach to the email, or the directory if writing failed
     */
    public File getErrorLogs() {
        // Each LogRealm record's toString is appended after a blank line. Example: records A and B
        // give "\n\nA\n\nB\n\n". When the query result is null, nothing is written and the method
        // returns null.
        try(Realm realm = getDefaultRealm()) {
            RealmResults<LogRealm> logs = realm.where(LogRealm.class).findAll();
            if(logs!=null){
                String msg = "\n\n";
                for(int i=0; i<logs.size(); i++){
                    msg += logs.get(i).toString()+"\n\n";
                }

                // The directory sits under the external storage root. The result of mkdirs is not
                // checked, and the call has no effect if the directory already exists.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/supervank";
                File file = new File(path);
                file.mkdirs();

                try (BufferedWriter writer = new BufferedWriter(new FileWriter(file + "/errorLog.txt", false))) {
                    // Opened with append=false, so each export overwrites the previous file. If
                    // writing fails, FileWriter throws and the directory is returned.
                    writer.write(msg);
                    writer.flush();
                    writer.close();

                    // file is switched to the text file only after the write succeeds; an
                    // IOException leaves it pointing at the directory.
                    file = new File(file.getPath() + "/errorLog.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                    LOG.e(e);
                }

                // The Realm is closed here if still open, before returning; leaving the try block
                // then attempts its own close.
                if(!realm.isClosed()){ realm.close(); }
                return file;
            }
            if(!realm.isClosed()){ realm.close(); }
        }
        return null;
    }
}
