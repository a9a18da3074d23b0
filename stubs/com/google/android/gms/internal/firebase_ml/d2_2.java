// Stand-in for the ML kit's text-recognizer interface: recognize an image, close.
package com.google.android.gms.internal.firebase_ml;

import images.VisionImage;
import tasks.PendingResult;

public interface d2_2 {
    /** A task that completes with the recognized text; report is accepted as the caller passes it. */
    PendingResult a(VisionImage image, boolean report);

    void close();
}
