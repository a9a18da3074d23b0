// Stand-in for the event builder of the transport runtime (it only shares this package name with the
// image loader, of which it is no part): adds metadata to an event and builds it.
package com.nostra13.universalimageloader.core;

import java.util.HashMap;
import java.util.Map;

import transport.TransportEvent;

public final class g_2 {
    private final String name;
    private final String payload;
    private final Map<String, String> metadata;

    public g_2(String name, String payload, Map<String, String> metadata) {
        this.name = name;
        this.payload = payload;
        this.metadata = new HashMap<>(metadata);
    }

    /** Adds a metadata entry; a later value for the same name replaces the earlier one. */
    public g_2 a(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public TransportEvent b() {
        return new TransportEvent(name, payload, metadata);
    }
}
