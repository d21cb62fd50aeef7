/*
 * Robolectric tests for SignatureUtil and GoogleServiceVerifier, run against the shadowed package
 * manager, availability check and dialog machinery. ShadowAvailability replaces the availability
 * call with a static status that a test sets before calling the verifier. The dialog test idles
 * the main looper after each step so that posted work runs before its assertions.
 */
package jp.co.velnovio.band.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Implements(GoogleApiAvailabilityLight.class)
    public static class ShadowAvailability {
        /**
         * Shared by every shadowed call and never reset, so a test that installs this shadow must
         * set it first.
         */
        static int status;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return status;
        }
    }

    @Test
    public void hashesOnlyASingleCertificate() {
        final PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        final Signature abc = new Signature("616263");
        // Writing into the internal mutable PackageInfo changes what the package manager returns
        // for this package, so SignatureUtil sees these signatures.
        info.signatures = new Signature[] {abc};
        // SHA-256 of "abc", from FIPS 180-2
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                SignatureUtil.getSignatureHash(context));

        // Two entries, even identical ones, are expected to give null instead of a hash.
        info.signatures = new Signature[] {abc, abc};
        assertNull(SignatureUtil.getSignatureHash(context));
    }

    @Test
    public void reportsUnavailableWithoutPlayStore() {
        // Without the shadow, the real availability check runs, and the verifier is expected to
        // map its result to -1.
        assertEquals(-1, GoogleServiceVerifier.getGoogleServiceStatus(context));
    }

    @Test
    @Config(shadows = ShadowAvailability.class)
    public void passesOnlyTheFourKnownCodes() {
        // Each of codes 0 through 3 must come back unchanged from the verifier.
        for (int code = 0; code <= 3; code++) {
            ShadowAvailability.status = code;
            assertEquals(code, GoogleServiceVerifier.getGoogleServiceStatus(context));
        }
    }

    @Test
    public void updateDialogStartsUpdateForResult() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleServiceVerifier.confirmServiceUpdate(activity, ConnectionResult.SUCCESS);
        // Idling runs anything posted, so a null check below means SUCCESS showed no dialog at
        // all.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        GoogleServiceVerifier.confirmServiceUpdate(activity, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Google Play services", shadowOf(dialog).getTitle().toString());
        // Clicking the positive button and idling should start an activity for result with request
        // code 10001.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
