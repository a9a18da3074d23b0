/*
 * A Runnable that holds four untyped arguments and a kind, and on run either hands them to
 * NotificationService.deliver (kind 0) or schedules a transport event (any other kind). Scheduling
 * looks the target's backend name up in the scheduler's registry, decorates the event through that
 * backend, and persists it by running a PersistEventWork under the scheduler's event store. The
 * outcome always goes to the ScheduleCallback, with null for success or the exception. Each slot
 * must hold the type its branch casts to, or run throws ClassCastException.
 */
package ixlenex.app;

import android.content.Context;

import com.ixlenex.ixlenex_catalogue.notification.NotificationService;

import java.util.logging.Logger;

import backend.Backend;
import decorators.DecoratingBackend;
import payload.NotificationPayload;
import schedule.ScheduleCallback;
import scheduling.EventScheduler;
import scheduling.PersistEventWork;
import store.EventStore;
import transport.TransportEvent;
import transport.TransportTarget;

public final class DelayedTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DelayedTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> NotificationService.deliver((NotificationService) first, (Context) second, (String) third, (NotificationPayload) fourth);
            default -> {
                // These casts and the backendName read are outside the try, so a wrong argument
                // type or a null target escapes run instead of reaching the callback.
                EventScheduler scheduler = (EventScheduler) first;
                TransportTarget target = (TransportTarget) second;
                ScheduleCallback callback = (ScheduleCallback) third;
                TransportEvent payload = (TransportEvent) fourth;
                String backendName = target.backendName;
                Logger logger = EventScheduler.logger;
                try {
                    Backend backend = scheduler.registry.get(backendName);
                    // With an unregistered backend name, a warning is logged and the callback gets
                    // an IllegalArgumentException naming the backend; nothing is persisted.
                    if (backend == null) {
                        String errorMessage = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(errorMessage);
                        callback.onScheduled(new IllegalArgumentException(errorMessage));
                    } else {
                        // The cast requires every registered backend to be a DecoratingBackend;
                        // any other kind throws ClassCastException, which the catch below passes
                        // to the callback.
                        TransportEvent decorated = ((DecoratingBackend) backend).decorate(payload);
                        EventStore eventStore = scheduler.guard;
                        PersistEventWork work = new PersistEventWork(scheduler, target, decorated, 1);
                        eventStore.runGuarded(work);
                        // Success is reported only after runGuarded has returned without throwing.
                        callback.onScheduled(null);
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    // A failure in lookup, decoration or persistence is logged and handed to the
                    // callback instead of propagating from run.
                    callback.onScheduled(e);
                }
            }
        }
    }

}
