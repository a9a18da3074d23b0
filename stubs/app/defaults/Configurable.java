// Stand-in for the interface of the app-defaults holder (no members are used).
package app.defaults;

public interface Configurable {
}
