// Stand-in for the component container of the component-registration framework: instances by type.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class w_2 {
    private final Map<Class<?>, Object> components;

    public w_2(Map<Class<?>, Object> components) {
        this.components = new HashMap<>(components);
    }

    /** The instance registered for the type, or null. */
    public Object b(Class<?> type) {
        return components.get(type);
    }
}
