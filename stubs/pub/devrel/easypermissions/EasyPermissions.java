// Stand-in for the EasyPermissions library: hasPermissions() answers whether all given
// permissions are granted and requestPermissions() requests them, first showing the rationale
// when the system says it should be shown (framework calls).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        boolean showRationale = false;
        for (String permission : permissions) {
            showRationale |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (!showRationale) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        // Declining the rationale answers the request as denied, as the system would.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> activity.requestPermissions(permissions, requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    int[] results = new int[permissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    activity.onRequestPermissionsResult(requestCode, permissions, results);
                })
                .show();
    }
}
