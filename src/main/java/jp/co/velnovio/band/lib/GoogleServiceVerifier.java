/*
 * Checks whether Google Play services is usable on this device and, when it is not, lets the
 * caller show Google's own resolution dialog. getGoogleServiceStatus yields a status code, and a
 * caller can pass that code to confirmServiceUpdate as errorCode.
 */
package jp.co.velnovio.band.lib;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleServiceVerifier {
    /**
     * Stands for any availability status outside the four cases passed through unchanged.
     */
    private static final int RESULT_CODE_SERVICE_UNAVAILABLE = -1;
    /**
     * The dialog starts its resolution with this request code, so the outcome returns to the
     * activity's onActivityResult under this value.
     */
    private static final int REQUEST_CODE_CONNECTION_ERROR = 10001;

    public static int getGoogleServiceStatus(Context context) {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        switch (status) {
            case ConnectionResult.SUCCESS:
                return ConnectionResult.SUCCESS;
            case ConnectionResult.SERVICE_MISSING:
                return ConnectionResult.SERVICE_MISSING;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
            case ConnectionResult.SERVICE_DISABLED:
                return ConnectionResult.SERVICE_DISABLED;
            // Any other status, such as SERVICE_INVALID, collapses to -1.
            default:
                return RESULT_CODE_SERVICE_UNAVAILABLE;

        }
    }

    public static void confirmServiceUpdate(Activity activity, int errorCode) {
        GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, errorCode, REQUEST_CODE_CONNECTION_ERROR);
    }
}
