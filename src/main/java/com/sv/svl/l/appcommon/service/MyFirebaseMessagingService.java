/*
 * Receives Firebase messages and turns each notification message into a local notification, or
 * signs the member out when the message's action type is logout. The lowercased action_type data
 * field picks a PushType flag placed on the intent that opens IntroSplashActivity when the
 * notification is tapped; unknown actions show nothing. New push tokens are saved to shared
 * preferences and sent to the server's setPushKey endpoint for the signed-in member.
 */
package com.sv.svl.l.appcommon.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appcommon.push.PushType;
import com.sv.svl.l.intro.IntroSplashActivity;
import com.sv.svl.l.member.MemberRealm;
import com.sv.svl.l.member.MemberSignoutHelper;

import io.realm.Realm;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Fixed id for the forced sign-out notification, so a repeated sign-out replaces it instead of
     * stacking; other notifications draw random ids from 10000 to 10999, a range this value lies
     * outside.
     */
    public static int FORCED_SIGNOUT_NOTIFICATION_ID = 42322;
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LOG.d("onMessageReceived : ");
        String action = "";
        // Raw map from the message; keys and values are cast to String when read.
        Map messageData = remoteMessage.getData();

        if (messageData != null) {
            for(Object keyObj : messageData.keySet()){
                String key = (String)keyObj;
                LOG.d("key : "+ key +", value : "+messageData.get(key));
            }
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages carry no notification part and are dropped here, even when they have
        // an action_type.
        if (notification == null) {
            return;
        }
        action = (String) messageData.get("action_type");
        // A missing action_type becomes an empty string, which matches none of the checks below
        // and so ends without a notification.
        action = action==null?"":action;
        // Lowercased so that, for example, "LOGOUT" or "SL_HOME" still match the lowercase names
        // compared below.
        action = action.toLowerCase();

        String message = remoteMessage.getNotification().getBody();

        // Logging only; an exception from any getter is caught so it cannot stop the message from
        // being handled.
        try{
            LOG.e("Message Notification"
                    +"\r\ngetBody: "+ remoteMessage.getNotification().getBody()
                    +"\r\ngetTitle: "+ remoteMessage.getNotification().getTitle()
                    +"\r\ngetSound: "+ remoteMessage.getNotification().getSound()
                    +"\r\ngetBodyLocalizationKey: "+ remoteMessage.getNotification().getBodyLocalizationKey()
                    +"\r\ngetClickAction: "+ remoteMessage.getNotification().getClickAction()+", action:"+action
                    +"\r\ngetColor: "+ remoteMessage.getNotification().getColor()
                    +"\r\ngetIcon: "+ remoteMessage.getNotification().getIcon()
                    +"\r\ngetTag: "+ remoteMessage.getNotification().getTag()+""
                    +"\r\ngetTitleLocalizationKey: "+ remoteMessage.getNotification().getTitleLocalizationKey()+""
                    +"\r\ngetBodyLocalizationArgs: "+ remoteMessage.getNotification().getBodyLocalizationArgs()+""
                    +"\r\ngetLink: "+ remoteMessage.getNotification().getLink()+""
                    +"\r\ngetTitleLocalizationArgs: "+ remoteMessage.getNotification().getTitleLocalizationArgs()+""
            );
        }catch(Exception e){
            LOG.e(e);
        }
        if ("logout".equals(action)) {    // 강제 로그아웃
            forcedSignout();
            return;
        }

        // CLEAR_TOP clears activities sitting above an existing IntroSplashActivity in the task
        // instead of stacking a new copy on top.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each recognized action adds a boolean extra named after its PushType; sl_home adds none
        // and just opens the app, and sl_webview also passes the message's url field.
        if( PushType.sl_friend_invite.name().equals(action) ) {
            intent.putExtra(PushType.sl_friend_invite.name(), true);
        } else if( PushType.sl_announce.name().equals(action) ) {
            intent.putExtra(PushType.sl_announce.name(), true);
        } else if( PushType.sl_point_to_ec.name().equals(action) ) {
            intent.putExtra(PushType.sl_point_to_ec.name(), true);
        } else if( PushType.sl_home.name().equals(action) ) {
            LOG.d("PushType.sl_home.name()");
        } else if( PushType.sl_exchange.name().equals(action) ) {
            intent.putExtra(PushType.sl_exchange.name(), true);
        } else if( PushType.sl_webview.name().equals(action) ) { // 웹뷰
            intent.putExtra(PushType.sl_webview.name(), true)
                    .putExtra("url", (String) messageData.get("url"));
        } else {
            return;
        }
        // nextInt(1000)+10000 gives an id from 10000 to 10999, for example a draw of 537 becomes
        // 10537, so two pushes replace each other only when they draw the same id.
        sendNotification(message, new Random().nextInt(1000)+10000, intent );
    }

    /**
     * Signs the member out locally, then either kills the process when the app is not in front, or
     * shows a sign-out notification and broadcasts to the open activity so it shows its dialog.
     */
    private void forcedSignout() {
        String top_activity_pkg = "";
        try{
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            // Asks only for the top task; if this lookup throws, top_activity_pkg stays empty,
            // which never equals the app package, so the process is killed.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            top_activity_pkg = componentInfo.getPackageName();
        }catch (Exception e){
            LOG.e(e);
        }

        // Runs before the branch so the member is signed out in either case.
        MemberSignoutHelper.signout(this);

        // 현재 액티비티가 앱이 아닐 때
        if( !getPackageName().equals(top_activity_pkg) ) {
            Process.killProcess(Process.myPid());
        }else {
            // Uses the two-argument overload, so tapping opens IntroSplashActivity with no extras.
            String msg_signout = SRMapper.instance.getStringValue(this, R.string.STAB0592);
            sendNotification(msg_signout, FORCED_SIGNOUT_NOTIFICATION_ID);
            // The action is the canonical name of AppbaseActivity's receiver class; the extra asks
            // the open activity to show its forced sign-out dialog.
            sendBroadcast(new Intent(AppbaseActivity.AppbaseActivityBR.class.getCanonicalName()).putExtra("showForcedSignout_499Dialog", true));
        }
    }

    /**
     * copyFromRealm returns an unmanaged copy, so the returned member stays readable after the
     * Realm is closed; null means no member has signin set.
     */
    public MemberRealm getSignedMember() {
        try (Realm mainRealm = Realm.getDefaultInstance()) {
            MemberRealm member_realm = mainRealm.where(MemberRealm.class).equalTo("signin", true).findFirst();

            if (member_realm != null) {
                member_realm = mainRealm.copyFromRealm(member_realm);
            }

            mainRealm.close();

            return member_realm;
        }
    }

    private void sendNotification(String messageBody, int notification_id) {
        sendNotification(messageBody, notification_id, null);
    }

    //Create and show a simple notification with the given text.
    private void sendNotification(String messageBody, int notification_id, Intent intent) {
        // A null intent falls back to opening IntroSplashActivity with CLEAR_TOP.
        Intent local_intent = null;
        if(intent != null){
            local_intent = intent;
        }else{
            local_intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The notification id is the request code, so each notification keeps its own extras.
        // FLAG_ONE_SHOT allows it to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_id /* Request code */, local_intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The same channel id is given to the builder and to the Oreo channel below, so the
        // notification lands in that channel.
        String channelId = "default";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.asset__1)
                .setContentTitle(SRMapper.instance.getStringValue(this, R.string.SVL00008))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // Creating a channel whose id already exists does not reset its importance, so doing
            // this on every notification is harmless; IMPORTANCE_LOW shows it without sound.
            CharSequence channelName = SRMapper.instance.getStringValue(this, R.string.SVL00008);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Posting with an id already on screen replaces that notification instead of adding
        // another.
        notificationManager.notify(notification_id, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LOG.e("public void onNewToken " + s);

        String token = s;
        // Saved first so the token is kept even when nobody is signed in;
        // MyFirebaseInstanceIDService reads it back when Firebase returns no token.
        SP.instance.setFirebaseToken(this, s);

        try (Realm mainRealm = Realm.getDefaultInstance()) {
            // The token goes to the server only for a signed-in member, and the member's fields
            // are read while this Realm is still open.
            MemberRealm the_tmp_member = mainRealm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if( the_tmp_member != null )
                sendRegistrationToServer(token, the_tmp_member.getAwsCognitoAccessToken(), the_tmp_member.getUser_code());
        }
    }

    /**
     * Same request as in MyFirebaseInstanceIDService, except the user code arrives as a parameter;
     * a code of "N" stops it, and every response is ignored.
     */
    private void sendRegistrationToServer(String token, String access_token, String user_code) {
        if("N".equals(user_code)) {
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("push_key", token);
        body.addProperty("user_code", user_code);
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
