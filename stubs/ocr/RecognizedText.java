// Stand-in for the base of the ML kit's recognized text parts (block, line, element).
package ocr;

import android.graphics.Point;
import android.graphics.Rect;

public abstract class RecognizedText {

    public abstract String getValue();

    public abstract Rect getBounds();

    /** The corners of the bounds, clockwise from the top left; null without bounds. */
    public Point[] getCorners() {
        Rect bounds = getBounds();
        if (bounds == null) {
            return null;
        }
        return new Point[]{new Point(bounds.left, bounds.top), new Point(bounds.right, bounds.top),
                new Point(bounds.right, bounds.bottom), new Point(bounds.left, bounds.bottom)};
    }
}
