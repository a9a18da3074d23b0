// Stand-in for the ML kit's on-device text recognizer. On-device recognition is not rebuilt here:
// every image gives text with no blocks.
package com.google.android.gms.internal.firebase_ml;

import java.util.ArrayList;

import images.VisionImage;
import tasks.PendingResult;
import vision.text.VisionText;

public class OnDeviceTextRecognizer {
    public boolean closed;

    /** A task that completes with the recognized text; report is accepted as the caller passes it. */
    public PendingResult processImage(VisionImage image, boolean report) {
        PendingResult result = new PendingResult();
        result.setResult(new VisionText(new ArrayList<>()));
        return result;
    }

    public void close() {
        closed = true;
    }
}
