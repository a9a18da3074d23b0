// Stand-in for the support library's compat delegate, of which only the Context that broadcast
// receivers are registered with is used.
package androidx.appcompat.app;

import android.content.Context;

public class AppCompatDelegateImpl {
    public Context context;
}
