// Stand-in for a block of the ML kit's recognized text: built over its recognized lines (sources);
// components caches the parts made from them.
package ocr;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.LineBoxParcel;

import java.util.ArrayList;

public final class RecognizedBlock extends RecognizedText {
    public final LineBoxParcel[] sources;
    public ArrayList<RecognizedText> components;

    public RecognizedBlock(LineBoxParcel[] sources) {
        this.sources = sources;
    }

    /** The lines' texts, one per line. */
    @Override
    public String getValue() {
        StringBuilder builder = new StringBuilder();
        for (LineBoxParcel source : sources) {
            if (builder.length() != 0) {
                builder.append('\n');
            }
            builder.append(source.text);
        }
        return builder.toString();
    }

    /** The smallest box holding every line's box; null when no line has one. */
    @Override
    public Rect getBounds() {
        Rect bounds = null;
        for (LineBoxParcel source : sources) {
            if (source.bounds != null) {
                if (bounds == null) {
                    bounds = new Rect(source.bounds);
                } else {
                    bounds.union(source.bounds);
                }
            }
        }
        return bounds;
    }
}
