/*
 * Produces an uppercase hex SHA-256 fingerprint of the app's own signing certificate, or null when
 * it cannot. getSignatureHash reads the package's signatures, digests them through computeSha256
 * and formats the digest through byte2hex, which passes a null digest through as null.
 */
package jp.co.velnovio.band.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
    public static String getSignatureHash(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String pkgName = context.getPackageName();

        final PackageInfo pkgInfo;
        try {
            pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nnfe) {
            return null;
        }

        // 署名が1つのときだけハッシュを返す
        if (pkgInfo.signatures.length != 1) {
            return null;
        }

        // A 32-byte digest becomes a 64-character string.
        return byte2hex(computeSha256(pkgInfo.signatures[0].toByteArray()));
    }

    private static String byte2hex(byte[] bytes) {
        if (null == bytes) {
            return null;
        }

        final String hex = "0123456789ABCDEF";
        final StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // High nibble first; the mask drops sign extension, so byte -1 gives (-1 >> 4) & 0x0f
            // = 15 and then "FF".
            sb.append(hex.charAt((b >> 4) & 0x0f)).append(hex.charAt(b & 0x0f));
        }

        return sb.toString();
    }

    private static byte[] computeSha256(byte[] signature) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
            return algorithm.digest(signature);
        } catch (NoSuchAlgorithmException e) {
        }

        // Reached only if SHA-256 is unavailable.
        return null;
    }

}
