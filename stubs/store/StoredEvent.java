// Stand-in for an event of the transport runtime as its store keeps it: row id, target and event.
package store;

import transport.TransportEvent;

public final class StoredEvent {
    public final long id;
    /** The target the event was stored for. */
    public final Object context;
    public final TransportEvent event;

    public StoredEvent(long id, Object context, TransportEvent event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
