// Stand-in for the simple compact map of the support collections.
package collection;

import java.util.HashMap;

public class CompactSimpleMap extends HashMap<Object, Object> {
}
