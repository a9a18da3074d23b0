/*
 * Records and checks acceptance of the terms version stored in IxlenexPreferences, so the app can
 * show the terms again when the constant changes.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import android.content.Context;

import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;

public class TermsAndConditionsHelper {

    private static final String TERMS_AND_CONDITIONS_VERSION_PREF_KEY = "terms_and_conditions.version";
    /**
     * Raising this value makes every stored acceptance stale until acceptTermsAndConditions runs
     * again.
     */
    private static final long CURRENT_TERMS_AND_CONDITIONS_VERSION = 2;

    public static void acceptTermsAndConditions(Context context) {
        IxlenexPreferences.setLong(context, TERMS_AND_CONDITIONS_VERSION_PREF_KEY, CURRENT_TERMS_AND_CONDITIONS_VERSION);
    }

    public static boolean hasSeenLatestTermsAndConditions(Context context) {
        // A missing entry reads as 0, which never equals the current version.
        long latestVersion = IxlenexPreferences.getLong(context, TERMS_AND_CONDITIONS_VERSION_PREF_KEY, 0);
        return latestVersion == CURRENT_TERMS_AND_CONDITIONS_VERSION;
    }
}
