/*
 * Reports user interactions to Firebase Analytics through the application's shared instance, where
 * trackButtonPress logs a select-item event named by the button title.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import android.os.Bundle;

import com.ixlenex.ixlenex_catalogue.IxlenexApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    public static void trackButtonPress(String buttonTitle) {
        FirebaseAnalytics firebaseAnalytics = IxlenexApplication.getFirebaseAnalytics();

        Bundle bundle = new Bundle();
        // The title is sent as the item-name parameter, so reports group presses by that text.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonTitle);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
    }

    public static void trackScreen(String screenName) {
    }
}
