/*
 * Builds a text line from a RecognizedLine. The base constructor copies the value and bounds, then
 * each word source is wrapped in a RecognizedElement, cached on the line, and turned into a
 * TextElement. Components that are not elements are logged and skipped.
 */
package vision.text;

import android.content.IntentFilter;
import android.util.Log;

import com.google.android.gms.internal.vision.WordBoxParcel;

import java.util.ArrayList;
import java.util.Iterator;

import ocr.RecognizedElement;
import ocr.RecognizedLine;
import ocr.RecognizedText;

public final class TextLine extends TextComponent {
    /**
     * Holds elements in the order of the line's components.
     */
    public final ArrayList<TextElement> elements = new ArrayList();

    public TextLine(RecognizedLine line) {
        super(line);
        ArrayList<RecognizedText> parts;
        // With no words the list stays empty and line.components is left unset.
        if (line.source.words.length == 0) {
            parts = new ArrayList(0);
        } else {
            // Components are built only once per RecognizedLine. Later TextLines made from the
            // same line reuse those RecognizedElement objects and do not read the words again.
            if (line.components == null) {
                line.components = new ArrayList(line.source.words.length);
                WordBoxParcel[] sources = line.source.words;
                int count = sources.length;
                for(int index = 0; index < count; ++index) {
                    WordBoxParcel source = sources[index];
                    ArrayList components = line.components;
                    RecognizedElement element = new RecognizedElement();
                    element.source = source;
                    components.add(element);
                }
            }

            parts = line.components;
        }

        Iterator iterator = parts.iterator();

        while(iterator.hasNext()) {
            RecognizedText part = (RecognizedText)iterator.next();
            // Any component that is not a RecognizedElement adds no element.
            if (part instanceof RecognizedElement) {
                this.elements.add(new TextElement((RecognizedElement)part));
            } else {
                Log.e("FirebaseVisionText", "A subcomponent of line is should be an element!");
            }
        }

    }

    // The receiver hooks of the shared base do not apply to recognized text.
    @Override
    public IntentFilter createIntentFilter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getCategory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException();
    }
}
