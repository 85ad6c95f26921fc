/*
 * Maps a Play Services ConnectionResult code to a localized message from the app's string
 * resources through one stateless static method. The private constructor keeps the class from
 * being instantiated.
 */
package com.android.vanilla.location;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.vanilla.umbrella.R;

/** A class for converting location service error codes into strings. */
public class LocationServiceErrorMessages {

    /** Not instantiable. */
    private LocationServiceErrorMessages() {
    }

    /**
     * Gets an error string from a result code.
     *
     * @param errorCode One of the codes taken from the
     *                  {@code com.google.android.gms.common.ConnectionResult} class.
     * @return A string describing what the error code means.
     */
    public static String getErrorString(Context context, int errorCode) {
        // Resources come from the given context, so the text follows that context's locale.
        Resources resources = context.getResources();
        // Each case returns directly, so no case falls through to the next.
        switch (errorCode) {
            case ConnectionResult.DEVELOPER_ERROR:
                return resources.getString(R.string.connection_error_misconfigured);
            case ConnectionResult.INTERNAL_ERROR:
                return resources.getString(R.string.connection_error_internal);
            case ConnectionResult.INVALID_ACCOUNT:
                return resources.getString(R.string.connection_error_invalid_account);
            case ConnectionResult.LICENSE_CHECK_FAILED:
                return resources.getString(R.string.connection_error_license_check_failed);
            case ConnectionResult.NETWORK_ERROR:
                return resources.getString(R.string.connection_error_network);
            case ConnectionResult.RESOLUTION_REQUIRED:
                return resources.getString(R.string.connection_error_needs_resolution);
            case ConnectionResult.SERVICE_DISABLED:
                return resources.getString(R.string.connection_error_disabled);
            case ConnectionResult.SERVICE_INVALID:
                return resources.getString(R.string.connection_error_invalid);
            case ConnectionResult.SERVICE_MISSING:
                return resources.getString(R.string.connection_error_missing);
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return resources.getString(R.string.connection_error_outdated);
            case ConnectionResult.SIGN_IN_REQUIRED:
                return resources.getString(R.string.connection_error_sign_in_required);
            default:
                // Covers every code not listed above, including ConnectionResult.SUCCESS, which
                // therefore also yields the unknown-error message.
                return resources.getString(R.string.connection_error_unknown);
        }
    }
}
