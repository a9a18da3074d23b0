// Stand-in for the HTML library's own-text matcher: an element matches when its own text
// contains the search text, handing on to org.jsoup's evaluator.
package Q2;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public class f_2 {

    private final Evaluator evaluator;

    /** The int the caller passes beside the text plays no part in matching here. */
    public f_2(String searchText, int unused) {
        this.evaluator = new Evaluator.ContainsOwnText(searchText);
    }

    public boolean matches(Element root, Element element) {
        return evaluator.matches(root, element);
    }
}
