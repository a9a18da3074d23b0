// Stand-in for the image type the ML kit's recognizers take: a bitmap.
package images;

import android.graphics.Bitmap;

public final class VisionImage {
    public final Bitmap bitmap;

    public VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
