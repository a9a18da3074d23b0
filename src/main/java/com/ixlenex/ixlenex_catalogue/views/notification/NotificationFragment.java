/*
 * Shows this device's notifications in a drawer screen. onCreateView inflates the layout, wires
 * item clicks and calls loadNotifications, which shows the loading view and fetches on a new
 * thread. fetchNotifications asks the API client for the device's list and falls back to an empty
 * list with an unread count of 0 if the request throws. onNotificationListLoaded hands the result
 * to the UI thread, where populateList sets the adapter and swaps in the empty-list view. A click
 * marks the item read in the background and turns its row white once the callback reports true;
 * only URLs with the expected site prefix reach the drawer delegate.
 */
package com.ixlenex.ixlenex_catalogue.views.notification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.connection.IxlenexApiClient;
import com.ixlenex.ixlenex_catalogue.helpers.AnalyticsHelper;
import com.ixlenex.ixlenex_catalogue.notification.DeviceId;
import com.ixlenex.ixlenex_catalogue.notification.NotificationService;

import java.util.ArrayList;

public class NotificationFragment extends RootDrawerFragment {
    private View loadingView;
    private View emtpyNotificationListView;
    private ListView notificationListView;

    private static final String TAG = "NotificationFragment";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View notificationsFragment = inflater.inflate(AppResources.layout.activity_notifications, container, false);

        AnalyticsHelper.trackScreen("Notifications");

        notificationListView = (ListView) notificationsFragment.findViewById(AppResources.id.notifications_list);
        emtpyNotificationListView = notificationsFragment.findViewById(AppResources.id.notifications_empty_list_view_empty);
        loadingView = notificationsFragment.findViewById(AppResources.id.notifications_loading_view);

        // The handler is static, so the fragment is passed to it explicitly along with the click
        // arguments.
        notificationListView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(this, parent, view, position, id));

        loadNotifications();

        return notificationsFragment;
    }

    private static void setWhiteBackground(final View view) {
        // Opaque white, the same colour the adapter gives a read row, so the clicked row matches
        // how it would be drawn as read.
        view.setBackgroundColor(0xffffffff);
    }

    private static void handleItemClick(final NotificationFragment f, final AdapterView<?> parent, final View view, final int position, final long id) {
        // The cast relies on populateList having installed a NotificationItemArrayAdapter, whose
        // items are NotificationItem values.
        final NotificationItemArrayAdapter.NotificationItem item = (NotificationItemArrayAdapter.NotificationItem) f.notificationListView.getItemAtPosition(position);
        Log.i(TAG, "Notification clicked: " + item.uuid);

        final Context context = f.getContext();
        final NotificationService service = new NotificationService();
        // Once the server confirms the item is read, drop the unread highlight
        service.markNotificationReadInBackgroundThread(context, item.uuid, o -> {
            Boolean aBoolean = (Boolean) o;
            // The click listener may be handed a null row view, and then there is no background to
            // change.
            if (aBoolean && view != null) {
                // View changes are posted through runOnUiThread because Android views may only be
                // touched on the UI thread.
                f.drawerActivity.runOnUiThread(() -> setWhiteBackground(view));
            }
        });

        // Only links into the app's own site are opened
        if(item.url!= null && item.url.startsWith("https://www.brakeparts.example/")) {
            f.drawerActivity.getDrawerLeftDelegate().notificationCustomUrlAction(item.url);
        }
    }

    private static void populateList(final NotificationFragment fragment, final NotificationItemArrayAdapter.NotificationList result) {
        ArrayAdapter adapter = new NotificationItemArrayAdapter(fragment.drawerActivity, result.notificationItems);
        fragment.notificationListView.setAdapter(adapter);
        // Once loading is done, a list with no items shows the "no notifications" view instead of
        // the loading view.
        fragment.notificationListView.setEmptyView(fragment.emtpyNotificationListView);
        fragment.loadingView.setVisibility(View.GONE);
    }

    private static void fetchNotifications(final NotificationFragment fragment) {
        // Starting from an empty list means a failed request still reaches
        // onNotificationListLoaded, so the loading view is hidden and the empty-list view appears.
        NotificationItemArrayAdapter.NotificationList result = new NotificationItemArrayAdapter.NotificationList(0, new ArrayList<>());
        IxlenexApiClient ixlenexApiClient = new IxlenexApiClient();
        try {
            // This runs on the worker thread started by loadNotifications, which keeps the network
            // call off the UI thread.
            result = ixlenexApiClient.notifications(DeviceId.id(fragment.getContext()));
        } catch (Exception e) {
            Log.e(TAG, "Could not load results from server", e);
        }
        Log.i(TAG, "Got Ixlenex Notifications: " + result.notificationItems.size());
        fragment.onNotificationListLoaded(result);
    }

    private void loadNotifications() {
        // During the fetch, the loading view stands in as the list's empty view, and the real
        // empty-list view stays hidden so the two never show at once.
        notificationListView.setEmptyView(loadingView);
        emtpyNotificationListView.setVisibility(View.GONE);
        // Each call starts a new thread. It passes the fragment itself because fetchNotifications
        // is static.
        new Thread(() -> fetchNotifications(NotificationFragment.this)).start();
    }


    private void onNotificationListLoaded(final NotificationItemArrayAdapter.NotificationList result) {
        // populateList changes views, so it is posted to the UI thread rather than run on the
        // fetch thread.
        drawerActivity.runOnUiThread(() -> populateList(this, result));
    }

}
