// Stand-in for a line of the ML kit's recognized text: its recognized line (source); components
// caches the parts made from its words.
package ocr;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.LineBoxParcel;

import java.util.ArrayList;

public final class RecognizedLine extends RecognizedText {
    public LineBoxParcel source;
    public ArrayList<RecognizedText> components;

    @Override
    public String getValue() {
        return source.text;
    }

    @Override
    public Rect getBounds() {
        return source.bounds;
    }
}
