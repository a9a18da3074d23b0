/*
 * A Runnable that calls NotificationService.refreshUnreadBadge for kind 0, or trySubscribe for any
 * other kind, passing the stored service and context.
 */
package ixlenex.app;

import android.content.Context;

import com.ixlenex.ixlenex_catalogue.notification.NotificationService;

public final class NotificationTask implements Runnable {

    public final int kind;
    public final Context context;
    public final NotificationService service;

    public NotificationTask(NotificationService notificationService, Context context, int kind) {
        this.kind = kind;
        this.service = notificationService;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> NotificationService.refreshUnreadBadge(service, context);
            default -> NotificationService.trySubscribe(service, context);
        }
    }

}
