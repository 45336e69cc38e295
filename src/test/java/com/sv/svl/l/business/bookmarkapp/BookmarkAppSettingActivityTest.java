/*
 * Robolectric test of the favourite-apps flow. It covers the lock screen's favourite tab, the
 * setting screen where installed apps are added, removed and reordered, and launching a favourite
 * from the lock screen. setUp signs in and installs three launcher apps through
 * ShadowPackageManager. bookmarks reads the stored order back from Realm after each change. drag
 * feeds the list a long press followed by moves and a lift, while screen frames are paused.
 */
package com.sv.svl.l.business.bookmarkapp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.lockscreen.LockScreenSlideActivity;
import com.sv.svl.l.business.lockscreen.LockScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkAppSettingActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        // The three labels become the packages com.example.maps, com.example.notes and
        // com.example.radio.
        for (String app : new String[] {"Maps", "Notes", "Radio"}) {
            install(app);
        }
    }

    /** An app the launcher shows, as the system installs it. */
    private void install(String label) {
        // The package is derived from the lowercased label, so "Maps" gives com.example.maps.
        // nonLocalizedLabel is the name the screen shows, which is what the test taps.
        String pkg = "com.example." + label.toLowerCase();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        pm.installPackage(info);
        // A blank 48 by 48 bitmap gives each app an icon to draw.
        pm.setApplicationIcon(pkg, new BitmapDrawable(host.app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A main activity with a MAIN and LAUNCHER intent filter lets a query for launcher
        // activities find the app.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private List<String> bookmarks() {
        List<String> packages = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Only rows with viewType at most 20 are read, sorted by vorder ascending, so the list
            // follows the shown order.
            for (BookmarkAppRealm row : realm.where(BookmarkAppRealm.class).lessThanOrEqualTo("viewType", 20)
                    .sort("vorder", Sort.ASCENDING).findAll()) {
                // Strips the shared prefix, so "com.example.radio" becomes "radio" for short
                // expected lists.
                packages.add(row.getAppPackge().substring("com.example.".length()));
            }
        }
        return packages;
    }

    /** A long press on one bookmark, then the finger moves it onto another's place and lifts. Screen frames wait
     *  meanwhile: the drag manager's edge scrolling posts itself to every frame, which Robolectric would run at once. */
    private void drag(RecyclerView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        // The centres come from getX and getY, which are relative to the list, the same frame the
        // list's touch events use.
        float x = a.getX() + a.getWidth() / 2f, y = a.getY() + a.getHeight() / 2f;
        float x1 = b.getX() + b.getWidth() / 2f, y1 = b.getY() + b.getHeight() / 2f;
        ShadowChoreographer.setPaused(true);
        long down = SystemClock.uptimeMillis();
        // Every event reuses the down time as its downTime, so the list sees one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The pause after the down is what lets the touch become the long press that starts the
        // drag.
        host.later(300);
        // Ten moves, 20 apart, step linearly from one centre to the other. At i = 5 the finger is
        // halfway.
        for (int i = 1; i <= 10; i++) {
            host.later(20);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (x1 - x) * i / 10, y + (y1 - y) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets the drop finish while frames are still paused, then resumes them.
        host.later(500);
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void favouritesAreAddedRemovedAndReorderedThenLaunchedFromTheLockScreen() {
        LockScreens.screenOff(host);
        host.click(R.id.lsil_cb_favorite);
        assertTrue(host.click(R.id.lsif_favorite_iv_bookmark_add) instanceof BookmarkAppSettingActivity);
        assertTrue(host.shows("Maps") && host.shows("Notes") && host.shows("Radio"));

        // Each tap adds a bookmark, in tap order.
        host.click("Maps");
        host.click("Notes");
        host.click("Radio");
        assertEquals(Arrays.asList("maps", "notes", "radio"), bookmarks());
        // Once added, an app is no longer offered in the list of apps to add.
        assertFalse(host.shows("Maps"));

        RecyclerView grid = host.screen().findViewById(R.id.rv_user_bookmark_modify_list);
        // Child 1 is Notes, given the order maps, notes, radio. Removing it offers Notes again.
        grid.getChildAt(1).findViewById(R.id.rl_bookmark_remove).performClick();
        host.follow();
        assertEquals(Arrays.asList("maps", "radio"), bookmarks());
        assertTrue(host.shows("Notes"));

        // Dragging the second bookmark, radio, onto the first place swaps the stored order.
        drag(grid, 1, 0);
        assertEquals(Arrays.asList("radio", "maps"), bookmarks());

        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof LockScreenSlideActivity);
        RecyclerView favourites = host.screen().findViewById(R.id.lsif_favorite_rv_user_bookmark_list);
        assertEquals(3, favourites.getAdapter().getItemCount());
        // The first child is radio after the reorder. Tapping its icon starts that package and
        // closes the lock screen.
        favourites.getChildAt(0).findViewById(R.id.iv_app_icon).performClick();
        host.follow();
        Intent launched = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.example.radio", launched.getComponent().getPackageName());
        assertFalse(LockScreenService.isOpenLockScreen);
    }
}
