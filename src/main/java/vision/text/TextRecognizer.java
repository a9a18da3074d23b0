/*
 * Wraps an on-device text recognizer: process forwards an image to its processImage, passing true
 * as the second argument, and returns the pending result; close closes the wrapped recognizer.
 */
package vision.text;

import com.google.android.gms.internal.firebase_ml.OnDeviceTextRecognizer;
import com.google.android.gms.internal.firebase_ml.TextRecognizerOptions;

import java.io.Closeable;
import java.util.HashMap;

import checks.Checks;
import images.VisionImage;
import tasks.PendingResult;

public final class TextRecognizer implements Closeable {
    public static final HashMap instances = new HashMap<>();
    public final OnDeviceTextRecognizer delegate;

    public TextRecognizer(OnDeviceTextRecognizer delegate, TextRecognizerOptions settings) {
        this.delegate = delegate;
    }

    public final PendingResult process(final VisionImage image) {
        // A null delegate is rejected by Checks.checkArgument before any call.
        Checks.checkArgument("Either on-device or cloud text recognizer should be enabled.", delegate != null);
        return delegate.processImage(image, true);
    }

    @Override
    public final void close() {
        // With no delegate, close does nothing.
        if (delegate != null) {
            delegate.close();
        }
    }
}
