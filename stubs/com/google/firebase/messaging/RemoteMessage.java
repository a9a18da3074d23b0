// Stand-in for the push message of Firebase Cloud Messaging: an id and the data map it carries.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
