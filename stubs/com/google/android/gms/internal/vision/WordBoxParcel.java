// Stand-in for a word as the on-device recognizer reports it: its text and box.
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public final class WordBoxParcel {
    public final String text;
    public final Rect bounds;

    public WordBoxParcel(String text, Rect bounds) {
        this.text = text;
        this.bounds = bounds;
    }
}
