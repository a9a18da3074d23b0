// Stand-in for the HTML library's collector: a tree visitor that adds every element matching
// the query to the given collection.
package E;

import O2.k_2;

import Q2.f_2;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

import java.util.Collection;

public class h_2 implements NodeVisitor {

    private final Element root;
    private final Collection<k_2> results;
    private final f_2 query;

    /** The int the caller passes last plays no part in collecting here. */
    public h_2(O2.h_2 root, Collection<k_2> results, f_2 query, int unused) {
        this.root = root.element;
        this.results = results;
        this.query = query;
    }

    @Override
    public void head(Node node, int depth) {
        if (node instanceof Element && query.matches(root, (Element) node)) {
            results.add(new k_2((Element) node));
        }
    }
}
