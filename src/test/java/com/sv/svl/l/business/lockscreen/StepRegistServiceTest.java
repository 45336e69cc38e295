package com.sv.svl.l.business.lockscreen;

import android.content.Intent;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.amazon.s3.AmaonS3FileDownlaodDT;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileDownloadService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.realm.GetSignedMember;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.member.MemberRealm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import androidbase.crypt.CryptLib;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StepRegistServiceTest {

    /**
     * Builds an unmanaged StepRealm row for one day.
     */
    private static StepRealm day(int ymd, int count, int time) {
        StepRealm day = new StepRealm();
        day.setDateYmd(ymd);
        day.setCount(count);
        day.setTime(time);
        return day;
    }

    private static int steps(int ymd) {
        try (Realm realm = Realm.getDefaultInstance()) {
            StepRealm day = realm.where(StepRealm.class).equalTo("dateYmd", ymd).findFirst();
            // Returns -1 when no row exists, so a missing day can be told apart from a day with 0
            // steps.
            return day == null ? -1 : day.getCount();
        }
    }

    @Test
    public void theStepHistoryIsBackedUpAndComesBackWhenTheMemberSignsInAgain() throws Exception {
        Host host = new Host();
        host.signIn();
        MemberRealm member = GetSignedMember.getMemberSignedIn();
        // Sign-in records the member's uuid as the id for the first backup.
        assertEquals(member.getUuid(), SP.instance.getPedometer_isFirstBackUpID(host.app));

        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        try (Realm realm = Realm.getDefaultInstance()) {
            // One past day with 5234 steps and today with 120 steps.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(Arrays.asList(day(20240105, 5234, 3100), day(today, 120, 60))));
        }
        // Opening the home screen and running pending work gives the backup its chance to be
        // written.
        host.start(new Intent(host.app, HomeActivity.class));
        host.follow();
        // The backup key contains the Cognito identity id that belongs to the member's id token,
        // under users/private/<identityId>/pedometer.
        CognitoCredentialsProvider identity = new CognitoCredentialsProvider(CognitoHelper.IDENTITY_POOL_ID, CognitoHelper.REGIONS);
        identity.setLogins(Collections.singletonMap(CognitoHelper.IDENTITY_PROVIDER_ID, member.getAwsCognitoIdToken()));
        File backup = new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"),
                "storage.example/users/private/" + identity.getIdentityId() + "/pedometer");
        String stored = new String(Files.readAllBytes(backup.toPath()), "UTF-8");
        // The stored text must not contain the plain count, yet decrypting it with the uuid must
        // reveal it.
        assertTrue(!stored.contains("5234") && new CryptLib().decryptSimple(stored, member.getUuid()).contains("5234"));

        // Menu, then settings, then sign out, then confirm; the 600 ms waits let each screen
        // settle. After sign-out the past day's row is gone.
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
        host.later(600);
        host.click(R.id.sf_rl_signout);
        host.later(600);
        host.click(R.id.mso_ast_signout);
        assertEquals(-1, steps(20240105));

        host.launch();
        host.click(R.id.issa_ast_signin);
        host.type(R.id.msa_et_id, "member@example.com");
        host.type(R.id.msa_et_password, "secret1");
        assertTrue(host.click(R.id.msa_tv_signin_btn) instanceof HomeActivity);
        // Signing in again brings the past day back from the backup.
        assertEquals(5234, steps(20240105));
        assertTrue(LockScreens.screenOff(host) instanceof LockScreenSlideActivity);
        // Today's 120 steps reach the lock screen's step slide.
        assertEquals("120", ((TextView) host.screen().findViewById(R.id.lsis_step_tv_walk_count)).getText().toString());
    }

    @Test
    public void everyListedFileIsDownloaded() throws Exception {
        Host host = new Host();
        host.signIn();
        File bucket = new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"), "storage.example/public");
        bucket.mkdirs();
        ArrayList<AmaonS3FileDownlaodDT> list = new ArrayList<>();
        for (String name : new String[] {"first", "second"}) {
            Files.write(new File(bucket, name).toPath(), name.getBytes("UTF-8"));
            // Each entry names bucket, prefix "public/", key, target folder and target file name;
            // every file's content is its own name.
            list.add(new AmaonS3FileDownlaodDT("test", "storage.example", "public/", name, host.app.getFilesDir().getPath(), name, false, false));
        }
        // The list travels as a parcelable extra keyed by the entry class's canonical name.
        host.service(new Intent(host.app, AmazonS3FileDownloadService.class).putParcelableArrayListExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), list));
        host.follow();
        assertTrue(new File(host.app.getFilesDir(), "first").isFile() && new File(host.app.getFilesDir(), "second").isFile());
    }
}
