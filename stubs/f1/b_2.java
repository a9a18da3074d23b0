// Stand-in for a small checks library: n() rejects an empty header name (handing on to
// org.jsoup's Validate); j() answers whether all given permissions are granted and s() requests
// them, first showing the rationale when the system says it should be shown (framework calls).
package f1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import org.jsoup.helper.Validate;

import java.util.Arrays;

public class b_2 {

    public static void n(String name, String message) {
        Validate.notEmpty(name, message);
    }

    public static boolean j(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void s(Activity activity, String rationale, int requestCode, String... permissions) {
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
