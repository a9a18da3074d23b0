// Stand-in for an element (word) of the ML kit's recognized text: its recognized word (source).
package ocr;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.j_2;

public final class RecognizedElement extends RecognizedText {
    public j_2 source;

    @Override
    public String getValue() {
        return source.text;
    }

    @Override
    public Rect getBounds() {
        return source.bounds;
    }
}
