// Stand-in for the Play services availability check. Play services are not rebuilt here, so it
// answers as a device without them does: the services' API is unavailable and there is nothing
// the user could install or enable to fix that.
package playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class PlayServicesAvailability {

    private static final int API_UNAVAILABLE = 16;

    public static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    public int checkAvailability(Context context, int minimumVersion) {
        return API_UNAVAILABLE;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(cancelListener)
                .create();
    }
}
