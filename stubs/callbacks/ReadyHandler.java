// Stand-in for a handler the component framework calls once a deferred provider is ready.
package callbacks;

public interface ReadyHandler {
    void handle(ValueProvider provider);
}
