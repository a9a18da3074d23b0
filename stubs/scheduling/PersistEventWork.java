// Stand-in for the guarded work of the transport scheduler that stores an event for its target.
package scheduling;

import sync.GuardedWork;
import transport.TransportEvent;
import transport.TransportTarget;

public final class PersistEventWork implements GuardedWork {
    public final EventScheduler scheduler;
    public final TransportTarget target;
    public final TransportEvent event;
    /** The kind of work, as the caller names it; storing an event (1) is the only one. */
    public final int kind;

    public PersistEventWork(EventScheduler scheduler, TransportTarget target, TransportEvent event, int kind) {
        this.scheduler = scheduler;
        this.target = target;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        return scheduler.guard.persist(target, event);
    }
}
