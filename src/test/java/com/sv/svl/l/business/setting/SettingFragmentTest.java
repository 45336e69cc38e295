/*
 * Robolectric tests of the settings screen, which setUp reaches from the signed-in home through
 * the side menu before each test. Each test drives the shared Host and then reads back what the
 * screen caused. That is the fragment name carried by a launched intent, the last topic list
 * logged under the FirebaseMessaging tag, or the mail intent and the log file attached to it.
 */
package com.sv.svl.l.business.setting;

import android.content.Intent;
import android.net.Uri;
import android.widget.Switch;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.realm.LogRealmFunction;
import com.sv.svl.l.business.privacypolicy.PrivacyPolicyFragment;
import com.sv.svl.l.business.privacypolicy.TermsFragment;
import com.sv.svl.l.business.support.SupportFragment;
import com.sv.svl.l.member.MemberChangePasswordFragment;
import com.sv.svl.l.member.MemberLanguageFragment;
import com.sv.svl.l.member.MemberProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
    }

    /**
     * Clicks a row and reads the target fragment name from the intent of the activity that opened.
     * It then goes back, so the next call starts on the settings screen again. host.later(600)
     * runs before each click.
     */
    private String open(int row) {
        host.later(600);
        String target = host.click(row).getIntent().getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT);
        host.back();
        return target;
    }

    @Test
    public void eachRowOpensItsScreen() {
        assertEquals(MemberProfileFragment.class.getCanonicalName(), open(R.id.sf_rl_profile_setting));
        assertEquals(MemberChangePasswordFragment.class.getCanonicalName(), open(R.id.sf_rl_password_change));
        assertEquals(MemberLanguageFragment.class.getCanonicalName(), open(R.id.sf_rl_language_change));
        assertEquals(SupportFragment.class.getCanonicalName(), open(R.id.sf_rl_support));
        assertEquals(PrivacyPolicyFragment.class.getCanonicalName(), open(R.id.sf_rl_privacy_policy));
        assertEquals(TermsFragment.class.getCanonicalName(), open(R.id.sf_rl_terms));
        assertEquals(OpenSourceFragment.class.getCanonicalName(), open(R.id.sf_rl_license));
    }

    /**
     * Takes the newest log entry under this tag and returns its text from "topics " onward. An
     * empty log list or a message without that word throws, because get(-1) and substring(-1) both
     * fail.
     */
    private String topics() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseMessaging");
        String last = logs.get(logs.size() - 1).msg;
        return last.substring(last.indexOf("topics "));
    }

    @Test
    public void thePushSwitchUnsubscribesAndSubscribesTheTopics() {
        // The switch starts checked for a freshly signed-in member. Turning it off clears the
        // stored push preference and drops the OS topic from the logged list. Turning it back on
        // restores that topic along with push_etc.
        Switch push = host.top().findViewById(R.id.sf_s_push_on_off);
        assertTrue(push.isChecked());
        assertTrue(topics().contains("condition_lang_en"));

        push.setChecked(false);
        assertFalse(SP.instance.isPush_subscribe(host.app));
        assertFalse(topics().contains("condition_os_android"));

        push.setChecked(true);
        assertTrue(topics().contains("condition_os_android"));
        assertTrue(topics().contains("push_etc"));
    }

    @Test
    public void anInquiryAttachesTheLogRowsWrittenToAFile() throws Exception {
        // A row is saved first so the mail's attachment has known content to search for.
        LogRealmFunction.saveLogRealm("a row to send");

        // The inquiry row is clicked twice, each time after host.later(600). The intent checked is
        // the last one the host recorded in host.left.
        host.later(600);
        host.click(R.id.sf_rl_inquiry);
        host.later(600);
        host.click(R.id.sf_rl_inquiry);
        Intent mail = host.left.get(host.left.size() - 1);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[android_12]"));
        // The stream extra is treated as a file path, and the file's bytes are decoded as UTF-8
        // before the saved row text is searched for.
        File log = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("a row to send"));
    }
}
