// Stand-in for a word as the on-device recognizer reports it: its text and box.
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public final class j_2 {
    public final String text;
    public final Rect bounds;

    public j_2(String text, Rect bounds) {
        this.text = text;
        this.bounds = bounds;
    }
}
