/*
 * Drives the notifications feature against the ServerTestSupport data: the list screen with read
 * and unread rows, the drawer's unread badge, subscribing the push token, marking an item read
 * from a tapped push, turning push messages into system notifications, and uploading new tokens.
 * setUp accepts the terms, puts the sample notifications under this install's device id so the
 * server answers for it, and sets the push token before any activity starts. Loading and uploads
 * finish asynchronously, so tests wait with await on the shared server data or the unread count
 * before asserting.
 */
package com.ixlenex.ixlenex_catalogue.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;


import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixlenex.ixlenex_catalogue.ServerTestSupport;
import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.helpers.TermsAndConditionsHelper;
import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;
import com.ixlenex.ixlenex_catalogue.views.catalogue.IxlenexWebViewFragment;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Notifications screen, unread badge, subscription and push messages against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends ServerTestSupport {
    /**
     * URL of the first notification; it is on the catalogue site, so opening that item shows it in
     * the web view.
     */
    private static final String SITE_URL = "https://www.brakeparts.example/news-events/ceramic-pads";
    /**
     * uuid of the first notification, which starts unread.
     */
    private static final String FIRST = "5d1c6a0e-8f2b-4a7d-b0c4-19e3f6a2d801";

    private String deviceId;
    private JSONArray items;

    @Before
    public void setUp() throws Exception {
        TermsAndConditionsHelper.acceptTermsAndConditions(app);
        deviceId = DeviceId.id(app);
        // The server keys notifications by device id, so the sample array is also put under this
        // install's id; both keys share the one array, so read flags the server sets show up in
        // items.
        items = server.data.getJSONObject("notifications").getJSONArray("device-0001");
        server.data.getJSONObject("notifications").put(deviceId, items);
        // The push host has issued this install's token.
        FirebaseMessaging.getInstance().setToken("token-1");
    }

    private MainActivity openNotifications() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is opened through its button as a user would, and idle lets the fragment
        // transaction run and the load begin.
        activity.findViewById(AppResources.id.notifications_button).performClick();
        idle();
        return activity;
    }

    private static int background(View row) {
        // Row backgrounds are plain colour drawables, so their colour tells read rows from unread
        // ones.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String subscribedToken() {
        // Null while this device has no subscription on the server.
        return server.data.optJSONObject("subscriptions").optString(deviceId, null);
    }

    @Test
    public void notificationsScreenListsMarksReadAndOpensSiteUrls() throws Exception {
        // The second item's link is moved off the site to check that such links open nothing.
        items.getJSONObject(1).put("url", "https://elsewhere.example/stockists");
        MainActivity activity = openNotifications();
        ListView list = activity.findViewById(AppResources.id.notifications_list);
        // Two of the three items are unread, so the count settles at 2 once the list has loaded.
        await(() -> list.getAdapter() != null && NotificationService.getNotificationUnreadCount(app) == 2);
        assertEquals(3, list.getCount());
        View unread = list.getAdapter().getView(0, null, list);
        View read = list.getAdapter().getView(1, null, list);
        assertEquals("New pads in the catalogue", text(unread, AppResources.id.notification_item_title));
        assertEquals("Ceramic pads for late-model utes are now listed.", text(unread, AppResources.id.notification_item_body));
        // Dates show as day, short month name and year.
        assertEquals("3 Jun 2024", text(unread, AppResources.id.notification_item_date));
        assertEquals(app.getColor(AppResources.color.notification_unread), background(unread));
        // Read rows are opaque white.
        assertEquals(0xffffffff, background(read));

        // A URL outside the site opens nothing.
        list.performItemClick(read, 1, 1);
        idle();
        // The notification screen is still the fragment in the content frame.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame) instanceof NotificationFragment);

        list.performItemClick(unread, 0, 0);
        idle();
        IxlenexWebViewFragment web = (IxlenexWebViewFragment) activity.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame);
        assertEquals(SITE_URL, web.getUrl());
        // Opening an unread item marks it read on the server, repaints its row white and brings
        // the unread count down to 1.
        await(() -> items.optJSONObject(0).optBoolean("read") && background(unread) == 0xffffffff
                && NotificationService.getNotificationUnreadCount(app) == 1);
    }

    @Test
    public void failedLoadEndsWithEmptyViewNotSpinner() throws Exception {
        // A server that takes connections but never answers, until it is closed.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Pointing the server URL at the silent socket keeps the load waiting, so the loading view
        // stays up and the empty view stays hidden.
        IxlenexPreferences.setString(app, IxlenexPreferences.SERVER_URL, "http://127.0.0.1:" + silent.getLocalPort());
        MainActivity activity = openNotifications();
        ListView list = activity.findViewById(AppResources.id.notifications_list);
        View loading = activity.findViewById(AppResources.id.notifications_loading_view);
        View empty = activity.findViewById(AppResources.id.notifications_empty_list_view_empty);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // Closing the socket fails the pending request, after which an adapter is set and the
        // empty view replaces the loading view.
        silent.close();
        await(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void startSubscribesAndDrawerShowsUnreadCount() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the main activity alone subscribes token-1 for this device and fetches an
        // unread count of 2.
        await(() -> "token-1".equals(subscribedToken()) && NotificationService.getNotificationUnreadCount(app) == 2);
        ((DrawerLayout) activity.findViewById(AppResources.id.drawer_layout)).openDrawer(Gravity.LEFT);
        // idle lets the drawer finish opening before the badge is read.
        idle();
        TextView badge = activity.findViewById(AppResources.id.unread_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the unread count as plain digits.
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void tappedPushMarksItRead() throws Exception {
        // Opening MainActivity with a notification uuid extra, as a tapped push does, marks that
        // item read on the server.
        Intent tap = new Intent(app, MainActivity.class).putExtra(MainActivity.INTENT_PARAM_NOTIFICATION_UUID, FIRST);
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        await(() -> items.optJSONObject(0).optBoolean("read"));
    }

    @Test
    public void pushMessageBecomesSystemNotificationAndRefreshesBadge() throws Exception {
        IxlenexMessagingService service = Robolectric.setupService(IxlenexMessagingService.class);
        // Payload keys are uuid, title, message and url; url may be left out.
        service.onMessageReceived(new RemoteMessage("m1", Map.of("uuid", FIRST, "title", "New pads", "message", "Now listed", "url", SITE_URL)));
        // A message without a URL still shows.
        service.onMessageReceived(new RemoteMessage("m2", Map.of("uuid", "u2", "title", "Tips", "message", "Check the fluid")));
        // Each received message adds one to the unread count, giving 2 here.
        await(() -> NotificationService.getNotificationUnreadCount(app) == 2);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(manager).size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Every notification opens MainActivity; its saved intent carries the uuid and the
            // url, with no url extra when the message had none.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            if ("New pads".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                assertEquals("Now listed", notification.extras.getString(Notification.EXTRA_TEXT));
                assertEquals(FIRST, tap.getStringExtra(MainActivity.INTENT_PARAM_NOTIFICATION_UUID));
                assertEquals(SITE_URL, tap.getStringExtra(MainActivity.INTENT_PARAM_URL));
            } else {
                assertEquals("u2", tap.getStringExtra(MainActivity.INTENT_PARAM_NOTIFICATION_UUID));
                assertNull(tap.getStringExtra(MainActivity.INTENT_PARAM_URL));
            }
        }
    }

    @Test
    public void newTokenIsKeptAndUploadedOnce() throws Exception {
        AtomicInteger uploads = new AtomicInteger();
        // The subscriptions object is replaced by one that counts every put, so each token the
        // server stores there is counted.
        server.data.put("subscriptions", new JSONObject() {
            @Override
            public JSONObject put(String name, Object value) throws org.json.JSONException {
                uploads.incrementAndGet();
                return super.put(name, value);
            }
        });
        IxlenexMessagingService service = Robolectric.setupService(IxlenexMessagingService.class);
        service.onNewToken("token-2");
        // The token is kept on the device at once, before its upload has finished.
        assertEquals("token-2", DeviceId.getFirebaseToken(app));
        await(() -> "token-2".equals(subscribedToken()));

        service.onNewToken("token-2");
        // Repeating the same token and retrying with nothing pending must not upload again.
        service.attemptTokenUploadIfPending(app);
        // Uploads run in order, so once token-3 is there the repeats above have been handled.
        service.onNewToken("token-3");
        await(() -> "token-3".equals(subscribedToken()));
        // Exactly two puts, for token-2 and token-3; the repeat and the retry added none.
        assertEquals(2, uploads.get());
    }
}
