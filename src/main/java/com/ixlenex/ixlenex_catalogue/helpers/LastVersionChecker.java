package com.ixlenex.ixlenex_catalogue.helpers;

import M2.d_2;

import O2.h_2;
import O2.k_2;

import Q2.f_2;

import a.a_2;

import a2.c_2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixlenex.ixlenex_catalogue.views.AppOutOfDate;

import f1.b_2;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Runs doInBackground off the main thread; onPostExecute then runs on the main thread, which is
 * why it can start an activity.
 */
public class LastVersionChecker extends AsyncTask<Void, String, String> {

    private static final String TAG = "LastVersionChecker";
    private final String currentVersion;
    private final Context context;

    public LastVersionChecker(String currentVersion, Context context) {
        this.currentVersion = currentVersion;
        this.context = context;
    }

    /**
     * Weights the parts 1000^4, 1000^3, 1000^2, 1000 and 1, so each part up to 999 stays below
     * the part before it: "1.2.3" gives 1002003000000. From the sixth part on, the weight is 0 and
     * the part is ignored. A non-numeric part throws NumberFormatException.
     */
    private long versionToBuildNumber(String version) {
        String[] split = version.split("\\.");
        long major = 1000000000000L;
        long build = 0;
        for (String part : split) {
            build += major * Integer.valueOf(part);
            major = major / 1000;
        }
        Log.i(TAG, build + " - " + version);
        return build;
    }

    @Override
    public String doInBackground(Void... params) {
        // A failure at either level is only logged and falls through to return null.
        try {
            c_2 appVersionBar = a_2.g();
            d_2 settings = (d_2) appVersionBar.j_3;
            try {
                settings.e = 30000;
                b_2.n("User-Agent", "Header name must not be empty");
                settings.e("User-Agent");
                settings.a("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                b_2.n("Referer", "Header name must not be empty");
                settings.e("Referer");
                settings.a("Referer", "http://www.google.com");

                h_2 result = appVersionBar.C();

                // Collect the elements matching "Current Version" and return the first non-empty child text
                f_2 query = new f_2("Current Version", 4);
                AbstractCollection resultList = new Q2.d_2();
                U1.a_2.R(new E.h_2(result, resultList, query, 3), result);
                // Returns the first non-empty text found; null means no version string was found.
                for (k_2 resultElement : (AbstractCollection<k_2>) resultList) {
                    resultElement.J();
                    Iterator iterator = resultElement.J().iterator();
                    while (iterator.hasNext()) {
                        String versionString = ((k_2) iterator.next()).K();
                        if (!versionString.isEmpty()) {
                            return versionString;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not retrieve latest version", e);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not retrieve latest version", e);
        }


        return null;
    }


    @Override
    public void onPostExecute(String versionOnPlayStore) {
        try {
            super.onPostExecute(versionOnPlayStore);
            // A null or empty result skips the comparison entirely.
            if (versionOnPlayStore != null && !versionOnPlayStore.isEmpty()) {
                long currentVersionBuild = versionToBuildNumber(currentVersion);
                long buildOnPlaystore = versionToBuildNumber(versionOnPlayStore);
                // The out-of-date screen opens only when the fetched version is strictly higher;
                // equal or lower versions do nothing.
                if (currentVersionBuild < buildOnPlaystore) {
                    Log.i(TAG, "New version available: " + versionOnPlayStore + " > " + currentVersion);
                    this.context.startActivity(AppOutOfDate.newIntent(this.context));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not parse the online version build:", e);
        }
        Log.d(TAG, "Current version " + currentVersion + " playstore version " + versionOnPlayStore);
    }
}
