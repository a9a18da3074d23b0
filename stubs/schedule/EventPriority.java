// Stand-in for the priorities of transport runtime events.
package schedule;

public enum EventPriority {
    LOW,
    DEFAULT,
    HIGH
}
