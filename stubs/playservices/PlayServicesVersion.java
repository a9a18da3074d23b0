// Stand-in for the Play services version requirement: the lowest services version the app
// needs, the client library's own.
package playservices;

public class PlayServicesVersion {

    public static final int REQUIRED = PlayServicesUtil.VERSION_CODE;
}
