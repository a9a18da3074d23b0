/*
 * Checks that the app compares its own version with the one on the store page and opens the
 * out-of-date screen only when the store's is higher. Some tests change the store entry in the
 * ServerTestSupport data, resume the activity through the application's lifecycle callback and
 * read which activity was started; others call onPostExecute directly with a version string to
 * probe the comparison. Failures to fetch or parse are checked through entries logged under the
 * LastVersionChecker tag.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ixlenex.ixlenex_catalogue.ServerTestSupport;
import com.ixlenex.ixlenex_catalogue.IxlenexApplication;
import com.ixlenex.ixlenex_catalogue.R;
import com.ixlenex.ixlenex_catalogue.views.AppOutOfDate;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LastVersionCheckerTest extends ServerTestSupport {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Running AsyncTask work on the calling thread makes the version fetch complete within
        // idle instead of on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app (version 1.0) comes to the front with the store page at the given version. */
    private Intent resumeWithStoreVersion(String version) throws Exception {
        // JSONObject.put with null removes the key, so resumeWithStoreVersion(null) serves a store
        // page with no version at all.
        server.data.getJSONObject("store").put("currentVersion", version);
        ((IxlenexApplication) activity.getApplication()).onActivityResumed(activity);
        // idle delivers the fetch result on the main looper; getNextStartedActivity is null when
        // nothing was opened.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * True when any entry under the checker's tag has the given priority and a message containing
     * the text.
     */
    private static boolean logged(int level, String text) {
        return ShadowLog.getLogsForTag("LastVersionChecker").stream()
                .anyMatch(item -> item.type == level && item.msg.contains(text));
    }

    @Test
    public void outOfDateScreenOpensOnlyForHigherStoreVersion() throws Exception {
        Intent intent = resumeWithStoreVersion("1.0.1");
        assertEquals(AppOutOfDate.class.getName(), intent.getComponent().getClassName());
        AppOutOfDate screen = Robolectric.buildActivity(AppOutOfDate.class, intent).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(shown,
                screen.getString(R.string.app_out_of_date), View.FIND_VIEWS_WITH_TEXT);
        // The started screen shows the out-of-date message exactly once.
        assertEquals(1, shown.size());

        // An equal version and a lower one both open nothing.
        assertNull(resumeWithStoreVersion("1.0"));
        assertNull(resumeWithStoreVersion("0.9.9"));
    }

    @Test
    public void pageWithoutVersionOrUnfetchableOpensNothingAndLogs() throws Exception {
        assertNull(resumeWithStoreVersion(null));
        // A page with no version is logged at debug level, not as an error.
        assertTrue(logged(Log.DEBUG, "playstore version null"));

        // With the server stopped the fetch fails, which is logged as an error and opens nothing
        // even for a far higher version.
        server.stop();
        assertNull(resumeWithStoreVersion("2.0"));
        assertTrue(logged(Log.ERROR, "Could not retrieve latest version"));
    }

    @Test
    public void versionPartsAreWeightedByPosition() {
        // 1.9.9.9.9 is just under 2; a part of ten or more stays within its place, so 1.11.0 is
        // older than 2.0.0; a sixth part weighs nothing.
        new LastVersionChecker("1.9.9.9.9", activity).onPostExecute("2");
        // getNextStartedActivity consumes the started activity, so the null below shows that
        // neither of the two calls in between opened anything.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        new LastVersionChecker("2.0.0", activity).onPostExecute("1.11.0");
        new LastVersionChecker("2.0.0.0.0", activity).onPostExecute("2.0.0.0.0.9");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nonNumericVersionIsLoggedAndOpensNothing() {
        // A suffix such as -beta makes the version unparsable, so no comparison happens and
        // nothing opens.
        new LastVersionChecker("1.0", activity).onPostExecute("2.0-beta");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(logged(Log.ERROR, "Could not parse the online version build"));
    }
}
