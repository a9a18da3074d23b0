// Stand-in for a support-library holder (shrunk name) whose field s is the Context that
// broadcast receivers are registered with.
package androidx.appcompat.app;

import android.content.Context;

public class G_2 {
    public Context s;
}
