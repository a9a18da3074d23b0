// Stand-in for the guarded work of the transport scheduler that stores an event for its target.
package com.google.firebase.messaging;

import scheduling.EventScheduler;
import sync.GuardedWork;
import transport.TransportEvent;
import transport.TransportTarget;

public final class n_2 implements GuardedWork {
    public final EventScheduler scheduler;
    public final TransportTarget target;
    public final TransportEvent event;
    /** The kind of work, as the caller names it; storing an event (1) is the only one. */
    public final int kind;

    public n_2(EventScheduler scheduler, TransportTarget target, TransportEvent event, int kind) {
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
