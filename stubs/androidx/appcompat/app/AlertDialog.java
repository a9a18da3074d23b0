// Stand-in for the support library's AlertDialog, of which only the Builder is used: the
// builder m with plain-named title and message setters.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends m {
        public Builder(Context context) {
            super(context);
        }

        public Builder setTitle(CharSequence title) {
            b.d = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            b.f = message;
            return this;
        }
    }
}
