/*
 * Runs a two-step screen for changing the user's mobile number. In step one the user picks a dial
 * code and types a local number, and step1Click sends both by PUT to setPhoneNumber. After a
 * success and a delay, goStep2_mobileAuth shows step two, where the SMS code is typed or filled in
 * by an SMS listener, and step2Click sends it to verifyUserPhoneNumber. Steps are children of one
 * container: hideAllStep hides them all before one panel is shown, and the header's right button
 * is rebound to the current step's listener. countryCode and internationalPhoneNo are written only
 * by setMobileCountry and read when building the full number.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.network.Nandler;
import androidbase.network.Network;
import androidbase.receiver.SMSBroadcastReceiver;
import androidbase.telephone.Telephone;
import androidbase.text.Spannabler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoAdapter;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoDT;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses rootView, appbaseActivity and the header and loading helpers from AppbaseFragment, so the
 * host activity must be an AppbaseActivity.
 */
public class MemberChangeMobileFragment extends AppbaseFragment {
    // Request
    public static final String REQUEST_PARAM_CURRENT_MOBILE_NO = "REQUEST_PARAM_CURRENT_MOBILE_NO";
    public static final int REQUEST_CODE = 8843;

    // View
    private AutoSetEdit             mcmsi_ase_mobile;
    /**
     * List of dial codes shown inside the ipns_ll overlay. Its layout manager and adapter are
     * created lazily on first opening.
     */
    private RecyclerView            ipns_rv;
    /**
     * Overlay around the country list. Its visibility decides whether the back key closes the
     * overlay or leaves the screen.
     */
    private LinearLayout            ipns_ll;
    /**
     * SMS code input. The SMS listener only fills it while it is empty, so text typed by the user
     * is never overwritten.
     */
    private AutoSetEdit             mcmsa_ase_mobile_auth;
    /**
     * Holds one child panel per step. Only the panel shown after hideAllStep is visible.
     */
    private LinearLayout            mcmf_ll_step_outer;

    // Country Code
    private String                  countryCode;
    /**
     * Dial code without the leading '+'. step1Click refuses to send while it is null or empty and
     * opens the country list instead.
     */
    private String                  internationalPhoneNo;


    ////////////////////////////////////////
    //  Lifecycle
    ////////////////////////////////////////
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is inflated with a null parent, so layout params on the root element are ignored.
     * That is what the lint suppression covers.
     */
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialize View
        rootView = inflater.inflate(R.layout.member_change_mobile_fragment, null);

        // Head
        defineHeadDefault();

        // defineHeadDefault only creates the header; its icons, titles and click handlers are set
        // per step by goStep1_mobileInput and goStep2_mobileAuth.
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing the host activity whenever the fragment stops means the flow cannot be resumed
        // after the user leaves the screen. A new launch starts again at step one with empty
        // fields.
        appbaseActivity.finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are looked up here, after onCreateView has set rootView, and goStep1_mobileInput
        // runs only after every listener below is attached.
        super.onActivityCreated(savedInstanceState);

        // View
        // mcmsi_
        ipns_ll = rootView.findViewById(R.id.ipns_ll);
        ipns_rv = rootView.findViewById(R.id.ipns_rv);
        mcmf_ll_step_outer = rootView.findViewById(R.id.mcmf_ll_step_outer);
        mcmsi_ase_mobile = rootView.findViewById(R.id.mcmsi_ase_mobile);
        mcmsi_ase_mobile.addTextChangedListener(new TextWatcher() {
            // Matches any single character that is neither a digit nor whitespace. For example,
            // "010-1234 5678" becomes "0101234 5678".
            private final String match = "[^0-9\\s]";
            private String str;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before setText because setText fires afterTextChanged
                // again. Without this it would recurse on every edit. The cursor is then moved to
                // the end, so an edit in the middle of the number also leaves the cursor at the
                // end.
                mcmsi_ase_mobile.removeTextChangedListener(this);
                str = s.toString().replaceAll(match, "");
                mcmsi_ase_mobile.setText(str); // setText before addTextChangedListener(this)
                mcmsi_ase_mobile.setSelection(str.length());
                mcmsi_ase_mobile.addTextChangedListener(this);
            }
        });

        // mcmsa_
        mcmsa_ase_mobile_auth = rootView.findViewById(R.id.mcmsa_ase_mobile_auth);

        // Phone Number Clear
        rootView.findViewById(R.id.mcmsi_ll_name_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed number. The empty string passes through the watcher unchanged.
                mcmsi_ase_mobile.setText("");
            }
        });

        // Country Code
        rootView.findViewById(R.id.mcmsi_ast_international_phone_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the "+<code>" label reopens the country list so the user can change a
                // dial code chosen automatically.
                onClick_showInternationalPhoneNoSelector();
            }
        });

        // SMS 재전송
        rootView.findViewById(R.id.mcmsa_ast_req_recode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the code field matters because the SMS listener ignores messages while
                // the field has text. Without this, the code from the resent SMS would not be
                // auto-filled.
                mcmsa_ase_mobile_auth.setText(""); // 인증번호 삭제
                // Replays step one in full with the number still in the input. It re-checks the
                // number, registers the SMS listener again, sends a new PUT, and after the delay
                // re-enters step two.
                step1Click.onClick(v); // SMS 재발송
            }
        });

        goStep1_mobileInput();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the country overlay. A second press leaves the screen.
        if(ipns_ll.getVisibility() == View.VISIBLE) { // 국가선택 창 열려있는 경우 국가선택창 닫음
            ipns_ll.setVisibility(View.GONE);
            return;
        }

        // Unregisters the SMS listener using the class's canonical name, the same key step1Click
        // registers it under, before finishing.
        SMSBroadcastReceiver.removeSmsReceive(getClass().getCanonicalName());
        getActivity().finish();
    }



    ////////////////////////////////////////
    //  Custom
    ////////////////////////////////////////
    private void hideAllStep() {
        // Hides every child of the step container, whatever the count, so the caller can then show
        // exactly one step panel.
        for (int i = 0; i<mcmf_ll_step_outer.getChildCount(); i++) {
            mcmf_ll_step_outer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void goStep1_mobileInput() {
        hideAllStep();

        rootView.findViewById(R.id.mcmsi_ll).setVisibility(View.VISIBLE);
        // The header's right button is bound to step1Click here, so confirming on this step
        // requests the SMS code.
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0335, R.string.SUPR0004);
        initHeadDefaultEvent(leftClick, step1Click);

        // Country Code
        if(countryCode != null && internationalPhoneNo != null && false == "".equals(countryCode) && false == "".equals(internationalPhoneNo)) { // 국가 정보가 있으면 입력된 국가정보 사용
            // A country already chosen, for example when returning from a later call, wins over
            // the SIM value.
            setMobileCountry(countryCode, internationalPhoneNo);
        } else {
            String simCountryCode = Telephone.instance.getSimCountryCode(appbaseActivity);
            // Looks up the SIM's country code in the country map. A missing entry gives null and
            // is handled below.
            COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(simCountryCode);
            // Falls back to the manual list when the SIM gives an empty code, the map has no
            // entry, or that entry's CODE is not exactly two characters long. For example, an
            // entry with a three-letter CODE opens the list instead of being auto-selected.
            if(
                     "".equals(simCountryCode)
                 || null == country
                 || "".equals(country.CODE)
                 || 2 != country.CODE.length()
            ) { // 디바이스 국가코드가 없거나 예비 리스트에 없으면 국가리스트 보여주기
                onClick_showInternationalPhoneNoSelector();
            } else { // Auto-select the country found from the SIM country code
                // Stores the SIM's code as given, not the map entry's CODE, together with the
                // entry's first dial code.
                setMobileCountry(simCountryCode, country.getFirstInternationalPhone());
            }
        }

        // 번호 자동 생성
        if(0 >= mcmsi_ase_mobile.getText().toString().length()) {
            // The prefilled text passes through the watcher, so a value like "+1 555 0100" is
            // stored as "1 555 0100".
            mcmsi_ase_mobile.setText(Telephone.instance.getNumber(appbaseActivity));
        }
    }

    private void onClick_showInternationalPhoneNoSelector() {
        // Hides the keyboard first so it does not cover the overlay list.
        appbaseActivity.hideKeyboard(mcmsi_ase_mobile);

        // List
        if(ipns_rv.getLayoutManager() == null) {
            ipns_rv.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        }

        // Adapter
        if(ipns_rv.getAdapter() == null) {
            // Rows call onClick_anInternationalPhoneNo. Because the adapter is only set once,
            // later openings reuse the same list.
            ipns_rv.setAdapter(new InternationalPhoneNoAdapter(appbaseActivity, onClick_anInternationalPhoneNo));
        }

        // Construction
        ipns_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires and a tap on the backdrop closes the overlay.
                return false;
            }
        });
        ipns_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ipns_ll.setVisibility(View.GONE);
            }
        });
        ipns_ll.setVisibility(View.VISIBLE);
    }

    private void setMobileCountry(@NonNull String countryCode, @NonNull String internationalPhoneNo) {
        // This is the only place both country fields are written, which keeps them and the "+<dial
        // code>" label in step with each other.
        this.countryCode = countryCode;
        this.internationalPhoneNo = internationalPhoneNo;
        ((TextView)rootView.findViewById(R.id.mcmsi_ast_international_phone_no)).setText("+".concat(internationalPhoneNo));
    }

    /**
     * Sends the new number with PUT. On success the loading view stays up through the 5000 ms
     * delay until goStep2_mobileAuth hides it; a 4xx or 5xx reply hides it at once.
     */
    private void reqUpdate_newMobileNo(@NonNull final String _phoneNumber, @NonNull final String _countryCodeNo) {
        // Request Parameters
        JsonObject parameters = new JsonObject();
        // phone_number carries the full international form built in step1Click, while
        // custom:user_info carries only the dial code.
        parameters.addProperty("phone_number",    _phoneNumber);
        parameters.addProperty("custom:user_info",_countryCodeNo);

        // Execute
        Network.request
                .byPut(
                        new Nandler() {
                            @Override
                            public void res401(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Unauthorized: sign in again and retry
                                appbaseActivity.reSiginin_when401(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            reqUpdate_newMobileNo(_phoneNumber, _countryCodeNo);
                                        }
                                    },
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Network Error
                                            appbaseActivity.showNetworkError(rootView);
                                        }
                                    }
                                );
                            }
                            @Override
                            public void res406(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Server response error
                                appbaseActivity.showServerResponse_when406(rootView, responseObject, statusList);
                            }
                            @Override
                            public void res499(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                appbaseActivity.showForcedSignout_499Dialog();
                            }
                            @Override
                            public void res503(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Server under construction
                                appbaseActivity.res503_serverUnderstructure(responseObject, statusList);
                            }
                            @Override
                            public void res505(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // 강제 업데이트
                                appbaseActivity.res505_forcedUpdate(responseObject, statusList);
                            }
                            @Override
                            public void res100s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Informational
                            }
                            @Override
                            public void res200s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Success
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        goStep2_mobileAuth();
                                    }
                                }, 5000);
                            }
                            @Override
                            public void res300s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Redirection messages
                            }
                            @Override
                            public void res400s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Client error
                                hideLoading(rootView);
                                // Shows a one-button overlay whose button only dismisses it. The
                                // user stays on step one and can correct the number.
                                appbaseActivity.showOverlayButtonOne(
                                    rootView
                                    , R.string.SUMO0004
                                    , R.string.SUIN0007
                                    , new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            appbaseActivity.hideOverlayButtonOne(rootView);
                                        }
                                    }
                                );
                            }
                            @Override
                            public void res500s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Server error
                                hideLoading(rootView);
                                // The loading view is hidden before the error is shown, so the
                                // user can retry from step one.
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                        , Api.getMainDomain() + "/user/setPhoneNumber"
                        , new StringBuilder().append(parameters.toString())
                )
                .setHeader(
                        "Authorization"
                        , appbaseActivity.getAuthorization()
                )
                .start()
        ;
    }

    private void goStep2_mobileAuth() {
        hideAllStep();

        // Switches the visible panel to the code-entry step.
        rootView.findViewById(R.id.mcmsa_ll).setVisibility(View.VISIBLE);
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.SUMO0007, R.string.STAB0081);
        // Rebinds the header's right button to step2Click, so the same confirm button now submits
        // the SMS code.
        initHeadDefaultEvent(leftClick, step2Click);

        // Hides the loading view that step1Click showed before the update request.
        hideLoading(rootView);
    }

    private void reqSave_newMobileNo(final String _confirmationCode) {
        // Request Parameters
        JsonObject parameters = new JsonObject();
        // Sends only the code. The number being confirmed is the one sent earlier to
        // setPhoneNumber.
        parameters.addProperty("code",_confirmationCode);

        // Execute
        Network.request
                .byPut(
                        new Nandler() {
                            @Override
                            public void res401(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Unauthorized: sign in again and retry
                                appbaseActivity.reSiginin_when401(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Retries with the same code after signing in again.
                                            reqSave_newMobileNo(_confirmationCode);
                                        }
                                    },
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Network Error
                                            appbaseActivity.showNetworkError(rootView);
                                        }
                                    }
                                );
                            }
                            @Override
                            public void res406(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Server response error
                                appbaseActivity.showServerResponse_when406(rootView, responseObject, statusList);
                            }
                            @Override
                            public void res499(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                appbaseActivity.showForcedSignout_499Dialog();
                            }
                            @Override
                            public void res503(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Server under construction
                                appbaseActivity.res503_serverUnderstructure(responseObject, statusList);
                            }
                            @Override
                            public void res505(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // 강제 업데이트
                                appbaseActivity.res505_forcedUpdate(responseObject, statusList);
                            }
                            @Override
                            public void res100s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Informational
                            }
                            @Override
                            public void res200s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Success
                                SMSBroadcastReceiver.removeSmsReceive(MemberChangeMobileFragment.this.getClass().getCanonicalName());
                                // Reports RESULT_OK to the caller only after the server accepts
                                // the code.
                                appbaseActivity.setResult(Activity.RESULT_OK);
                                appbaseActivity.finish();
                            }
                            @Override
                            public void res300s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Redirection messages
                            }
                            @Override
                            public void res400s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Client error
                                hideLoading(rootView);
                                // A 403 whose error.message is "CodeMismatchException" shows the
                                // mismatch overlay and stays on step two. Any other 4xx only hides
                                // the loading view, with no message.
                                if(403 == getStatusCode()) {
                                    String message = responseObject.get("error").getAsJsonObject().get("message").getAsString();
                                    if("CodeMismatchException".equals(message)) {
                                        appbaseActivity.showOverlayButtonOne(
                                            rootView
                                            , R.string.SUEM0011
                                            , R.string.SUIN0007
                                            , new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    appbaseActivity.hideOverlayButtonOne(rootView);
                                                }
                                            }
                                        );
                                        return;
                                    }
                                }
                                hideLoading(rootView);
                            }
                            @Override
                            public void res500s(@NonNull JsonObject responseObject, @NonNull JsonArray statusList) {
                                // Server error
                                hideLoading(rootView);
                                // Server errors hide the loading view and show a network error.
                                // The code stays in the field for a retry.
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                        , Api.getMainDomain() + "/user/verifyUserPhoneNumber"
                        , new StringBuilder().append(parameters.toString())
                )
                .setHeader(
                        "Authorization"
                        , appbaseActivity.getAuthorization()
                )
                .start()
        ;
    }

    ////////////////////////////////////////
    //  Define OnClick Event
    ////////////////////////////////////////
    // 좌측 버튼 취소
    private View.OnClickListener leftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SMSBroadcastReceiver.removeSmsReceive(MemberChangeMobileFragment.this.getClass().getCanonicalName());
            ((AppbaseActivity)v.getContext()).finish();
        }
    };

    // 국가 선택
    private View.OnClickListener onClick_anInternationalPhoneNo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on views without a tag are ignored, because the tag is cast to
            // InternationalPhoneNoDT below.
            if(v == null || v.getTag() == null) {
                // Do nothing
                return;
            }
            InternationalPhoneNoDT array = (InternationalPhoneNoDT)v.getTag();
            // Stores the picked row's code and dial code, then closes the overlay.
            setMobileCountry(array.CODE, array.INTERNATIONAL_PHONE);
            ipns_ll.setVisibility(View.GONE);
        }
    };

    // Request Create auth number
    private View.OnClickListener step1Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Phone number(Remove leading zero if exist)
            String mobileNo = mcmsi_ase_mobile.getText().toString();
            // Only the first leading zero is removed: "010 1234" becomes "10 1234" and "0010"
            // becomes "010".
            if(mobileNo.startsWith("0")) mobileNo = mobileNo.replaceFirst("0", "");
            // Without a dial code the number cannot be built, so the country list is opened
            // instead of sending anything.
            if(null == internationalPhoneNo || 1 > internationalPhoneNo.length()) {
                onClick_showInternationalPhoneNoSelector();
                return;
            }
            // With dial code "44" and input "07700 900123" this builds "+447700 900123". Any
            // whitespace the watcher allowed is kept.
            String newMobileNo = "+"+internationalPhoneNo+mobileNo;

            // Checked after the zero is stripped, so an input of just "0" also counts as empty.
            if("".equals(mobileNo)) {
                // Check phone number
                appbaseActivity.showOverlay(
                    rootView
                    , OVERLAY.NO_801107
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
                );
                return;
            }
            // Refuses to send a number equal to the current one passed in the intent.
            if(newMobileNo.equals(appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_CURRENT_MOBILE_NO))) {
                // 기존과 동일한 핸드폰번호
                appbaseActivity.showOverlay(
                    rootView
                    , OVERLAY.NO_801218
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
                );
                return;
            }

            // Show guide message(number and time)
            String sumo0009 = SRMapper.instance.getStringValue(appbaseActivity, R.string.SUMO0009, getString(R.string.SUMO0009));
            sumo0009 = sumo0009.replaceFirst("_value_", newMobileNo);
            Spannabler.instance.set(rootView.findViewById(R.id.mcmsa_ast_desc), sumo0009);

            // Receive SMS
            SMSBroadcastReceiver.setSmsReceive(MemberChangeMobileFragment.this.getClass().getCanonicalName(), smsReceive_eventListener);

            // Request auth number
            appbaseActivity.hideKeyboard(mcmsi_ase_mobile);
            showLoading(rootView);
            // Loading stays visible until goStep2_mobileAuth or an error handler hides it.
            reqUpdate_newMobileNo(newMobileNo, internationalPhoneNo);
        }
    };

    // Receiver for SMS
    private SMSBroadcastReceiver.SmsEvent smsReceive_eventListener = new SMSBroadcastReceiver.SmsEvent() {
        @Override
        public void onReceive(String msg) {
            // Returns without unregistering when the user has already typed something, so a later
            // SMS can still arrive but will not fill the field.
            if(0 < mcmsa_ase_mobile_auth.getText().toString().length()) return;

            // Only messages containing this fixed marker are considered. Any other SMS is skipped
            // and the listener stays registered.
            if(false == msg.contains("SuperVank")) return;
            // Takes the first run of six digits. For example, "code 482913 valid" gives "482913",
            // and a seven-digit run gives its first six digits.
            Matcher matcher = Pattern.compile("\\d{6}").matcher(msg);
            if(matcher.find()) { // first 6-digit code in the message
                mcmsa_ase_mobile_auth.setText(matcher.group(0));
            }
            // Unregisters after the first marked message, even when it held no six-digit run.
            // After that, only the resend button registers the listener again.
            SMSBroadcastReceiver.removeSmsReceive(MemberChangeMobileFragment.this.getClass().getCanonicalName());
        }
    };

    // Request Match auth number
    private View.OnClickListener step2Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appbaseActivity.hideKeyboard(mcmsa_ase_mobile_auth);

            String totalTemp = mcmsa_ase_mobile_auth.getText().toString();
            // Codes shorter than six characters are rejected with an overlay. Longer input is sent
            // as typed.
            if(6 > totalTemp.length()) {
                appbaseActivity.showOverlay(
                    rootView
                    , OVERLAY.NO_801105
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
                );
                return;
            }

            showLoading();
            // The code is sent exactly as typed, without trimming.
            reqSave_newMobileNo(totalTemp);
        }
    };

}
