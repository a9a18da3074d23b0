// Stand-in for the HTML library's tree walker, handing on to org.jsoup's traversor.
package U1;

import E.h_2;

import org.jsoup.select.NodeTraversor;

public class a_2 {

    public static void R(h_2 visitor, O2.h_2 root) {
        NodeTraversor.traverse(visitor, root.element);
    }
}
