// Stand-in for the HTML library's parsed document (an element at the root of the page),
// handing on to org.jsoup.
package O2;

import org.jsoup.nodes.Document;

public class h_2 extends k_2 {

    public h_2(Document document) {
        super(document);
    }
}
