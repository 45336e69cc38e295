/*
 * Robolectric tests of app launch, where the splash downloads language strings from the backend
 * into Realm and then moves on to the sign-in screen. stored reads a string back from Realm. Each
 * test sets up backend strings, a broken endpoint or older stored rows before calling
 * host.launch().
 */
package com.sv.svl.l.intro;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntroSplashActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * Returns the value of the first StringResourceRealm row with this key, or null when none
     * exists. The Realm instance is closed on return.
     */
    private String stored(String key) {
        try (Realm realm = Realm.getDefaultInstance()) {
            StringResourceRealm row = realm.where(StringResourceRealm.class).equalTo("key", key).findFirst();
            return row == null ? null : row.getVal();
        }
    }

    @Test
    public void launchDownloadsTheStringsAndShowsThemOnTheSigninScreen() {
        host.backend.data.language("en-US").strings.put("SULI0003", "Sign in with email");

        assertTrue(host.launch() instanceof IntroSuperVankSigninActivity);
        assertEquals("Sign in with email", stored("SULI0003"));
        assertTrue(host.texts().contains("Sign in with email"));
    }

    @Test
    public void aFailedLanguageListOffersARetryThatRecovers() {
        // Marking this path broken makes the language list call fail, so launch stays on the
        // splash and shows the retry message.
        host.backend.data.broken.add("/cdn/v1/3600/common/getLanguageList/");

        assertTrue(host.launch() instanceof IntroSplashActivity);
        assertTrue(host.shows(host.app.getString(R.string.STAB0461)));

        host.backend.data.broken.clear();
        assertTrue(host.click(R.id.aobo_tv_btn) instanceof IntroSuperVankSigninActivity);
    }

    /**
     * Writes the sign-in string at the given version, replacing any row with the same primary key.
     */
    private void storeOldStrings(int version) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(new StringResourceRealm().setKey("SULI0003")
                    .setVal("Old sign in").setLocale("en-US").setLanguage("English").setVersion(version)));
        }
    }

    @Test
    public void storedStringsAreDownloadedAgainOnlyTenVersionsBehind() {
        // The server reports version 10. A row stored at version 1 (9 behind) is kept, while one
        // at version 0 (10 behind) is replaced by the downloaded "Sign in".
        host.backend.data.language("en-US").info.addProperty("version_no", 10);

        storeOldStrings(1);
        host.launch();
        assertEquals("Old sign in", stored("SULI0003"));

        storeOldStrings(0);
        host.launch();
        assertEquals("Sign in", stored("SULI0003"));
    }
}
