/*
 * Builds the APIService for the game server, with the base URL fixed at class load from the
 * mfm.base_url system property or, if unset, BuildConstants.BASE_URL.
 */
package com.quavarex.mobilefootballmanager.remote;

import android.util.Log;

import com.quavarex.mobilefootballmanager.util.BuildConstants;

public class APIUtils {

    private static String TAG = "MFM# " + APIUtils.class.getSimpleName();

    // System property "mfm.base_url" points the app at another game server
    public static final String BASE_URL = System.getProperty("mfm.base_url", BuildConstants.BASE_URL);

    private APIUtils() {
    }

    /**
     * Creates a new service proxy on every call.
     */
    public static APIService getAPIService() {

        Log.d(TAG, "Łączenie z serwerem: " + BASE_URL);

        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }
}
