/*
 * Lets the signed-in member edit a display name, checks it on the device, then sends it to the
 * server with an HTTP PUT and closes the host activity with RESULT_OK on success. The header's
 * right control calls onClick_checkName, which validates the trimmed text, shows the loading view
 * and hands the name to reqUpdate_Name. That method posts a JSON body through
 * Network.request.byPut, and a Nandler subclass maps each response status group to a dialog, a
 * re-sign-in or the closing of the screen. The input field is looked up in onActivityCreated,
 * which runs before the user can press the header controls.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.network.Nandler;
import androidbase.network.Network;
import androidbase.text.SpecialCharChecker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.view.AutoSetEdit;

/**
 * @name 회원 이름 변경
 * @description 회원의 이름을 변경하는 Fragment
 *
 */

public class MemberChangeNameFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 8813;

    /**
     * Read by the clear control's listener and by onClick_checkName.
     */
    private AutoSetEdit mcnf_ast_name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no parent layout params are applied; the SuppressLint
        // annotation silences the lint warning for that.
        rootView = inflater.inflate(R.layout.member_change_name_fragment,null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0330, R.string.STAB0081);
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left control closes the host activity without setting a result.
                        getActivity().finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick_checkName();
                    }
                });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mcnf_ast_name = (AutoSetEdit) rootView.findViewById(R.id.mcnf_ast_name);
        // The clear control empties the field without any validation.
        rootView.findViewById(R.id.msin_ll_name_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcnf_ast_name.setText("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    /**
     *
     * 회원의 이름을 검사 & 서버에 요청하는 메소드를 수행한다.
     *
     */
    public void onClick_checkName() {


        // Trimming means surrounding spaces neither count toward the length nor get sent, e.g. "
        // abc " is sent as "abc".
        String givenName = mcnf_ast_name.getText().toString().trim();

        // Accepts only names of 3 or more characters after trimming; "ab" goes to the else branch
        // and its one-button overlay.
        if( 0 < givenName.length() && 3 <= givenName.length()) {
            // Any digit anywhere rejects the name, while spaces are stripped before the
            // special-character check, so "ab cd" passes that check.
            if(!givenName.matches(".*[0-9].*") && !SpecialCharChecker.has(givenName.replaceAll(" ",""))) {
                // The loading view is shown here and hidden in the Nandler's handleMessage once a
                // response message arrives.
                showLoading();
                reqUpdate_Name(givenName);
            }else {
                // Both rejection overlays share the onClick listener below to dismiss them.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801116, onClick);
            }
        }else {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.SUNM0001, R.string.SUNM0006, R.string.SUIN0007, onClick);
        }
    }


    /**
     * Shared dismiss action for the validation overlays; it calls both hideOverlayButtonOne
     * overloads.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appbaseActivity.hideOverlayButtonOne();
            appbaseActivity.hideOverlayButtonOne(rootView);
        }
    };


    /**
     * 서버에게 회원의 이름을 변경하는 RESTful api 요청
     *
     * @param _name             변경할 이름
     */
    private void reqUpdate_Name(@NonNull final String _name) {

        appbaseActivity.hideKeyboard();

        final JsonObject reqObj = new JsonObject();
        // The request body is a single "given_name" property holding the trimmed name.
        reqObj.addProperty("given_name", _name);

        // PUT to the main domain's /user/setUserName path with the JSON body and the activity's
        // Authorization header; start() sends it.
        Network.request.byPut(new Nandler() {
            @Override
            public void handleMessage(Message message) {
                // Hiding the loading view here means the status callbacks below do not each need
                // to hide it.
                super.handleMessage(message);
                hideLoading(rootView);
            }

            @Override
            public void res401(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                // On 401 the activity tries to sign in again; the first Runnable repeats the PUT
                // with the same name, the second shows a network error.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqUpdate_Name(_name);
                    }
                },new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView,jsonObject,jsonArray);
            }

            @Override
            public void res499(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject,jsonArray);
            }

            @Override
            public void res505(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject,jsonArray);
            }

            @Override
            public void res400s(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                getStatusCode();
                // Any 4xx status without its own callback above ends in the generic network error.
                appbaseActivity.showNetworkError(rootView);
            }
            // 1xx and 3xx replies do nothing, so the screen stays open with only the loading view
            // hidden.
            @Override
            public void res100s(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
            }
            @Override
            public void res300s(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
            }
            @Override
            public void res500s(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.showNetworkError(rootView);
            }
            @Override
            public void res200s(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                // Success reports RESULT_OK to whoever started the host activity and then closes
                // it.
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.finish();
            }
        },Api.getMainDomain() + "/user/setUserName", new StringBuilder().append(reqObj.toString()))
                        .setHeader("Authorization", appbaseActivity.getAuthorization())
                        .start();
    }

}
