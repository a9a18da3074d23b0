// Stand-in for a block of the ML kit's recognized text: built over its recognized lines (sources);
// components caches the parts made from them.
package ocr;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.e;

import java.util.ArrayList;

public final class RecognizedBlock extends RecognizedText {
    public final e[] sources;
    public ArrayList<RecognizedText> components;

    public RecognizedBlock(e[] sources) {
        this.sources = sources;
    }

    /** The lines' texts, one per line. */
    @Override
    public String getValue() {
        StringBuilder builder = new StringBuilder();
        for (e source : sources) {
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
        for (e source : sources) {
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
