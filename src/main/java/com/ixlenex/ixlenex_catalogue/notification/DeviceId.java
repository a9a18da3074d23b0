package com.ixlenex.ixlenex_catalogue.notification;

import android.content.Context;

import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;

import java.util.UUID;

/**
 * Identifies this install to the server, and keeps the push token it was given.
 */
public final class DeviceId {
    static final String DEVICE_ID_KEY = "device_id";
    static final String FIREBASE_TOKEN_KEY = "firebase_token";
    static final String UPLOADED_FIREBASE_TOKEN_KEY = "firebase_token_uploaded";

    private DeviceId() {
    }

    /**
     * A random id made on first use and kept, so it stays the same until the app data is cleared.
     */
    public static synchronized String id(Context context) {
        String id = IxlenexPreferences.getString(context, DEVICE_ID_KEY);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            IxlenexPreferences.setString(context, DEVICE_ID_KEY, id);
        }
        return id;
    }

    /**
     * The push token kept by IxlenexMessagingService, or null while none was given.
     */
    public static String getFirebaseToken(Context context) {
        String token = IxlenexPreferences.getString(context, FIREBASE_TOKEN_KEY);
        return token.isEmpty() ? null : token;
    }
}
