// Stand-in for the analytics service. Analytics are not rebuilt here: an event is only logged.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    public static class Event {
        public static final String SELECT_ITEM = "select_item";
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Event " + name + ": " + params);
    }
}
