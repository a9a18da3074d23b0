// Stand-in for the push-messaging request deduplicator: the requests still pending, by key.
package com.google.firebase.messaging;

import collection.CompactMap;

public final class j_2 {
    public final CompactMap b = new CompactMap();
}
