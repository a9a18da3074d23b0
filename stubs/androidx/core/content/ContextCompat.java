// Stand-in for the support library's ContextCompat: asks the framework context whether a
// permission is granted.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
