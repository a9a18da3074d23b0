// Stand-in for the settings of the transport runtime's event store: how many events one batch loads.
package store;

public final class StoreConfig {
    public final int batchSize;

    public StoreConfig(int batchSize) {
        this.batchSize = batchSize;
    }
}
