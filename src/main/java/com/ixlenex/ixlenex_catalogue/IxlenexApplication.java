package com.ixlenex.ixlenex_catalogue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlenex.ixlenex_catalogue.helpers.LastVersionChecker;

/**
 * Holds the application context and the analytics instance for static access, and the activity
 * that is in front. Each time the main activity comes to the front, the installed version is
 * checked against the store's.
 */
public class IxlenexApplication extends Application {
    private static final String TAG = "IxlenexApplication";

    private static Context appContext;
    private static FirebaseAnalytics firebaseAnalytics;

    private Activity resumedActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        firebaseAnalytics = new FirebaseAnalytics();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            new LastVersionChecker(versionName, activity).execute();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not read the app's version", e);
        }
    }
}
