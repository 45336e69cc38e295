/*
 * Robolectric tests of the photo picker opened from the profile screen. setUp reaches that screen
 * through the menu and keeps it as the activity the picker must return to. One test picks the
 * second of two gallery pictures, and the other takes a photo with a front camera registered on
 * the shadow camera. Both end by comparing the cropped image in the media store with the file
 * uploaded under the member's user code.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    private Host host;
    private AppbaseActivity profile;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ma_ll_profile);
        profile = (AppbaseActivity) host.click(R.id.sf_rl_profile_setting);
    }

    /** The file the app's media store row for this name points at. */
    private File stored(String name) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " LIKE ?", new String[] {"%/" + name}, null)) {
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    /** The profile photo the profile screen uploaded. */
    private File uploaded() {
        // The path is built from the stubs.s3.dir property, or a folder under java.io.tmpdir when
        // it is unset, plus the member's user code.
        return new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"),
                "file.example/users/profile/" + profile.getSignedMember().getUser_code() + "/profile.jpg");
    }

    @Test
    public void aGalleryPictureIsPickedForTheProfile() throws Exception {
        host.picture("DCIM/Camera", "one.jpg", Color.RED);
        host.picture("Pictures", "two.jpg", Color.BLUE);
        PhotoPickerActivity picker = (PhotoPickerActivity) host.click(R.id.mpf_ll_photo_selector);
        // The picker opens on page 1, the gallery, with one grid cell for each of the two pictures
        // added.
        assertEquals(1, picker.mMainViewPager.getCurrentItem());
        RecyclerView grid = picker.galleryPickerFragment.galleryGridViewLayout.galleryGridRecyclerView;
        assertEquals(2, grid.getChildCount());

        // The target before the touch is kept, so the test can tell that a single-point drag 5 px
        // inside the second cell changed it.
        File first = picker.galleryPickerFragment.targetFile;
        View second = grid.getChildAt(1);
        host.drag(grid, second.getX() + 5, second.getY() + 5);
        assertNotEquals(first, picker.galleryPickerFragment.targetFile);
        // Next must return to the very same profile activity instance, which then produces the
        // cropped file and the upload compared below.
        assertTrue(host.click(R.id.goToNextLayout) == profile);

        File cropped = stored("profileImage_cropped.jpg");
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(uploaded().toPath()));
    }

    @Test
    public void aPhotoTakenWithTheFrontCameraIsReturned() throws Exception {
        // The device has a front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registering a front-facing camera at id 0 gives the capture page a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        PhotoPickerActivity picker = (PhotoPickerActivity) host.click(R.id.mpf_ll_photo_selector);
        // Tab 0 is the capture page. host.follow() runs before the preview's texture view gets its
        // surface.
        picker.mMainTabLayout.getTabAt(0).select();
        host.follow();
        // The camera's frames reach the preview through its surface.
        ((TextureView) picker.capturePhotoFragment.mCameraPhotoView.getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));

        // Taking the photo hides the preview, gives the taken-image view a drawable, and stores a
        // non-empty file whose name matches the % pattern.
        host.click(R.id.mBtnTakePhoto);
        assertEquals(View.GONE, picker.capturePhotoFragment.mCameraPhotoView.getVisibility());
        assertNotNull(picker.capturePhotoFragment.mCameraTakenView.getDrawable());
        assertTrue(stored("SuperVank_%.jpg").length() > 0);

        assertTrue(host.click(R.id.goToNextLayout) == profile);
        assertArrayEquals(Files.readAllBytes(stored("profileImage_cropped.jpg").toPath()), Files.readAllBytes(uploaded().toPath()));
    }
}
