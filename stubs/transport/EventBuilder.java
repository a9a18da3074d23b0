// Stand-in for the event builder of the transport runtime: adds metadata to an event and builds it.
package transport;

import java.util.HashMap;
import java.util.Map;

public final class EventBuilder {
    private final String name;
    private final String payload;
    private final Map<String, String> metadata;

    public EventBuilder(String name, String payload, Map<String, String> metadata) {
        this.name = name;
        this.payload = payload;
        this.metadata = new HashMap<>(metadata);
    }

    /** Adds a metadata entry; a later value for the same name replaces the earlier one. */
    public EventBuilder addMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public TransportEvent build() {
        return new TransportEvent(name, payload, metadata);
    }
}
