package com.ixlenex.ixlenex_catalogue.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixlenex.ixlenex_catalogue.connection.IxlenexApiClient;
import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationItemArrayAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixlenex.app.DelayedTask;
import payload.NotificationPayload;
import tasks.Pending;

/**
 * Receives push messages and push tokens. A message becomes a system notification; a token is
 * kept and uploaded to the server once.
 */
public class IxlenexMessagingService extends FirebaseMessagingService {
    private static final String TAG = "IxlenexMessagingService";
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationPayload payload = NotificationPayload.fromData(message.getData());
        Log.i(TAG, "Message received: " + payload.uuid);
        new Handler(Looper.getMainLooper()).post(new DelayedTask(new NotificationService(), this, message.getMessageId(), payload, 0));
    }

    @Override
    public void onNewToken(String token) {
        keepToken(this, token);
        attemptTokenUploadIfPending(this);
    }

    /**
     * Uploads the kept token unless it was already uploaded. Uploads run one at a time on a
     * background thread, so a token is not uploaded twice.
     */
    public void attemptTokenUploadIfPending(final Context context) {
        uploader.execute(() -> {
            String token = DeviceId.getFirebaseToken(context);
            if (token == null || token.equals(IxlenexPreferences.getString(context, DeviceId.UPLOADED_FIREBASE_TOKEN_KEY))) {
                return;
            }
            try {
                NotificationItemArrayAdapter.NotificationSubscription subscription = new IxlenexApiClient().subscribe(DeviceId.id(context), token);
                if (subscription.success) {
                    IxlenexPreferences.setString(context, DeviceId.UPLOADED_FIREBASE_TOKEN_KEY, token);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not upload the push token", e);
            }
        });
    }

    /**
     * The token task completed: a token it gives is kept and uploaded.
     */
    public static void onTaskComplete(IxlenexMessagingService service, Context context, Pending task) {
        String token = (String) task.getResult();
        if (token == null) {
            Log.w(TAG, "No push token");
            return;
        }
        keepToken(context, token);
        service.attemptTokenUploadIfPending(context);
    }

    private static void keepToken(Context context, String token) {
        IxlenexPreferences.setString(context, DeviceId.FIREBASE_TOKEN_KEY, token);
    }
}
