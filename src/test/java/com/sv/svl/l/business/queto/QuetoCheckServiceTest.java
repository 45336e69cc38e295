/*
 * Checks how the sayings stored in Realm follow the server. When the backend raises version_wise,
 * Home brings every stored saying up to that version and adds the new ones. When none are stored,
 * the lock screen's quote slide fetches them. The sayings() helper reads the stored rows in key
 * order as short strings, so whole lists can be compared at once.
 */
package com.sv.svl.l.business.queto;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.business.lockscreen.LockScreenWiseRealm;
import com.sv.svl.l.business.lockscreen.LockScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LockApi;
import io.realm.Realm;
import io.realm.Sort;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuetoCheckServiceTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
    }

    /** The stored sayings as "author locale version_last". */
    private List<String> sayings() {
        List<String> rows = new ArrayList<>();
        // The rows are read inside the try block because Realm objects cannot be used once their
        // instance is closed.
        try (Realm realm = Realm.getDefaultInstance()) {
            for (LockScreenWiseRealm row : realm.where(LockScreenWiseRealm.class).sort("key_nm", Sort.ASCENDING).findAll()) {
                rows.add(row.getAuthor() + " " + row.getLocale() + " " + row.getVersion_last());
            }
        }
        return rows;
    }

    @Test
    public void theMembersSayingsFollowTheServersVersion() {
        // Sorting is by key_nm, not by author, so this is the key order of the three seeded
        // sayings.
        assertEquals(Arrays.asList("Lao Tzu en-US 1", "Aristotle en-US 1", "Confucius en-US 1"), sayings());

        JsonObject saying = new JsonObject();
        saying.addProperty("key_nm", "W0004");
        saying.addProperty("author", "Seneca");
        saying.addProperty("ment", "While we wait for life,\nlife passes.");
        saying.addProperty("version", 2);
        // The new saying and the raised version_wise are set on the backend before Home restarts;
        // the expected list shows the three existing rows also move to version 2.
        LockApi.wise.getAsJsonArray("en-US").add(saying);
        host.backend.data.language("en-US").info.addProperty("version_wise", 2);
        host.start(new Intent(host.app, HomeActivity.class));
        host.follow();
        assertEquals(Arrays.asList("Lao Tzu en-US 2", "Aristotle en-US 2", "Confucius en-US 2", "Seneca en-US 2"), sayings());
    }

    @Test
    public void theQuoteSlideFetchesTheSayingsWhenNoneAreStored() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Starts from an empty table, so the three rows counted afterward can only come from
            // the fetch the slide triggers.
            realm.executeTransaction(r -> r.delete(LockScreenWiseRealm.class));
        }
        LockScreens.screenOff(host);
        host.click(R.id.lsil_cb_wise);
        assertEquals(3, sayings().size());
    }
}
