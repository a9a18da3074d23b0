// Stand-in for the transport scheduler: its backends by name and the store its guarded work runs in.
package scheduling;

import java.util.Map;
import java.util.logging.Logger;

import backend.Backend;
import store.EventStore;

public final class EventScheduler {
    public static final Logger logger = Logger.getLogger("EventScheduler");

    public final Map<String, Backend> registry;
    public final EventStore guard;

    public EventScheduler(Map<String, Backend> registry, EventStore guard) {
        this.registry = registry;
        this.guard = guard;
    }
}
