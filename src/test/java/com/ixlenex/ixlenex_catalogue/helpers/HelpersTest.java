/*
 * Exercises the helper classes under Robolectric: permission checks and requests, file access kept
 * inside the content folder, bundled asset loading, collection-style preferences, lenient JSON
 * getters, height animations, the hinted spinner, analytics logging and screen-size checks. setUp
 * gives each test the application plus a blank activity driven through its lifecycle. Tests that
 * depend on posted work or animation frames advance the paused main looper with idle rather than
 * sleeping, so their timing is deterministic.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.IxlenexSpinner;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric gives each test a fresh simulated application, so the permission test can rely on
 * nothing being granted when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The application answers permission checks and preference calls; the activity serves calls
     * that need an Activity, such as permission requests and content views.
     */
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it can request
        // permissions and host a content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The paused main looper runs posted messages only when told; idleFor moves its clock on by
     * millis and runs everything that falls due in that span, which is how animations and spinner
     * callbacks get to finish here.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void permissionChecksAnswerFromGrantedPermissions() {
        // Nothing has been granted yet, so both checks must start out false.
        assertFalse(PermissionHelper.hasCameraPermission(app));
        assertFalse(PermissionHelper.checkForStoragePermission(activity));
        // Fine location is granted here without coarse location, so the location check below can
        // show that fine alone is not enough.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(PermissionHelper.hasCameraPermission(app));
        assertTrue(PermissionHelper.hasGalleryPermission(app));
        assertTrue(PermissionHelper.checkForStoragePermission(activity));
        // From R location needs coarse location too, and not background location, which the
        // system refuses to ask for along with them.
        assertFalse(PermissionHelper.hasLocationPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionHelper.hasLocationPermission(app));
    }

    @Test
    public void permissionRequestsGoToTheSystemWithTheirCodes() {
        // The request code passed in must come back unchanged in the recorded request, since
        // Android hands it back in onRequestPermissionsResult so the caller can tell requests
        // apart.
        PermissionHelper.requestCameraPermission(activity, 7);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        PermissionHelper.requestLocationPermission(activity, 8);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, request.requestCode);
        // The location request asks for exactly the list getLocationPermissionList returns, in the
        // same order.
        assertEquals(Arrays.asList(PermissionHelper.getLocationPermissionList()),
                Arrays.asList(request.requestedPermissions));

        PermissionHelper.promptForPushNotifications(activity);
        request = shadowOf(activity).getLastRequestedPermission();
        // The push prompt uses its own fixed code, 1001, instead of one from the caller.
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PermissionHelper.promptForPushNotifications(activity);
        // Once notifications are granted, a second prompt makes no new request, so the last
        // recorded request is still the very same object.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void filesStayInsideTheContentFolder() throws Exception {
        // A plain name is written into the content folder and read back with the exact same text.
        FileHelper.writeStringToContentExternalStorage("parts.json", "{\"pad\":1}");
        assertTrue(FileHelper.existsInContentExternalStorage("parts.json"));
        assertEquals("{\"pad\":1}", FileHelper.loadStringFromContentExternalStorage("parts.json"));

        // A name with a parent step must not create written.txt directly in EXTERNAL_STORAGE_DIR;
        // the test checks only that spot.
        FileHelper.writeStringToContentExternalStorage("../written.txt", "x");
        assertFalse(new File(FileHelper.EXTERNAL_STORAGE_DIR, "written.txt").exists());
        // A real file is placed directly in EXTERNAL_STORAGE_DIR, so the reads below would find
        // something if they followed the parent step.
        try (FileWriter writer = new FileWriter(new File(FileHelper.EXTERNAL_STORAGE_DIR, "outside.txt"))) {
            writer.write("secret");
        }
        assertFalse(FileHelper.existsInContentExternalStorage("../outside.txt"));
        // Reaching outside answers as if the file were absent: false from exists and an empty
        // string from load, never the text written above.
        assertEquals("", FileHelper.loadStringFromContentExternalStorage("../outside.txt"));

        // The base URI makes the relative src resolve against the catalogue page: ../img/pad.png
        // against /catalogue/ gives /img/pad.png, and that path is what the helper maps under the
        // content folder.
        Element image = Jsoup.parse("<img src='../img/pad.png'>",
                "http://www.parts.example/catalogue/").selectFirst("img");
        File imageFile = FileHelper.getExternalStorageFileForImage(image, "src");
        assertEquals(FileHelper.CONTENT_EXTERNAL_STORAGE_DIR + "/img/pad.png", imageFile.getPath());
        // Asking for the image file also creates its parent folders, so a caller can write the
        // download straight to it.
        assertTrue(imageFile.getParentFile().isDirectory());
    }

    @Test
    public void bundledAssetsLoadOrGiveEmpty() {
        // An asset that exists comes back as its text; the check only needs some markup in it.
        assertTrue(FileHelper.loadStringFromBundle(app, "no-internet.html").contains("<"));
        // A missing asset yields an empty string rather than an exception.
        assertEquals("", FileHelper.loadStringFromBundle(app, "missing.txt"));
        // A non-JSON asset and a missing one both come back as an empty JSON value, not null or an
        // error.
        assertEquals(0, FileHelper.loadJsonFromBundle(app, "no-internet.html").length());
        assertEquals(0, FileHelper.loadJsonFromBundle(app, "missing.json").length());
    }

    @Test
    public void preferencesKeepCollections() {
        // A collection is stored as one key per field, named collection.index.field, as the direct
        // read of parts.1.id shows, along with a count that getCollectionCount reads.
        IxlenexPreferences.setLongsInCollection(app, "parts", "id", Arrays.asList(5L, 7L));
        assertEquals(Arrays.asList(5L, 7L), IxlenexPreferences.getLongsInCollection(app, "parts", "id"));
        assertEquals(2, IxlenexPreferences.getCollectionCount(app, "parts"));
        assertEquals(7, IxlenexPreferences.getLong(app, "parts.1.id", 0));
        // An unknown collection gives an empty list, not null.
        assertTrue(IxlenexPreferences.getLongsInCollection(app, "none", "id").isEmpty());

        // The string, boolean and float fields are set only at index 1, so the reads at index 0
        // fall back: an empty string, false, or the default passed in, such as -1.
        IxlenexPreferences.setStringInCollection(app, "parts", 1, "name", "Pad");
        IxlenexPreferences.setBooleanInCollection(app, "parts", 1, "fav", true);
        IxlenexPreferences.setFloatInCollection(app, "parts", 1, "price", 2.5f);
        assertEquals("Pad", IxlenexPreferences.getStringInCollection(app, "parts", 1, "name"));
        assertEquals("", IxlenexPreferences.getStringInCollection(app, "parts", 0, "name"));
        assertTrue(IxlenexPreferences.getBooleanInCollection(app, "parts", 1, "fav"));
        assertFalse(IxlenexPreferences.getBooleanInCollection(app, "parts", 0, "fav"));
        assertEquals(2.5f, IxlenexPreferences.getFloatInCollection(app, "parts", 1, "price", 0f), 0f);
        assertEquals(-1f, IxlenexPreferences.getFloatInCollection(app, "parts", 0, "price", -1f), 0f);
    }

    @Test
    public void jsonGettersFallBackToDefaults() throws Exception {
        // Values may arrive as quoted strings as well as numbers; numeric strings are parsed, and
        // text that is not a number falls back to the default.
        JSONObject json = new JSONObject("{\"price\":\"12.5\",\"name\":\"Pad\",\"count\":\"three\",\"id\":4}");
        assertEquals(12.5, JsonHelper.getNonNullDouble(json, "price", 0), 0);
        // Pad cannot be parsed as a double, so the default -1 comes back.
        assertEquals(-1, JsonHelper.getNonNullDouble(json, "name", -1), 0);
        assertEquals("Pad", JsonHelper.getNonNullString(json, "name"));
        // A missing key reads as an empty string, never null.
        assertEquals("", JsonHelper.getNonNullString(json, "missing"));
        assertEquals(4, JsonHelper.getNonNullLong(json, "id", 9));
        // The string three is not numeric, so the default 9 is returned.
        assertEquals(9, JsonHelper.getNonNullLong(json, "count", 9));
    }

    @Test
    public void expandAndCollapseAnimateTheHeight() {
        // The view sits in a real parent set as the content view, so the layout passes after each
        // animation frame give it an actual measured height.
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        // Gone with a layout height of 0 is the collapsed starting state that expand must open
        // from.
        view.setVisibility(View.GONE);
        parent.addView(view, new FrameLayout.LayoutParams(10, 0));
        activity.setContentView(parent);

        // expand makes the view visible at once and then animates it toward the height 40; idling
        // 300 ms lets the run finish with room to spare.
        FxHelper.expand(view, 100, 40);
        assertEquals(View.VISIBLE, view.getVisibility());
        idle(300);
        assertEquals(40, view.getLayoutParams().height);
        // getHeight matches only after a layout pass, which the idle also runs, so this checks the
        // height was laid out and not just set.
        assertEquals(40, view.getHeight());

        // collapse animates back to the height passed in, 0, and again needs the looper idled to
        // finish.
        FxHelper.collapse(view, 100, 0);
        idle(300);
        assertEquals(0, view.getLayoutParams().height);
    }

    @Test
    public void spinnerShowsHintAndReportsPickedValues() {
        Spinner spinner = new Spinner(activity);
        activity.setContentView(spinner);
        List<String> picked = new ArrayList<>();
        // The hint works by selecting one past the last real item: with two states the adapter
        // count is 2 yet the selected position is 2, whose view shows no text and only the hint.
        IxlenexSpinner.Builder(activity, spinner, new String[]{"NSW", "VIC"}, null, "Pick a state", picked::add);
        idle(100);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(2, spinner.getSelectedItemPosition());
        TextView shown = (TextView) spinner.getSelectedView();
        assertEquals("", shown.getText().toString());
        assertEquals("Pick a state", shown.getHint().toString());
        // Showing the hint is not a pick, so the callback has not fired.
        assertTrue(picked.isEmpty());

        spinner.setSelection(1);
        idle(100);
        // Robolectric's spinner may report one pick twice; the last report is the pick.
        assertEquals("VIC", picked.get(picked.size() - 1));

        // Building again with an initial value selects that value's index, VIC at 1, instead of
        // the hint.
        IxlenexSpinner.Builder(activity, spinner, new String[]{"NSW", "VIC"}, "VIC", "Pick a state", picked::add);
        assertEquals(1, spinner.getSelectedItemPosition());
    }

    @Test
    public void buttonPressIsLoggedAsSelectItem() {
        // The event is read back from the log under the FirebaseAnalytics tag, where the test
        // expects a select_item event with the button name as item_name.
        AnalyticsHelper.trackButtonPress("Scan");
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        // The logged text is the failure message, so a mismatch shows what was actually logged.
        assertTrue(logged, logged.contains("select_item") && logged.contains("item_name=Scan"));
    }

    @Test
    public void eachScreenSizeMatchesOneCheck() {
        for (String size : new String[]{"small", "normal", "large", "xlarge"}) {
            // New qualifiers only affect activities built after the change, so each size gets a
            // fresh activity.
            RuntimeEnvironment.setQualifiers(size);
            Activity sized = Robolectric.buildActivity(Activity.class).setup().get();
            // Exactly one check answers true for each size and none does for small; the size is
            // the failure message.
            assertEquals(size, "normal".equals(size), ScreenSizeHelper.isNormal(sized));
            assertEquals(size, "large".equals(size), ScreenSizeHelper.isLarge(sized));
            assertEquals(size, "xlarge".equals(size), ScreenSizeHelper.isXLarge(sized));
        }
    }
}
