// Stand-in for the push-messaging request deduplicator: the token requests still pending, by key.
package com.google.firebase.messaging;

import collection.CompactMap;

public final class RequestDeduplicator {
    public final CompactMap getTokenRequests = new CompactMap();
}
