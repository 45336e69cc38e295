/*
 * Drives MyFirebaseMessagingService and the token services directly with a signed-in member. push
 * builds a data message and hands it to the service, shown finds the posted notification by its
 * text, and tap fires that notification's content intent and reports the fragment the resulting
 * holder opens. The tests cover which screen each action_type leads to, launching through the
 * tray's click action, a logout push that signs the member out, and token updates reaching the
 * backend record and local storage.
 */
package com.sv.svl.l.appcommon.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appcommon.push.PushClickActionListenerActivity;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.appcommon.webview.WebViewActivity;
import com.sv.svl.l.business.announce.AnnounceFragment;
import com.sv.svl.l.business.dialog.ForcedSignout_499Dialog;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.business.point.PointToECFragment;
import com.sv.svl.l.member.MemberRealm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.Member;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        // Every test needs a signed-in member, because pushes, logout and token uploads all act on
        // one.
        host = new Host();
        host.signIn();
    }

    /**
     * The notification body goes under the key the messaging library uses for it, and the varargs
     * are read as key, value pairs, so they must come in an even count.
     */
    private void push(String body, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("gcm.notification.body", body);
        // With an odd count, data[i + 1] runs past the end of the array and throws.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        ((MyFirebaseMessagingService) host.service(new Intent(host.app, MyFirebaseMessagingService.class)))
                .onMessageReceived(message.build());
        // Following after the call lets any work the service started run before the caller checks
        // notifications or screens.
        host.follow();
    }

    /**
     * Returns the first posted notification whose main text equals the given text, or null;
     * String.valueOf turns a missing text into the string "null", so a notification with no text
     * never throws here.
     */
    private Notification shown(String text) {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
    }

    private String tap(String text) throws Exception {
        // Sending the PendingIntent stands in for the user's tap, and it throws if no notification
        // with that text was posted.
        shown(text).contentIntent.send();
        // The result is null whenever the tap does not lead to a FragmentHolderActivity with a
        // target fragment.
        return host.follow().getIntent().getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT);
    }

    @Test
    public void aTappedNotificationOpensTheScreenOfItsActionType() throws Exception {
        // An unknown action type must post no notification at all.
        push("Something unknown", "action_type", "sl_unknown");
        assertNull(shown("Something unknown"));

        push("A new notice", "action_type", "sl_announce");
        // An announce push is titled with the SVL00008 string and opens AnnounceFragment in a
        // holder.
        assertEquals(host.app.getString(R.string.SVL00008),
                shown("A new notice").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AnnounceFragment.class.getCanonicalName(), tap("A new notice"));
        host.back();
        // A webview push without a url falls back to the home screen instead of an empty web page.
        push("An event without a page", "action_type", "sl_webview");
        tap("An event without a page");
        assertTrue(host.top() instanceof HomeActivity);
        // With a url, the same action type opens WebViewActivity.
        push("An event", "action_type", "sl_webview", "url", "https://www.company.example/event.html");
        tap("An event");
        assertTrue(host.top() instanceof WebViewActivity);
        host.back();

        // Two notifications at once each keep their own target. The later one is tapped: two pushes may draw the same
        // random notification id, and then only the later one stays.
        push("Another event", "action_type", "sl_webview", "url", "https://www.company.example/event.html");
        push("Your points are ready", "action_type", "SL_POINT_TO_EC");
        assertEquals(PointToECFragment.class.getCanonicalName(), tap("Your points are ready"));
    }

    @Test
    public void aClickActionOpensTheScreenOfItsActionTypeOnce() {
        // The tray starts the activity that the notification's click action names, with the push's data as extras.
        Intent click = new Intent(PushClickActionListenerActivity.class.getName())
                .putExtra("action_type", "sl_webview").putExtra("url", "https://www.company.example/event.html");
        // The click action is an intent action, not a class, so the package manager resolves which
        // declared activity handles it before it is made explicit.
        ActivityInfo target = host.app.getPackageManager().resolveActivity(click, 0).activityInfo;
        host.start(click.setClassName(target.packageName, target.name));
        host.follow();

        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals("https://www.company.example/event.html", host.top().getIntent().getStringExtra("url"));
        // Counting every WebViewActivity ever created shows the listener opens the page exactly
        // once, not once directly and again through a relaunch.
        assertEquals(1, host.created.stream().filter(a -> a instanceof WebViewActivity).count());
    }

    @Test
    public void aLogoutPushSignsTheMemberOut() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A fake task list puts HomeActivity on top, so the service sees the app's home screen as
        // running when the logout push arrives.
        task.topActivity = new ComponentName(host.app, HomeActivity.class);
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        push("Signed in elsewhere", "action_type", "logout");
        try (Realm realm = Realm.getDefaultInstance()) {
            // No member row marked signed in may remain after the push.
            assertNull(realm.where(MemberRealm.class).equalTo("signin", true).findFirst());
        }
        // The forced sign-out dialog must be both the latest dialog and still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ForcedSignout_499Dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewTokenIsSentForTheMember() {
        // Takes the first member the backend holds, which is the one signed in by setUp.
        Member member = host.backend.data.members.values().iterator().next();
        ((MyFirebaseMessagingService) host.service(new Intent(host.app, MyFirebaseMessagingService.class))).onNewToken("token-1");
        host.follow();
        // A new token from the messaging service is uploaded as the member's push key.
        assertEquals("token-1", member.pushKey);

        ((MyFirebaseInstanceIDService) host.service(new Intent(host.app, MyFirebaseInstanceIDService.class))).onTokenRefresh();
        host.follow();
        // A refresh sends the instance id's current token instead, replacing the previous key.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), member.pushKey);
        try (Realm realm = Realm.getDefaultInstance()) {
            // The uploaded token is also stored locally in the SettingRealm row keyed by the
            // instance id service's canonical name.
            assertEquals(member.pushKey, realm.where(SettingRealm.class)
                    .equalTo("pkValue", MyFirebaseInstanceIDService.class.getCanonicalName()).findFirst().getStrValue());
        }
    }
}
