// Stand-in for the base class of the app-defaults holder (no members are used).
package base;

public class BaseHolder {
}
