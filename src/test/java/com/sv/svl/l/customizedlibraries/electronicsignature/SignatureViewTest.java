/*
 * Robolectric tests of the signature pad opened from the tax document step. setUp starts that
 * fragment in the holder activity with an empty ExchangeByPaypalWithTaxDT, opens the pad, and
 * draws one stroke on its drawLine view, which both tests use. One test counts painted pixels
 * before and after erasing. The other checks that the PNG saved to the media store matches byte
 * for byte the file uploaded under the member's uuid.
 */
package com.sv.svl.l.customizedlibraries.electronicsignature;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.business.exchange.ExchangeByPaypalWithTaxDT;
import com.sv.svl.l.business.exchange.ExchangeByPaypal_StepTax3_DocuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignatureViewTest {

    private Host host;
    private SignatureView pad;

    /** The tax step's document screen, as the tax form step opens it, with the signature pad shown. */
    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        host.start(new Intent(host.app, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepTax3_DocuFragment.class.getCanonicalName())
                .putExtra(ExchangeByPaypalWithTaxDT.class.getCanonicalName(), new ExchangeByPaypalWithTaxDT()));
        host.click(R.id.electronic_signature);
        pad = host.screen().findViewById(R.id.aoes_signature_view);
        // The drag points are x,y pairs: (20,50), (100,120), (200,60) and (280,150).
        host.drag(pad.drawLine, 20, 50, 100, 120, 200, 60, 280, 150);
    }

    /**
     * Renders the line view into an ARGB bitmap and counts the pixels whose alpha is non-zero, so
     * a fully transparent pad gives 0.
     */
    private int inkedPixels() {
        Bitmap bitmap = Bitmap.createBitmap(pad.drawLine.getWidth(), pad.drawLine.getHeight(), Bitmap.Config.ARGB_8888);
        pad.drawLine.draw(new Canvas(bitmap));
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                inked += Color.alpha(bitmap.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return inked;
    }

    /**
     * Native graphics mode makes Robolectric really rasterize the view into the bitmap, which the
     * pixel count depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStrokeShowsOnThePadAndIsErased() {
        assertTrue(inkedPixels() > 200);
        host.click(R.id.aoes_iv_erase);
        assertEquals(0, inkedPixels());
    }

    @Test
    public void theSignatureIsSavedAndUploaded() throws Exception {
        host.click(R.id.aoes_tv_done);
        // The second click answers the overlay that follows done.
        host.click(R.id.aobo_tv_btn);

        File saved;
        // Exactly one PNG row must exist in the media store, and its DATA column gives the saved
        // file's path.
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + " = ?", new String[] {"image/png"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            saved = new File(c.getString(0));
        }
        assertEquals("signature.png", saved.getName());
        // The upload root comes from the stubs.s3.dir property and falls back to a folder under
        // java.io.tmpdir. The signature sits under the member's uuid, and .metadata files beside
        // it are skipped so only the image is compared.
        File[] uploaded = new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"),
                "file.example/users/signature/" + ((AppbaseActivity) host.top()).getSignedMember().getUuid())
                .listFiles((dir, name) -> !name.endsWith(".metadata"));
        assertEquals(1, uploaded.length);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(uploaded[0].toPath()));
    }
}
