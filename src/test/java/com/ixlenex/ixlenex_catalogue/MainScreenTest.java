/*
 * Robolectric tests of MainActivity against the local catalogue server that ServerTestSupport
 * starts before each test. They cover the first start with its terms screen and push subscription,
 * drawer items and the pages they load, reuse of an already-shown page, the order in which back is
 * handled, and intent extras that pick a page. Shared helpers chain together: launch builds the
 * activity and idles the main looper; launchAccepted also seeds the device id and terms
 * acceptance. tap opens the drawer with the home item before clicking, and assertActive checks the
 * highlight on every drawer label. setUp edits the server data before any launch.
 */
package com.ixlenex.ixlenex_catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixlenex.ixlenex_catalogue.helpers.TermsAndConditionsHelper;
import com.ixlenex.ixlenex_catalogue.notification.DeviceId;
import com.ixlenex.ixlenex_catalogue.notification.NotificationService;
import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;
import com.ixlenex.ixlenex_catalogue.views.NotificationItemActivity;
import com.ixlenex.ixlenex_catalogue.views.about_ixlenex.TermsAndConditionsWebViewActivity;
import com.ixlenex.ixlenex_catalogue.views.catalogue.IxlenexWebViewFragment;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationFragment;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerTypePickerFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTestSupport {
    /**
     * The drawer labels whose text colour marks the active screen. The notifications entry is
     * checked through its underline button, while tap clicks notifications_button.
     */
    private static final int[] ITEMS = {AppResources.id.notifications_underline_button, AppResources.id.catalogue_button,
            AppResources.id.scanner_button, AppResources.id.products_button, AppResources.id.news_button,
            AppResources.id.help_button, AppResources.id.stockists_button, AppResources.id.members_button,
            AppResources.id.contact_us_button};
    /**
     * The device id whose notifications the tests expect the server to hold: two unread, with
     * UNREAD_UUID first in the list.
     */
    private static final String DEVICE = "device-0001";
    private static final String UNREAD_UUID = "5d1c6a0e-8f2b-4a7d-b0c4-19e3f6a2d801";

    @Before
    public void setUp() throws Exception {
        // The store's version equals the app's, so no out-of-date screen opens.
        server.data.getJSONObject("store").put("currentVersion", "1.0");
    }

    /**
     * setup() brings the activity to resumed and visible. The extra idle then runs whatever the
     * activity posted to the main looper while starting.
     */
    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * With a device id and accepted terms stored before launch, no terms screen is started and the
     * server's notifications for DEVICE apply.
     */
    private MainActivity launchAccepted() {
        IxlenexPreferences.setString(app, "device_id", DEVICE);
        TermsAndConditionsHelper.acceptTermsAndConditions(app);
        return launch(null);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame);
    }

    /**
     * A non-web-view fragment throws ClassCastException here, which fails the calling test.
     */
    private static String shownUrl(MainActivity activity) {
        return ((IxlenexWebViewFragment) shown(activity)).getUrl();
    }

    private static DrawerLayout drawer(MainActivity activity) {
        return activity.findViewById(AppResources.id.drawer_layout);
    }

    /**
     * Each call toggles the drawer: the first call opens it and a second call closes it.
     */
    private static void home(MainActivity activity) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
    }

    /**
     * Expects a closed drawer on entry; if home toggled it shut instead, the assertion fails
     * before the click.
     */
    private static void tap(MainActivity activity, int id) {
        home(activity);
        assertTrue(drawer(activity).isDrawerOpen(Gravity.START));
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so this drains the queue up to and
     * including the terms intent, and a later call won't find it again. It returns null when no
     * started intent targets the terms activity.
     */
    private static Intent startedTerms(MainActivity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(TermsAndConditionsWebViewActivity.class.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Every label in ITEMS must be hero_blue if it is activeId and black otherwise, so a highlight
     * left on an earlier item also fails.
     */
    private static void assertActive(MainActivity activity, int activeId) {
        int blue = activity.getResources().getColor(AppResources.color.hero_blue);
        for (int id : ITEMS) {
            assertEquals(id == activeId ? blue : Color.BLACK, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void startShowsBarDrawerAndScannerPickerAndAsksForTerms() throws Exception {
        // The token is set before launch so that the subscription sent during start carries it.
        FirebaseMessaging.getInstance().setToken("push-token-new");
        MainActivity activity = launch(null);

        assertTrue(activity.findViewById(AppResources.id.bx_toolbar).isShown());
        for (int id : ITEMS) {
            assertFalse(((TextView) activity.findViewById(id)).getText().toString().isEmpty());
        }
        assertFalse(drawer(activity).isDrawerOpen(Gravity.START));
        assertTrue(shown(activity) instanceof ScannerTypePickerFragment);
        assertTrue(activity.findViewById(AppResources.id.scanner_type_picker_vin_button).isShown());
        // getLatestAlertDialog returns the last dialog shown; the test expects the Play Services
        // alert to be that dialog.
        assertEquals("Google Play Services not installed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Intent terms = startedTerms(activity);
        assertTrue(terms.getBooleanExtra("show_accept_checkbox", false));

        // The new device is subscribed with the push token; it has no unread notifications.
        JSONObject subscriptions = server.data.getJSONObject("subscriptions");
        // The subscription arrives asynchronously, so the test polls the server's subscriptions
        // map, keyed by the app's device id, instead of checking it once.
        await(() -> "push-token-new".equals(subscriptions.optString(DeviceId.id(app))));
        // The drawer is opened before reading the badge. GONE, not isShown, is checked, so zero
        // unread must hide the badge outright.
        home(activity);
        assertEquals(View.GONE, activity.findViewById(AppResources.id.unread_badge).getVisibility());
    }

    @Test
    public void drawerItemsShowTheirScreensAndBadge() throws Exception {
        MainActivity activity = launchAccepted();
        assertNull(startedTerms(activity));
        // The count is fetched asynchronously; waiting for 2 ensures the badge below reflects the
        // server's data.
        await(() -> NotificationService.getNotificationUnreadCount(app) == 2);

        // The badge is only isShown inside the open drawer. The second home below closes the
        // drawer again so that tap, which expects it closed, can reopen it.
        home(activity);
        TextView badge = activity.findViewById(AppResources.id.unread_badge);
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());
        home(activity);
        assertFalse(drawer(activity).isDrawerOpen(Gravity.START));

        // Each row holds a drawer item id, the expected ending of the loaded URL, and the title
        // expected in the custom action bar view. For members, the expected ending is a host name
        // rather than a path.
        Object[][] items = {
                {AppResources.id.catalogue_button, "/catalogue", "CATALOGUE"},
                {AppResources.id.products_button, "/product-range", "PRODUCT RANGE"},
                {AppResources.id.news_button, "/news-events", "EXAMPLEBRAKE NEWS"},
                {AppResources.id.help_button, "/tips-troubleshooting", "HELP"},
                {AppResources.id.stockists_button, "/stockists", "STOCKISTS"},
                {AppResources.id.members_button, "members.partnergroup.example", "MEMBERS"},
                {AppResources.id.contact_us_button, "/contact", "CONTACT"}};
        for (Object[] item : items) {
            tap(activity, (int) item[0]);
            assertTrue(shownUrl(activity).endsWith((String) item[1]));
            assertTrue(shown(activity).getView().isShown());
            assertActive(activity, (int) item[0]);
            TextView title = activity.getSupportActionBar().getCustomView().findViewById(AppResources.id.actionbar_title_text_view);
            assertEquals(item[2], title.getText().toString());
            // Each tap must leave the drawer closed, or the next tap's assertion fails.
            assertFalse(drawer(activity).isDrawerOpen(Gravity.START));
        }

        tap(activity, AppResources.id.notifications_button);
        assertTrue(shown(activity) instanceof NotificationFragment);
        assertActive(activity, AppResources.id.notifications_underline_button);

        tap(activity, AppResources.id.scanner_button);
        assertTrue(shown(activity) instanceof ScannerTypePickerFragment);
        assertActive(activity, AppResources.id.scanner_button);
        // The scanner screen is checked through getActionBar rather than getSupportActionBar, and
        // its title must be empty.
        assertEquals("", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void sameUrlDoesNotChangeTabs() {
        MainActivity activity = launchAccepted();
        tap(activity, AppResources.id.catalogue_button);
        int fragments = activity.getSupportFragmentManager().getFragments().size();
        tap(activity, AppResources.id.catalogue_button);
        assertFalse(drawer(activity).isDrawerOpen(Gravity.START));
        assertEquals(fragments, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        tap(activity, AppResources.id.news_button);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backRunsHandlersThenClosesDrawerThenPopsAndRestoresHighlight() {
        MainActivity activity = launchAccepted();
        tap(activity, AppResources.id.catalogue_button);
        WebView webView = shown(activity).getView().findViewById(AppResources.id.webview);
        // Two history entries let the web view go back, so its handler takes the first press.
        shadowOf(webView).pushEntryToHistory(shownUrl(activity));
        shadowOf(webView).pushEntryToHistory(shownUrl(activity) + "/page-2");

        // The page can go back: the web view's handler takes the press and the drawer stays open.
        home(activity);
        // The drawer is open, yet the web view's handler runs first and consumes the press, so the
        // drawer stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(drawer(activity).isDrawerOpen(Gravity.START));

        // No handler takes the press: the open drawer closes.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(drawer(activity).isDrawerOpen(Gravity.START));
        assertTrue(shown(activity) instanceof IxlenexWebViewFragment);

        // Popping the single entry returns to the scanner picker shown at start. idle lets the pop
        // finish, and the scanner highlight then comes back.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof ScannerTypePickerFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertActive(activity, AppResources.id.scanner_button);
        assertFalse(activity.isFinishing());

        // With the back stack empty and the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentExtrasOpenTheirPage() throws Exception {
        IxlenexPreferences.setString(app, "device_id", DEVICE);
        TermsAndConditionsHelper.acceptTermsAndConditions(app);
        Intent news = new Intent(app, MainActivity.class).putExtra(MainActivity.INTENT_PARAM_PAGE, "news");
        // The controller is kept so that later extras go to this same activity through newIntent
        // rather than to a new activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, news).setup();
        MainActivity activity = controller.get();
        idle();
        assertTrue(shownUrl(activity).endsWith("/news-events"));

        // notifications maps to NotificationFragment, while scanner and an unknown name such as
        // other both show the scanner picker.
        String[][] pages = {{"catalogue", "/catalogue"}, {"product-range", "/product-range"}, {"stockists", "/stockists"},
                {"help", "/tips-troubleshooting"}, {"contact", "/contact"}, {"notifications", null}, {"scanner", null}, {"other", null}};
        for (String[] page : pages) {
            controller.newIntent(new Intent().putExtra(MainActivity.INTENT_PARAM_PAGE, page[0]));
            idle();
            if (page[1] != null) {
                assertTrue(shownUrl(activity).endsWith(page[1]));
            } else {
                assertEquals(page[0].equals("notifications") ? NotificationFragment.class : ScannerTypePickerFragment.class,
                        shown(activity).getClass());
            }
        }

        controller.newIntent(new Intent().putExtra(MainActivity.INTENT_PARAM_LOAD_CATALOGUE, true));
        idle();
        assertTrue(shownUrl(activity).endsWith("/catalogue"));

        // An URL marked as root replaces the shown page without pushing, so the back stack count
        // must stay the same.
        int backStack = activity.getSupportFragmentManager().getBackStackEntryCount();
        String rootUrl = "https://www.brakeparts.example/catalogue/root";
        controller.newIntent(new Intent().putExtra(MainActivity.INTENT_PARAM_URL, rootUrl).putExtra(MainActivity.INTENT_PARAM_IS_ROOT, true));
        idle();
        assertEquals(rootUrl, shownUrl(activity));
        assertEquals(backStack, activity.getSupportFragmentManager().getBackStackEntryCount());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A bare notification is posted first, so the size check below shows that opening from a
        // notification uuid cancels the app's notifications.
        notifications.notify(1, new Notification());
        String url = "https://www.catalogue.example/news";
        controller.newIntent(new Intent().putExtra(MainActivity.INTENT_PARAM_NOTIFICATION_UUID, UNREAD_UUID)
                .putExtra(MainActivity.INTENT_PARAM_URL, url));
        idle();
        assertEquals(url, shownUrl(activity));
        assertEquals(0, shadowOf(notifications).size());
        // With a uuid but no URL the notification list opens. The uuid is marked read on the
        // server asynchronously, hence the await below.
        controller.newIntent(new Intent().putExtra(MainActivity.INTENT_PARAM_NOTIFICATION_UUID, UNREAD_UUID));
        idle();
        assertEquals(NotificationFragment.class, shown(activity).getClass());
        JSONObject unread = server.data.getJSONObject("notifications").getJSONArray(DEVICE).getJSONObject(0);
        await(() -> unread.optBoolean("read"));

        String itemUrl = "https://www.brakeparts.example/stockists/item";
        // Assigning the built activity to MainActivity requires NotificationItemActivity to be a
        // subclass, and that is why shownUrl accepts it.
        MainActivity item = Robolectric.buildActivity(NotificationItemActivity.class,
                NotificationItemActivity.newIntentWithUrl(activity, itemUrl)).setup().get();
        idle();
        assertEquals(itemUrl, shownUrl(item));
        // The start opens the page once.
        assertEquals(1, item.getSupportFragmentManager().getBackStackEntryCount());
    }
}
