/*
 * MainActivity subclass with identical behavior; its factory builds an intent for this class
 * carrying an empty page and the url.
 */
package com.ixlenex.ixlenex_catalogue.views;

import android.app.Activity;
import android.content.Intent;

public class NotificationItemActivity extends MainActivity {
    public static Intent newIntentWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, NotificationItemActivity.class);
        intent.putExtra(INTENT_PARAM_PAGE, "");
        intent.putExtra(INTENT_PARAM_URL, url);
        return intent;
    }
}
