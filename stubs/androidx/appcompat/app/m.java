// Stand-in for the support library's alert-dialog builder (shrunk name), built on the framework
// AlertDialog.Builder: b holds the dialog parameters, c sets the positive button and d shows
// the dialog.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class m {

    public final j_2 b = new j_2();
    private final Context context;

    public m(Context context) {
        this.context = context;
    }

    public m c(CharSequence text, DialogInterface.OnClickListener listener) {
        b.g = text;
        b.h = listener;
        return this;
    }

    public AlertDialog d() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(b.d)
                .setMessage(b.f);
        if (b.g != null) {
            builder.setPositiveButton(b.g, b.h);
        }
        if (b.i != null) {
            builder.setNegativeButton(b.i, b.j);
        }
        return builder.show();
    }
}
