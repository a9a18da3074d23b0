// Stand-in for the ML kit's on-device text recognizer. On-device recognition is not rebuilt here:
// every image gives text with no blocks.
package com.google.android.gms.internal.firebase_ml;

import java.util.ArrayList;

import images.VisionImage;
import tasks.PendingResult;
import vision.text.VisionText;

public class j2_2 implements d2_2 {
    public boolean closed;

    @Override
    public PendingResult a(VisionImage image, boolean report) {
        PendingResult result = new PendingResult();
        result.setResult(new VisionText(new ArrayList<>()));
        return result;
    }

    @Override
    public void close() {
        closed = true;
    }
}
