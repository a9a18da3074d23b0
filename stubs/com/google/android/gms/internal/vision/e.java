// Stand-in for a text line as the on-device recognizer reports it: its text, box and words (i).
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public final class e {
    public final String text;
    public final Rect bounds;
    public final j_2[] i;

    public e(String text, Rect bounds, j_2[] i) {
        this.text = text;
        this.bounds = bounds;
        this.i = i;
    }
}
