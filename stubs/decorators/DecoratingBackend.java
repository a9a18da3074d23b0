// Stand-in for a transport backend that adds its own data to each event before it is stored.
package decorators;

import backend.Backend;
import transport.TransportEvent;

public interface DecoratingBackend extends Backend {
    TransportEvent decorate(TransportEvent event);
}
