// Stand-in for a backend of the transport runtime, registered by name with the scheduler.
package backend;

public interface Backend {
}
