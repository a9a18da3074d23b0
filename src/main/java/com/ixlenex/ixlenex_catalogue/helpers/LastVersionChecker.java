/*
 * Checks in the background whether a newer release of the app is published and, if so, opens the
 * out-of-date screen. doInBackground fetches a store page with jsoup, either the public app store
 * listing or the configured server's store page, and pulls the version text found next to "Current
 * Version"; that string becomes the task result. onPostExecute then turns both the installed and
 * the fetched version into comparable numbers and starts the AppOutOfDate activity only when the
 * fetched one is higher. Any failure along the way is logged and ends the check without action.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.AppOutOfDate;

import java.util.Iterator;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

/**
 * The String result is the published version text, or null when none was found.
 */
public class LastVersionChecker extends AsyncTask<Void, String, String> {

    private static final String TAG = "LastVersionChecker";
    private final String currentVersion;
    private final Context context;

    /**
     * currentVersion must be dot-separated integers, the same form as the published version, or
     * the comparison throws and is skipped.
     */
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
            // Integer.valueOf throws for a part like "3-beta" or one beyond int range, and
            // onPostExecute catches and logs that.
            build += major * Integer.valueOf(part);
            major = major / 1000;
        }
        Log.i(TAG, build + " - " + version);
        return build;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            // The store page of this app, or the store page that the server setting points at.
            String serverUrl = IxlenexPreferences.getString(context, IxlenexPreferences.SERVER_URL);
            // An empty server setting selects the store listing for this package; otherwise the
            // path /store/app is appended to the configured base URL.
            Connection storeConnection = Jsoup.connect(TextUtils.isEmpty(serverUrl)
                    ? "https://play.google.com/store/apps/details?id=" + context.getPackageName()
                    : serverUrl + "/store/app");
            Connection.Request settings = storeConnection.request();
            try {
                // 30000 ms caps the connection and read, so a slow network ends in an exception
                // logged below and a null result.
                settings.timeout(30000);
                Validate.notEmpty("User-Agent", "Header name must not be empty");
                settings.removeHeader("User-Agent");
                settings.header("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                Validate.notEmpty("Referer", "Header name must not be empty");
                settings.removeHeader("Referer");
                settings.header("Referer", "http://www.google.com");

                Document result = storeConnection.get();

                // Collect the elements matching "Current Version" and return the first non-empty child text
                Evaluator query = new Evaluator.ContainsOwnText("Current Version");
                // Matches every element whose own text contains "Current Version"; the version
                // itself is read from that element's children, in document order.
                Elements resultList = Collector.collect(query, result);
                for (Element resultElement : resultList) {
                    Iterator<Element> iterator = resultElement.children().iterator();
                    while (iterator.hasNext()) {
                        String versionString = iterator.next().text();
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


        // Null tells onPostExecute to skip the comparison.
        return null;
    }


    @Override
    public void onPostExecute(String versionOnPlayStore) {
        try {
            super.onPostExecute(versionOnPlayStore);
            if (versionOnPlayStore != null && !versionOnPlayStore.isEmpty()) {
                // Example: installed "1.2.3" gives 1002003000000 and published "1.3" gives
                // 1003000000000, so the activity starts; "1.2" and "1.2.0" compare equal and
                // nothing happens.
                long currentVersionBuild = versionToBuildNumber(currentVersion);
                long buildOnPlaystore = versionToBuildNumber(versionOnPlayStore);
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
