/*
 * Handles a refreshed Firebase push token: saves it in Realm as a SettingRealm row keyed by this
 * class's canonical name, then sends it with the signed-in member's user code to the server's
 * setPushKey endpoint. The member lookup runs on the calling thread, while saving the row and
 * starting the request both happen inside an asynchronous Realm transaction. The user_code field
 * carries the member's code from onTokenRefresh into sendRegistrationToServer, so the lookup must
 * run first.
 */
package com.sv.svl.l.appcommon.service;

import android.os.Looper;
import android.support.annotation.NonNull;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Set by each refresh's lookup of the member whose signin flag is true; null when no one is
     * signed in.
     */
    private MemberRealm memberRealm;
    /**
     * "N" marks that no member was found; sendRegistrationToServer skips the request on this
     * value.
     */
    private String user_code = "N";

    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        // If Firebase gives no token, the one last stored in shared preferences, which the
        // messaging service's onNewToken saves, is used instead.
        if(refreshToken == null || "".equals(refreshToken)){
            refreshToken = SP.instance.getFirebaseToken(this);
        }

        final String token = refreshToken;
        final SettingRealm settingRealm =
                new SettingRealm()
                        .setPkValue(MyFirebaseInstanceIDService.class.getCanonicalName())
                        .setStrValue(token);

        try (Realm mRealm = Realm.getDefaultInstance()) {
            memberRealm = mRealm.where(MemberRealm.class)
                    .equalTo("signin", true)
                    .findFirst();

            String accesstoken = "";
            // Reset before each lookup so a code from an earlier refresh is not reused when nobody
            // is signed in now.
            user_code = "N";
            if (memberRealm != null) {
                user_code       = memberRealm.getUser_code();
                accesstoken     = memberRealm.getAwsCognitoAccessToken();
            }

            // Copied to a final local because accesstoken is reassigned above and the anonymous
            // transaction can only capture effectively final values.
            final String awsCognitoAccessToken = accesstoken;
            mRealm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Upserts the token row by its primary key; the network call then starts from
                    // the same background thread the async transaction runs on.
                    realm.copyToRealmOrUpdate(settingRealm);
                    sendRegistrationToServer(token, awsCognitoAccessToken);
                }
            });
        }
    }
    /**
     * Sends the push token of the signed-in user to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token, String access_token) {
        // Without a signed-in member there is no user code to pair with the token, so nothing is
        // sent.
        if("N".equals(user_code)) {
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("push_key", token);
        body.addProperty("user_code", user_code);

        // Every response handler is empty, so the result is ignored, failures included.
        // Authorization carries the member's access token as it is.
        Network.request.byPut(
                new Nandler(Looper.getMainLooper()) {
                    @Override
                    public void res100s(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res200s(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res300s(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res400s(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res401(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res406(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res499(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res500s(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res503(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }

                    @Override
                    public void res505(@NonNull JsonObject headers, @NonNull JsonArray body) {

                    }
                },
                Api.getMainDomain() + "/user/setPushKey",
                new StringBuilder().append(body.toString())
        )
                .setHeader("Content-type", "application/json; charset=UTF-8")
                .setHeader("Authorization", access_token)
                .start();
    }
}
