// Stand-in for work the transport runtime's event store runs in one transaction.
package sync;

public interface GuardedWork {
    Object execute();
}
