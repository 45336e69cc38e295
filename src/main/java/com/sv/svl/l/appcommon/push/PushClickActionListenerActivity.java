/*
 * Handles a push notification click. It closes at once when no member is signed in or the intent
 * has no extras. Otherwise it reads action_type, maps it to a boolean extra named after the
 * matching PushType constant, and starts IntroSplashActivity with FLAG_ACTIVITY_CLEAR_TOP. The
 * activity finishes itself on every path, so it never stays on screen.
 */
package com.sv.svl.l.appcommon.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import androidbase.log.LOG;

import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.intro.IntroSplashActivity;

public class PushClickActionListenerActivity extends AppbaseActivity
{
    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no signed-in member, it closes before reading any extras.
        if (getSignedMember() == null)
        {
            finish();
            return;
        }

        final Intent receivedIntent = getIntent();
        LOG.e("receivedIntent.toString() : " + receivedIntent.toString());
        final Bundle bundle = receivedIntent.getExtras();
        if (null == bundle)
        {
            LOG.d("NotificationClickActionListenerActivity null == bundle");
            finish();
            return;
        }
        // Logs every extra; each lookup has its own try so that one failing key does not end the
        // loop.
        for (String key : bundle.keySet())
        {
            try
            {
                LOG.d("NotificationClickActionListenerActivity onReceive " + key + " : " + bundle.getString(key));
            }
            catch (Exception e)
            {
                LOG.e(e);
            }
        }

        String actionType;
        try
        {
            actionType = bundle.getString("action_type");
        }
        catch (Exception e)
        {
            LOG.e(e);
            // An empty string matches no constant, so it falls through to the final else and
            // nothing is started.
            actionType = "";
        }

        // Each branch adds an extra whose key is the constant's name and whose value is true.
        Intent pendingIntent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (
                PushType.sl_friend_invite.name().equals(actionType)
        )
        {
            pendingIntent.putExtra(PushType.sl_friend_invite.name(), true);
        }
        else if (
                PushType.sl_announce.name().equals(actionType)
        )
        {
            pendingIntent.putExtra(PushType.sl_announce.name(), true);
        }
        else if (
                PushType.sl_point_to_ec.name().equals(actionType)
        )
        {
            pendingIntent.putExtra(PushType.sl_point_to_ec.name(), true);
        }
        else if (
                PushType.sl_home.name().equals(actionType)
        )
        {
            // sl_home adds no extra but keeps the intent, so the splash screen starts without a
            // routing flag.
            LOG.e("PushType.sl_home.name()");
        }
        else if (
                PushType.sl_exchange.name().equals(actionType)
        )
        {
            pendingIntent.putExtra(PushType.sl_exchange.name(), true);
        }
        else if (
                PushType.sl_webview.name().equals(actionType)
        )
        {
            // The url extra is copied as is and is null if the push did not carry one.
            pendingIntent.putExtra(PushType.sl_webview.name(), true).putExtra("url", bundle.getString("url"));
        }
        else
        {
            // Unknown or missing types, and every PushType constant outside the sl_ group, end
            // here, and the activity simply closes.
            pendingIntent = null;
        }

        if (null == pendingIntent)
        {
            finish();
        }
        else
        {
            startActivity(pendingIntent);
            finish();
        }
    }
}
