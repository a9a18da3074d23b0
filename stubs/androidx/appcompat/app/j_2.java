// Stand-in for the support library's alert-dialog parameters (shrunk name), read by the dialog
// builder m when it shows the dialog: d title, f message, g/h positive button text and
// listener, i/j negative button text and listener.
package androidx.appcompat.app;

import android.content.DialogInterface;

public class j_2 {
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
}
