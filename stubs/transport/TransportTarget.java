// Stand-in for where the transport runtime sends an event: a backend name and a priority.
package transport;

import schedule.EventPriority;

public final class TransportTarget {
    public final String backendName;
    public final EventPriority priority;

    public TransportTarget(String backendName, EventPriority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public TransportTarget withPriority(EventPriority priority) {
        return new TransportTarget(backendName, priority);
    }
}
