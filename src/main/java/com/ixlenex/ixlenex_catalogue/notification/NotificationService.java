package com.ixlenex.ixlenex_catalogue.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.connection.IxlenexApiClient;
import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationItemArrayAdapter;

import callback.ResultCallback;
import ixlenex.app.DispatchTask;
import ixlenex.app.NotificationTask;
import payload.NotificationPayload;

/**
 * Talks to the server about this device's notifications: the subscription, the unread count
 * kept for the drawer badge and marking items read. Server calls run on background threads.
 */
public class NotificationService {
    private static final String TAG = "NotificationService";
    private static final String UNREAD_COUNT_KEY = "notification_unread_count";
    private static final String CHANNEL_ID = "notifications";

    public void subscribeAndUpdateNotificationBadgeInBackgroundThread(Context context) {
        new Thread(new NotificationTask(this, context, 1)).start();
    }

    public void updateNotificationBadgeInBackgroundThread(Context context) {
        new Thread(new NotificationTask(this, context, 0)).start();
    }

    /**
     * Asks the server to mark the notification read. The callback gets true once the server
     * confirms, false otherwise, on the background thread.
     */
    public void markNotificationReadInBackgroundThread(final Context context, final String uuid, final ResultCallback callback) {
        new Thread(() -> {
            boolean marked = false;
            try {
                marked = new IxlenexApiClient().markRead(DeviceId.id(context), uuid);
            } catch (Exception e) {
                Log.e(TAG, "Could not mark notification " + uuid + " read", e);
            }
            if (marked) {
                refreshUnreadBadge(this, context);
            }
            callback.onResult(marked);
        }).start();
    }

    /**
     * Fetches this device's notifications and keeps their unread count. A failed request keeps
     * the previous count.
     */
    public static void refreshUnreadBadge(NotificationService service, Context context) {
        try {
            NotificationItemArrayAdapter.NotificationList list = new IxlenexApiClient().notifications(DeviceId.id(context));
            IxlenexPreferences.setLong(context, UNREAD_COUNT_KEY, list.unreadCount);
        } catch (Exception e) {
            Log.e(TAG, "Could not fetch the unread count", e);
        }
    }

    /**
     * Asks for the push token; once the token task completes, the messaging service keeps the
     * token and subscribes this device with it. Then the unread count is refreshed.
     */
    public static void trySubscribe(NotificationService service, Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new DispatchTask(new IxlenexMessagingService(), 0, context));
        refreshUnreadBadge(service, context);
    }

    /**
     * Shows the payload as a system notification whose tap opens MainActivity with the
     * notification's uuid and url, then refreshes the unread count. The tag keeps one system
     * notification per message.
     */
    public static void deliver(NotificationService service, Context context, String tag, NotificationPayload payload) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.INTENT_PARAM_NOTIFICATION_UUID, payload.uuid);
        intent.putExtra(MainActivity.INTENT_PARAM_URL, payload.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = payload.uuid != null ? payload.uuid.hashCode() : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(AppResources.drawable.notification_icon_small)
                .setContentTitle(payload.title)
                .setContentText(payload.message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(tag, requestCode, notification);

        service.updateNotificationBadgeInBackgroundThread(context);
    }

    public static int getNotificationUnreadCount(Context context) {
        return (int) IxlenexPreferences.getLong(context, UNREAD_COUNT_KEY, 0);
    }
}
