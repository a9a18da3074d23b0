// Stand-in for a text line as the on-device recognizer reports it: its text, box and words.
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public final class LineBoxParcel {
    public final String text;
    public final Rect bounds;
    public final WordBoxParcel[] words;

    public LineBoxParcel(String text, Rect bounds, WordBoxParcel[] words) {
        this.text = text;
        this.bounds = bounds;
        this.words = words;
    }
}
