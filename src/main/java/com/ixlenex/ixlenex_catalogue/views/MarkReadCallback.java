/*
 * Forwards a ResultCallback result, cast to Boolean, to MainActivity.onNotificationMarked.
 */
package com.ixlenex.ixlenex_catalogue.views;

public final class MarkReadCallback implements callback.ResultCallback {
    @Override
    public final void onResult(Object obj) {
        MainActivity.onNotificationMarked((Boolean) obj);
    }
}
