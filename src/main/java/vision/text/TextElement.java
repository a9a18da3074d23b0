package vision.text;

import android.content.IntentFilter;

import ocr.RecognizedText;

/**
 * Leaf of the recognized-text tree. It wraps one recognized element and has no children.
 */
public final class TextElement extends TextComponent {
    public TextElement(RecognizedText source) {
        super(source);
    }

    // The receiver hooks of the shared base do not apply to recognized text.
    @Override
    public IntentFilter createIntentFilter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Category and refresh are unsupported as well and throw on every call.
     */
    @Override
    public int getCategory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException();
    }
}
