// Stand-in for the support library's context helper: b() checks one permission.
package r;

import android.content.Context;

public class f_2 {

    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
