// Stand-in for the compact map of the support collections.
package collection;

import java.util.HashMap;

public class CompactMap extends HashMap<Object, Object> {
}
