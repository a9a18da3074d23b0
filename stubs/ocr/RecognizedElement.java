// Stand-in for an element (word) of the ML kit's recognized text: its recognized word (source).
package ocr;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.WordBoxParcel;

public final class RecognizedElement extends RecognizedText {
    public WordBoxParcel source;

    @Override
    public String getValue() {
        return source.text;
    }

    @Override
    public Rect getBounds() {
        return source.bounds;
    }
}
