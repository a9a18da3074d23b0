package vision.text;

import com.google.android.gms.internal.firebase_ml.d2_2;
import com.google.android.gms.internal.firebase_ml.h2_2;
import com.google.android.gms.internal.firebase_ml.j2_2;

import java.io.Closeable;
import java.util.HashMap;

import checks.Checks;
import images.VisionImage;
import tasks.PendingResult;

public final class TextRecognizer implements Closeable {
    public static final HashMap instances = new HashMap<>();
    public final j2_2 delegate;

    static {
        new HashMap<>();
    }

    /**
     * settings is accepted but not stored.
     */
    public TextRecognizer(j2_2 delegate, h2_2 settings) {
        this.delegate = delegate;
    }

    public final PendingResult process(final VisionImage image) {
        final d2_2 delegate = this.delegate;
        // A recognizer without a delegate is rejected here, before any image is handed on.
        Checks.checkArgument("Either on-device or cloud text recognizer should be enabled.", delegate != null);
        return delegate.a(image, true);
    }

    @Override
    public final void close() {
        final d2_2 delegate = this.delegate;
        // close accepts a null delegate, even though process rejects one.
        if (delegate != null) {
            delegate.close();
        }
    }
}
