// Stand-in for the Play services utilities: the version of the client library this app was
// built against.
package playservices;

public class PlayServicesUtil {

    public static final int VERSION_CODE = 1;
}
