/*
 * Tests lock-screen settings, reached from the menu. Choosing no lock stops the lock service and
 * choosing swipe starts it again. Picking a built-in background saves its number and copies its
 * image. A gallery picture saves number 0 and writes the picked image to the same file.
 */
package com.sv.svl.l.business.lockscreensetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.lockscreen.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingFragmentTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        // Opens the menu, then its lock-screen settings row.
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_lockscreen_setting);
    }

    /**
     * Taps the thumbnail at this grid position and returns the activity it opens; position 0 leads
     * to the gallery picker.
     */
    private Activity slot(int number) {
        RecyclerView grid = host.screen().findViewById(R.id.rv_gallery);
        grid.getChildAt(number).findViewById(R.id.thumbnail).performClick();
        return host.follow();
    }

    @Test
    public void turningTheLockOffStopsTheServiceAndOnStartsItAgain() {
        host.click(R.id.lssf_ast_lock_type);
        host.click(R.id.alst_tv_none);
        // The right button confirms the "none" choice, which stores mode 0; two backs leave
        // settings, and by then the service is stopped.
        host.click(R.id.aobtwt_tv_right_btn);
        assertEquals(0, SP.instance.getLockscreen_securityMode(host.app));
        host.back();
        host.back();
        assertNull(host.service(LockScreenService.class));

        host.click(R.id.ml_ll_lockscreen_setting);
        host.click(R.id.lssf_ast_lock_type);
        // Choosing swipe and leaving again restarts the service.
        host.click(R.id.alst_tv_swipe);
        host.back();
        host.back();
        assertNotNull(host.service(LockScreenService.class));
    }

    @Test
    public void aGivenBackgroundIsDownloadedForTheLockScreen() throws Exception {
        host.click(R.id.lssf_ast_change_background);
        assertTrue(slot(7) instanceof FullImageActivity);
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows("The background has been applied."));
        host.click(R.id.aobo_tv_btn);

        assertEquals(7, SP.instance.getLockscreenBG_no(host.app, 31));
        // The saved background is byte-for-byte the project's seventh thumbnail drawable.
        assertArrayEquals(Files.readAllBytes(new File("src/main/res/drawable/lock_back_thumb_07.png").toPath()),
                Files.readAllBytes(host.app.getFileStreamPath("lockScreenBackground").toPath()));
    }

    @Test
    public void aPictureChosenFromTheGalleryBecomesTheBackground() throws Exception {
        // Host creates a green image in DCIM/Camera and returns its content Uri.
        Uri picture = host.picture("DCIM/Camera", "walk.jpg", Color.GREEN);
        host.click(R.id.lssf_ast_change_background);

        Activity gallery = slot(0);
        // Answers the gallery's pick request with that Uri, as a picker app would.
        shadowOf(gallery).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(picture));
        host.follow();
        assertTrue(host.shows("The background has been applied."));
        // Number 0 marks a background that came from the gallery.
        assertEquals(0, SP.instance.getLockscreenBG_no(host.app, 31));
        assertTrue(host.app.getFileStreamPath("lockScreenBackground").length() > 0);
    }
}
