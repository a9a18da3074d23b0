// Stand-in for the HTML library's connection: request settings in j_3, C() fetches and parses
// the page, handing on to org.jsoup.
package a2;

import M2.d_2;

import O2.h_2;

import org.jsoup.Connection;

import java.io.IOException;

public class c_2 {

    public final d_2 j_3;
    private final Connection connection;

    public c_2(Connection connection) {
        this.connection = connection;
        this.j_3 = new d_2(connection.request());
    }

    public h_2 C() throws IOException {
        connection.timeout(j_3.e);
        return new h_2(connection.get());
    }
}
