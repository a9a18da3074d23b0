// Stand-in for the HTML library's element list.
package Q2;

import O2.k_2;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class d_2 extends AbstractCollection<k_2> {

    private final List<k_2> elements = new ArrayList<>();

    @Override
    public boolean add(k_2 element) {
        return elements.add(element);
    }

    @Override
    public Iterator<k_2> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
