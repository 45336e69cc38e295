/*
 * Checks that exporting the schedules writes them as an encrypted JSON array to the file named
 * alarm in the app's files directory. The file is readable with CryptLib using the same member
 * string that was passed to the export.
 */
package com.sv.svl.l.business.schedule;

import android.app.Application;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import androidbase.crypt.CryptLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleMigrationTest {

    @Test
    public void exportWritesTheSchedulesToTheEncryptedAlarmFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tomorrow at noon, repeating on Mondays.
        Schedules.store(Schedules.at("Gym", Schedules.day(1, 12, 0), "mon"));

        // Schedules.key() reads the key from the default Realm; its findFirst gives null if the
        // scheduleEncryptBytes row is missing, and this test creates no Host and signs nobody in.
        Uri uri = ScheduleMigration.RealmToJson(app, Schedules.key(), "member-uuid");

        File file = new File(uri.getPath());
        assertEquals(new File(app.getFilesDir(), "alarm"), file);
        // The file holds text, which is decrypted with the member string given to the export and
        // parsed as a JSON array.
        JSONArray rows = new JSONArray(new CryptLib().decryptSimple(new String(Files.readAllBytes(file.toPath())), "member-uuid"));
        assertEquals(1, rows.length());
        JSONObject gym = rows.getJSONObject(0);
        assertEquals("Gym", gym.getString("desc"));
        assertEquals(Schedules.at("", Schedules.day(1, 12, 0)).getYmdhm(), gym.getLong("ymdhm"));
        assertTrue(gym.getBoolean("isRepeat") && gym.getBoolean("mon") && !gym.getBoolean("sun"));
    }
}
