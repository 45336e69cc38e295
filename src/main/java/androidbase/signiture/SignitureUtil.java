/*
 * Computes a Base64 key hash of an installed package's signing certificate, returning "" whenever
 * it cannot.
 */
package androidbase.signiture;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignitureUtil {

    /**
     * The key hash of the package's signing certificate: Base64 of its SHA-1 digest. "" when the
     * package is not installed.
     */
    public static String getSigniture(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // A missing or empty signature array returns "" instead of failing on the index below.
            if (null == signatures || 0 == signatures.length) {
                return "";
            }
            // Only the first certificate is hashed; a package with several signers gets the hash
            // of the first one.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            // NO_WRAP keeps the hash on one line with no trailing newline.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
