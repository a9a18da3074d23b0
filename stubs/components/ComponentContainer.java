// Stand-in for the component container of the component-registration framework: instances by type.
package components;

import java.util.HashMap;
import java.util.Map;

public final class ComponentContainer {
    private final Map<Class<?>, Object> components;

    public ComponentContainer(Map<Class<?>, Object> components) {
        this.components = new HashMap<>(components);
    }

    /** The instance registered for the type, or null. */
    public <T> T get(Class<T> type) {
        return type.cast(components.get(type));
    }
}
