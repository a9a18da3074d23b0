// Stand-in for the reasons the transport runtime records for dropped events.
package health;

public enum DropReason {
    INVALID_PAYLOD
}
