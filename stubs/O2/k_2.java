// Stand-in for the HTML library's element, handing on to org.jsoup: J() children, K() text,
// c(key) the attribute resolved against the page address.
package O2;

import org.jsoup.nodes.Element;

public class k_2 {

    public final Element element;

    public k_2(Element element) {
        this.element = element;
    }

    public Q2.d_2 J() {
        Q2.d_2 children = new Q2.d_2();
        for (Element child : element.children()) {
            children.add(new k_2(child));
        }
        return children;
    }

    public String K() {
        return element.text();
    }

    public String c(String key) {
        return element.absUrl(key);
    }
}
