// Stand-in for the upload side of the transport runtime: the store of its events and of its metrics.
package upload;

import store.EventStore;

public final class UploadCoordinator {
    public final EventStore eventStore;
    public final EventStore metricsStore;

    public UploadCoordinator(EventStore eventStore, EventStore metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
