// Stand-in for the push-messaging service base class of Firebase Cloud Messaging. Nothing is
// pushed here: whoever plays the push host hands messages and tokens to the service's methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A message from the push host. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** A new push token from the push host. */
    public void onNewToken(String token) {
    }
}
