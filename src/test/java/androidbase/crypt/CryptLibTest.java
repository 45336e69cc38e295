/*
 * Checks CryptLib's encryptSimple and decryptSimple round trip, keyed by a member uuid, and that a
 * wrong key makes decryption throw.
 */
package androidbase.crypt;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.GeneralSecurityException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptLibTest {
    private static final String JSON = "[{\"dateYmd\":20160110,\"count\":1234,\"time\":600}]";

    @Test
    public void roundTripGivesTheTextBackAsOneLineThatDiffersEachTime() throws Exception {
        CryptLib cryptLib = new CryptLib();
        // The same text under the same key is encrypted twice, to compare the two outputs below.
        String first = cryptLib.encryptSimple(JSON, "member-uuid");
        String second = cryptLib.encryptSimple(JSON, "member-uuid");

        assertEquals(JSON, cryptLib.decryptSimple(first, "member-uuid"));
        // A fresh CryptLib instance decrypts, so decryption needs nothing from the instance that
        // encrypted.
        assertEquals(JSON, new CryptLib().decryptSimple(second, "member-uuid"));
        // The two ciphertexts differ, so each call's output is randomised.
        assertNotEquals(first, second);
        // The result has no line breaks, so it fits in a single line or field.
        assertFalse(first.contains("\n"));
    }

    @Test(expected = GeneralSecurityException.class)
    public void wrongKeyFails() throws Exception {
        CryptLib cryptLib = new CryptLib();
        // Decrypting with another uuid must throw GeneralSecurityException rather than return
        // altered text.
        cryptLib.decryptSimple(cryptLib.encryptSimple(JSON, "member-uuid"), "other-uuid");
    }
}
