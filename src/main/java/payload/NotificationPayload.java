package payload;

import java.util.Map;

/**
 * What a push message carries to be shown as a system notification. Only the uuid, title,
 * message and url keys of the message data are read; any of them may be missing.
 */
public final class NotificationPayload {
    private static final String KEY_UUID = "uuid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_URL = "url";

    public final String uuid;
    public final String title;
    public final String message;
    public final String url;

    public NotificationPayload(String uuid, String title, String message, String url) {
        this.uuid = uuid;
        this.title = title;
        this.message = message;
        this.url = url;
    }

    public static NotificationPayload fromData(Map<String, String> data) {
        return new NotificationPayload(data.get(KEY_UUID), data.get(KEY_TITLE), data.get(KEY_MESSAGE), data.get(KEY_URL));
    }
}
