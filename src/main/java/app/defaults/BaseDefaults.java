/*
 * Abstract type extending BaseHolder and implementing Configurable, with a zero default.
 */
package app.defaults;

import base.BaseHolder;

public abstract class BaseDefaults extends BaseHolder implements Configurable {
    public static final int DEFAULT_VALUE = 0;
}
