// Stand-in for the support library's activity helper: e() requests permissions from the system.
package q;

import android.app.Activity;

public class g_2 {

    public static void e(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
