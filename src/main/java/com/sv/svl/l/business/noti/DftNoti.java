/*
 * Builds the default notification. Its title is the SVL00004 string, taken from a stored
 * translation in Realm when one exists, and tapping it opens IntroSplashActivity. On Android O and
 * later it first creates or updates the CHANNEL_ID channel and builds with the framework builder.
 * On older versions it uses NotificationCompat at minimum priority. removeDftNoti deletes that
 * channel on O and later and cancels notification id 9000, the value of ID.
 */
package com.sv.svl.l.business.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.intro.IntroSplashActivity;

import io.realm.Realm;

public class DftNoti {



    /**
     * The same channel id is used to create and to delete the channel. Its user-visible name and
     * description are the localized title.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";
    /**
     * Used as the request code of the PendingIntent built before O, and as the id that
     * removeDftNoti cancels.
     */
    public static final int ID = 9000;
    public static final String NOTI_UPDATE_BY_LANGUAGE_CHANGE = "NOTI_UPDATE_BY_LANGUAGE_CHANGE";




    public static Notification getNoti(Context context){


        Intent intent = new Intent(context, IntroSplashActivity.class);

        // The bundled resource is the fallback when Realm has no SVL00004 row or when the lookup
        // throws.
        String val = context.getString(R.string.SVL00004);

        try(Realm realm = Realm.getDefaultInstance()) {
            final StringResourceRealm rsr = Realm.getDefaultInstance().where(StringResourceRealm.class).equalTo("key", "SVL00004").findFirst();
            // The stored value replaces the bundled one only when a matching row exists.
            if(rsr != null) val = rsr.getVal();
            // releases the second getDefaultInstance() reference
            realm.close();
        } catch (Exception e) {
            LOG.e(e);
        }




        // Calling createNotificationChannel with an existing id updates its name and description.
        // Calling getNoti again after a language change can therefore rename the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, val, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(val);
            mChannel.enableLights(true);

            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.BLUE);


            mChannel.setShowBadge(false);
            mChannel.setVibrationPattern(new long[]{0});


            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);

            // Before O, the content PendingIntent uses request code 0 here and ID instead.
            // FLAG_UPDATE_CURRENT lets a later call replace the extras of the existing
            // PendingIntent.
            Notification.Builder builder =  new Notification.Builder(context , CHANNEL_ID)
                    .setSmallIcon(R.drawable.asset__1)
                    .setColor( ContextCompat.getColor(  context , R.color.mainNavyColor  ) )
                    .setAutoCancel(true)

                    .setContentTitle(val)
                    .setNumber(0)
                    .setWhen(0)
                    .setTicker("")
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification noti = builder.build();

            noti.flags |= Notification.FLAG_AUTO_CANCEL;

            return noti;
        }



        // There are no channels before O, so the priority and the vibration pattern are set on the
        // notification itself.
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(context)
                    .setVibrate(new long[] { 0 })
                .setSmallIcon(R.drawable.asset__1)
                .setColor(ContextCompat.getColor(context, R.color.mainNavyColor))
                .setPriority(Notification.PRIORITY_MIN)
                .setAutoCancel(true)
                .setContentTitle(val)
                .setWhen(0)
                .setTicker("")
                .setContentIntent(PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification noti = builder.build();

        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        return noti;
    }


    /**
     * On O and later the channel is deleted as well, so the next getNoti call creates it again
     * with the current title. The notification with id 9000 is cancelled on every version.
     */
    public static void removeDftNoti(Context context){

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(CHANNEL_ID);
        }

        notificationManager.cancel(9000);
    }



}
