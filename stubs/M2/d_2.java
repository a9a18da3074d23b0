// Stand-in for the HTML library's request settings: timeout in e, headers removed with e(name)
// and set with a(name, value), handing on to org.jsoup's request.
package M2;

import org.jsoup.Connection;

public class d_2 {

    /** Timeout in milliseconds, applied when the page is fetched. */
    public int e;
    private final Connection.Request request;

    public d_2(Connection.Request request) {
        this.request = request;
        this.e = request.timeout();
    }

    public void e(String name) {
        request.removeHeader(name);
    }

    public void a(String name, String value) {
        request.header(name, value);
    }
}
