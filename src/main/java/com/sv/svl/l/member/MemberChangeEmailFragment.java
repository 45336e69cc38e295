/*
 * Sends a new e-mail address for the signed-in member to the server and, once it is accepted,
 * rewrites the local member row. onClick_checkEmail shows loading and calls reqEmail, which PUTs
 * the address and handles the reply. A 401 retries after re-sign-in, a 403 shows a message, and a
 * 406 shows the server's response. A 2xx reply stores the new address, refreshes both cached
 * signed members and finishes with RESULT_OK, and the handler hides loading after each reply.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.view.AutoSetEdit;

import io.realm.Realm;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Screen for entering a new e-mail address. Done validates the input and sends it to the server.
 */
public class MemberChangeEmailFragment
    extends AppbaseFragment
{
    public static final int REQUEST_CODE = 8823;
    private AutoSetEdit mcef_ast_email;

    private CognitoUser cognitoUser;
    private CognitoUserPool cognitoUserPool;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_change_email_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0334, R.string.SUPR0004);
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick_checkEmail();
                    }
                }
        );
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The clear button only empties the field; nothing is sent to the server until Done.
        mcef_ast_email = (AutoSetEdit) rootView.findViewById(R.id.mcef_ast_email);
        rootView.findViewById(R.id.mcef_ll_email_remover)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mcef_ast_email.setText("");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }


    /**
     * Empty input shows overlay NO_801107, and input failing Patterns.EMAIL_ADDRESS shows
     * NO_801103. Only input that passes both checks is sent, lower-cased as sign-up stores it.
     */
    public void onClick_checkEmail() {
        String email = mcef_ast_email.getText().toString();
        if (0 >= email.length()) {
            appbaseActivity.showOverlay(OVERLAY.NO_801107, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne();
                }
            });
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            appbaseActivity.showOverlay(OVERLAY.NO_801103, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne();
                }
            });
            return;
        }

        showLoading(rootView);
        reqEmail(email.toLowerCase(Locale.ROOT));
    }

    private void reqEmail(@NonNull final String email) {
        // Also reached from the 401 retry with the same, already lowered address.
        appbaseActivity.hideKeyboard();

        JsonObject reqObj = new JsonObject();
        reqObj.addProperty("email", email);

        Network.request.byPut(new Nandler() {
            @Override
            public void handleMessage(Message message) {
                // Loading is hidden after each reply, whatever its status.
                super.handleMessage(message);
                hideLoading(rootView);
            }

            @Override
            public void res401(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                // A successful re-sign-in resends the same address; a failed one only shows a
                // network error.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqEmail(email);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res499(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res400s(@NonNull JsonObject jsonObject, @NonNull JsonArray jsonArray) {
                // Only a 403 gets a message here; other replies handled by res400s end with
                // loading hidden and nothing else shown.
                if (HttpURLConnection.HTTP_FORBIDDEN == getStatusCode()) {
                    appbaseActivity.showOverlayButtonOne(rootView, R.string.SUEM0005, R.string.SUIN0007, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    });
                }
            }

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
                // The email is the member row's key, so the row is stored again under the new one.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.beginTransaction();
                    // The row is found by its signin flag and copied out before the delete,
                    // because a managed Realm object cannot be read once it has been deleted.
                    MemberRealm member = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
                    MemberRealm changed = realm.copyFromRealm(member).setEmail(email);
                    member.deleteFromRealm();
                    realm.insertOrUpdate(changed);
                    realm.commitTransaction();
                }
                // Both caches are refreshed after the commit, so they can pick up the new address.
                AppbaseActivity.refreshSignedMember();
                AppbaseService.refreshSignedMember();
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.finish();
            }
        }, Api.getMainDomain() + "/user/setEmail", new StringBuilder().append(reqObj.toString()))
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

}
