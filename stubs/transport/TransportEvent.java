// Stand-in for an event of the transport runtime: its transport name, payload and metadata.
package transport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TransportEvent {
    public final String name;
    public final String payload;
    public final Map<String, String> metadata;

    public TransportEvent(String name, String payload, Map<String, String> metadata) {
        this.name = name;
        this.payload = payload;
        this.metadata = Collections.unmodifiableMap(new HashMap<>(metadata));
    }

    /** A builder that starts from this event. */
    public EventBuilder toBuilder() {
        return new EventBuilder(name, payload, metadata);
    }
}
