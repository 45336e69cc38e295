/*
 * Lets the signed-in member edit their own exchange comment. The EditText is pre-filled from the
 * "myComment" intent extra, next to the member's profile image and name. The header's right button
 * calls reviseComment, which PUTs {"comment": text} and, on a 2xx reply, sets RESULT_OK and
 * finishes so the caller can tell that an edit was saved. Back opens a two-button overlay: the
 * first button dismisses it and keeps editing, and the second closes the screen without saving.
 */
package com.sv.svl.l.business.exchange;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.view.AutoSetText;

public class ExchangeCompletedEditCommentFragment  extends AppbaseFragment {
    public ExchangeCompletedEditCommentFragment() {
    }

    public static final int REQUEST_CODE = 8574;
    EditText myComment;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_completed_edit_comment_fragment, null);

        /* head */
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0724, R.string.STAB0081);
        // The right header button sends the edit. Each tap starts a new request.
        initHeadDefaultEvent(v -> onBackPressed(), v -> {
            reviseComment();
        });

        //et_my_exchange_comment
        myComment = rootView.findViewById(R.id.eccf_et_my_exchange_comment);
        // A missing extra gives null, which TextView shows as empty text.
        myComment.setText(appbaseActivity.getIntent().getStringExtra("myComment"));

        appbaseActivity.setProfileImage(rootView.findViewById(R.id.eccf_iv_my_profile_image), R.drawable.profile_male_160, R.drawable.profile_female_160);
        AutoSetText myName = rootView.findViewById(R.id.eccf_ast_my_username);
        myName.setText(appbaseActivity.getSignedMember().getUser_name());

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The first button only hides the overlay view, keeping the screen and the typed text. The
        // second finishes the activity with no result set.
        appbaseActivity.showOverlayVerticalButtonTwo(R.string.STAB0715, R.string.STAB0418, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        });
    }

    public void reviseComment(){
        JsonObject reqJSONObject = new JsonObject();
        // The text is sent exactly as typed, with no trimming, and an empty string is sent too.
        reqJSONObject.addProperty("comment", myComment.getText().toString());

        // The loading indicator stays up until handleMessage hides it.
        appbaseActivity.showLoading();
        // Uses the main domain, unlike the history fetch, with the JSON body passed as a
        // StringBuilder and the Authorization header.
        Network.request.byPut(new Netback() {
            @Override
            public void res200s(@NonNull JsonObject res200_jsonObject, @NonNull JsonArray res200_jsonArray) {
                // RESULT_OK is set only on a 2xx reply, so a cancelled or failed edit reaches the
                // caller without it.
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.finish();
            }

            @Override
            public void res100s(@NonNull JsonObject res100_jsonObject, @NonNull JsonArray res100_jsonArray) { // 네트워크 불안정
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(@NonNull JsonObject res300_jsonObject, @NonNull JsonArray res300_jsonArray) {
            }

            @Override
            public void res400s(@NonNull JsonObject res400_jsonObject, @NonNull JsonArray res400_jsonArray) {
                // 4xx and 5xx replies both keep the screen open and show a network error on the
                // root view.
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res401(@NonNull JsonObject res401_jsonObject, @NonNull JsonArray res401_jsonArray) { // 재로그인 후 재시도
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // The retry rereads the EditText, so text changed while re-signing in is
                        // what gets sent.
                        reviseComment();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject res406_jsonOnject, @NonNull JsonArray res406_jsonObject1) {
                appbaseActivity.showServerResponse_when406(rootView, res406_jsonOnject, res406_jsonObject1);
            }

            @Override
            public void res499(@NonNull JsonObject res499_jsonObject, @NonNull JsonArray res499_jsonArray) { // 강제탈퇴당한회원
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_jsonObject, @NonNull JsonArray res500_jsonArray) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res503(@NonNull JsonObject res503_jsonObject, @NonNull JsonArray res503_jsonObject1) {
                appbaseActivity.res503_serverUnderstructure(res503_jsonObject, res503_jsonObject1);
            }

            @Override
            public void res505(@NonNull JsonObject res505_jsonObject, @NonNull JsonArray res505_jsonArray) {// 강제업데이트상황
                appbaseActivity.res505_forcedUpdate(res505_jsonObject, res505_jsonArray);
            }

            @Override
            public boolean handleMessage(Message msg) {
                // Hides the loading indicator whenever the Netback handles a message, then defers
                // to the base handling.
                appbaseActivity.hideLoading();
                return super.handleMessage(msg);
            }
        }, Api.getMainDomain() + "/exchange/comment/modifyMyExchangedComment", new StringBuilder().append(reqJSONObject.toString()))
                .setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }
}
