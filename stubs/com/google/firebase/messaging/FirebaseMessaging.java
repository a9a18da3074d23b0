// Stand-in for the entry point of Firebase Cloud Messaging. It hands out the token task, which
// completes when whoever plays the push host hands in a token with setToken.
package com.google.firebase.messaging;

import tasks.Pending;
import tasks.PendingResult;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private PendingResult tokenTask = new PendingResult();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Pending getToken() {
        return tokenTask;
    }

    /** The push host issues a token: the token task completes with it. */
    public synchronized void setToken(String token) {
        if (tokenTask.isComplete()) {
            tokenTask = new PendingResult();
        }
        tokenTask.setResult(token);
    }
}
