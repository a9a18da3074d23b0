package com.ixlenex.ixlenex_catalogue.managers;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's own receivers about changes of the application state. The broadcast stays
 * inside the app's package.
 */
public class IxlenexLocalBroadcastManager {
    private static final String ACTION_APPLICATION_STATE = "com.ixlenex.ixlenex_catalogue.APPLICATION_STATE";
    private static final String EXTRA_APPLICATION_STATE = "application_state";

    public enum ApplicationState {
        MAIN_ACTIVITY_PAUSED,
        MAIN_ACTIVITY_RESUMED,
        DRAWER_HIDDEN,
        DRAWER_SHOWN
    }

    public static void broadcastApplicationState(Context context, ApplicationState state) {
        Intent intent = new Intent(ACTION_APPLICATION_STATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_APPLICATION_STATE, state.name());
        context.sendBroadcast(intent);
    }
}
