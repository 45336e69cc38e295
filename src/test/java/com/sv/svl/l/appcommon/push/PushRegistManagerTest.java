/*
 * Signs in with the default time zone set to America/St_Johns and checks the language, zone,
 * version and OS topic that each SettingRealm row, keyed by topic type, holds afterwards.
 */
package com.sv.svl.l.appcommon.push;

import com.sv.svl.l.Host;
import com.sv.svl.l.appcommon.realm.SettingRealm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushRegistManagerTest {

    /**
     * Opens a Realm for this lookup only and closes it by try-with-resources; a missing row makes
     * findFirst return null and fails the test with an exception.
     */
    private static String topic(String type) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(SettingRealm.class).equalTo("pkValue", type).findFirst().getStrValue();
        }
    }

    @Test
    public void homeSubscribesTheTopicsOfLanguageZoneAndVersion() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone whose offset is not a whole hour makes the expected zone topic carry both hours
        // and minutes, written with an m prefix for the negative sign.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        try {
            new Host().signIn();
            assertEquals("condition_lang_en", topic("condition_lang"));
            assertEquals("condition_zone_m0330", topic("condition_zone"));
            assertEquals("condition_version_12", topic("condition_version"));
            assertEquals("condition_os_android", topic("condition_os"));
        } finally {
            // Restoring the saved zone keeps the JVM default unchanged for later tests, even when
            // an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
