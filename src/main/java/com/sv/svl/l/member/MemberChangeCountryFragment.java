/*
 * Lets the signed-in member pick a new country and saves it on the server and locally. The country
 * row shows the current choice, with the two-letter code kept as the view's tag and the readable
 * name as its text. Tapping the row opens CountryAllSelectFragment inside FragmentHolderActivity,
 * and its result comes back through onActivityResult into initCountry. Done reads the tag and
 * sends it with a PUT. On success the fragment sets pedometer units, stores the code on the Realm
 * member and finishes with RESULT_OK. requestThread is non-null while the PUT is in flight, which
 * stops a second submission.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;
import androidbase.unit.PedometerUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.countryselector.CountryAllSelectFragment;
import com.sv.svl.l.business.exchange.ExchangeByPaypal_Step2_AgreeFragment;
import com.sv.svl.l.business.exchange.ExchangeByPaypal_Step4_UserInfoInputFragment;

import io.realm.Realm;

public class MemberChangeCountryFragment
        extends AppbaseFragment
{
    public static int REQUEST_CODE = 10010;

    /**
     * Its tag holds the chosen country code and its text the country name. onClick_done and
     * goCountrySelect read the tag, so both values are set together through initCountry.
     */
    private AutoSetText mccf_ast_country_name;
    /**
     * Non-null only while the update request is in flight; the handler clears it after each reply.
     */
    private Network.RequestThread requestThread;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_change_country_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0197, R.string.STAB0081);
        // The back arrow finishes without saving, and the right header button submits through
        // onClick_done.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, onClick_done);

        mccf_ast_country_name = (AutoSetText) rootView.findViewById(R.id.mccf_ast_country_name);

        rootView.findViewById(R.id.mccf_ll_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCountrySelect();
            }
        });

        return rootView;
    }

    /**
     * Opens the country list with the current code as its default. Before any country is set the
     * tag is null, and String.valueOf passes it on as the text null.
     */
    private void goCountrySelect() {
        // 23832 is the request code that onActivityResult matches for the selector's answer.
        startActivityForResult(
                new Intent()
                        .setClass(
                                appbaseActivity,
                                FragmentHolderActivity.class
                        ).putExtra(
                        FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                        CountryAllSelectFragment.class.getCanonicalName()
                ).putExtra(
                        "REQUEST_PARAM_DFT_COUNTRY_CODE",
                        String.valueOf(mccf_ast_country_name.getTag())
                ),
                23832
        );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no signed member there is nothing to edit, so the screen closes at once.
        MemberRealm signedMember = appbaseActivity.getSignedMember();
        if (null == signedMember) {
            appbaseActivity.finish();
            return;
        }
        initCountry(signedMember.getCountryCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a two-letter code from the selector is applied. Anything else, such as a missing
        // extra or a three-letter value, leaves the current choice in place.
        if (23832 == requestCode && Activity.RESULT_OK == resultCode) {
            String targetCountryCode = data.getStringExtra("RESULT_PARAM_COUNTRY_CODE");
            if (null != targetCountryCode && 2 == targetCountryCode.length()) {
                initCountry(targetCountryCode);
            }
        } else if (ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE == requestCode
                && 1 == resultCode)
        {
            // Result 1 for this request code sends the member back to the country list.
            goCountrySelect();
        } else if (ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // Step 2's result, OK or canceled, is passed on unchanged to this screen's caller, and
            // the screen closes.
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        } else if (ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE == requestCode && Activity.RESULT_CANCELED == resultCode) {
            appbaseActivity.setResult(Activity.RESULT_CANCELED);
            appbaseActivity.finish();
        }
    }

    private void initCountry(String countryCode) {
        mccf_ast_country_name.setTag(countryCode);
        mccf_ast_country_name.setText(appbaseActivity.getCountryName(countryCode));
    }

    private View.OnClickListener onClick_done = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts as an empty string, so if the cast of a non-String tag throws, the length
            // check below still fails and the selector reopens.
            String targetCountryCode = "";
            try {
                targetCountryCode = (String) mccf_ast_country_name.getTag();
            } catch (Exception e) {
                LOG.e(e);
            }
            // A null tag or a code of the wrong length sends the member to pick a country instead
            // of submitting.
            if (null == targetCountryCode || 2 != targetCountryCode.length()) {
                goCountrySelect();
                return;
            }
            reqCountryUpdate(targetCountryCode);
        }
    };

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    private void reqCountryUpdate(final String countryCode) {
        // The loading view is shown even when a request is already running. The guard below then
        // returns, and that running request's handler hides the loading view.
        showLoading(rootView);
        if (null != requestThread) {
            return;
        }

        JsonObject requestJsonObject = new JsonObject();
        // The body is a single property, for example {"user_country_code":"US"}.
        requestJsonObject.addProperty("user_country_code", countryCode);

        requestThread =
                Network.request.byPut(
                        new Nandler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Runs for each reply: once the base handler returns, loading is
                                // hidden and requestThread is cleared so Done can send again.
                                super.handleMessage(msg);
                                hideLoading(rootView);
                                requestThread = null;
                            }

                            @Override
                            public void res100s(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                appbaseActivity.showNetworkError(rootView);
                            }

                            @Override
                            public void res300s(@NonNull JsonObject res, @NonNull JsonArray msg) {

                            }

                            @Override
                            public void res401(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                // Cleared here, before re-sign-in, so the retry through
                                // reqCountryUpdate passes the in-flight guard. A failed re-sign-in
                                // only shows a network error.
                                requestThread = null;

                                appbaseActivity.reSiginin_when401(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                reqCountryUpdate(countryCode);
                                            }
                                        },
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                appbaseActivity.showNetworkError();
                                            }
                                        }
                                );
                            }

                            @Override
                            public void res499(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                appbaseActivity.showForcedSignout_499Dialog();
                            }

                            @Override
                            public void res400s(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                appbaseActivity.showNetworkError(rootView);
                            }

                            @Override
                            public void res503(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                appbaseActivity.res503_serverUnderstructure(res, msg);
                            }

                            @Override
                            public void res505(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                appbaseActivity.res505_forcedUpdate(res, msg);
                            }

                            @Override
                            public void res406(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                requestThread = null;
                                appbaseActivity.showServerResponse_when406(res, msg);
                            }

                            @Override
                            public void res500s(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                appbaseActivity.showNetworkError(rootView);
                            }

                            @Override
                            public void res200s(@NonNull JsonObject res, @NonNull JsonArray msg) {
                                // Local state changes only after the server has accepted the new
                                // code.
                                reqCountryUpdate_success(countryCode);
                            }

                        },
                        Api.getMainDomain()
                                + "/user"
                                + "/attributes"
                                + "/userCountryCode",
                        new StringBuilder().append(requestJsonObject.toString())
                ).setHeader("Authorization", appbaseActivity.getAuthorization());
        requestThread.start();
    }

    private void reqCountryUpdate_success(String countryCode) {
        // pedometer config
        if ("MM".equals(countryCode)
                || "US".equals(countryCode)
                || "LR".equals(countryCode))
        {
            // These three codes get feet and pounds; every other code gets centimeters and
            // kilograms.
            SP.instance.pedometer_setHeightUnit(appbaseActivity, PedometerUnit.FEET);
            SP.instance.pedometer_setWeightUnit(appbaseActivity, PedometerUnit.POUND);
        } else {
            SP.instance.pedometer_setHeightUnit(appbaseActivity, PedometerUnit.CM);
            SP.instance.pedometer_setWeightUnit(appbaseActivity, PedometerUnit.KG);
        }
        // The first-config flag is set to true each time, whichever units were chosen.
        SP.instance.pedometer_setFirstConfig(appbaseActivity, true);

        // local member
        MemberRealm signedMember = appbaseActivity.getSignedMember();
        signedMember.setCountryCode(countryCode);
        // insertOrUpdate writes the changed member over its stored row inside one transaction.
        try (Realm realm = appbaseActivity.getDefaultRealm()) {
            realm.beginTransaction();
            realm.insertOrUpdate(signedMember);
            realm.commitTransaction();
        }
        // Both cached signed members are refreshed after the commit, so a reload from Realm sees
        // the new code.
        AppbaseActivity.refreshSignedMember();
        AppbaseService.refreshSignedMember();

        // report result
        appbaseActivity.setResult(Activity.RESULT_OK);
        appbaseActivity.finish();
    }


}
