/*
 * Builds a text block from a RecognizedBlock. The base constructor copies the value and bounds,
 * then each line source is wrapped in a RecognizedLine, cached on the block, and turned into a
 * TextLine, which builds its own elements the same way. Components that are not lines are logged
 * and skipped.
 */
package vision.text;

import android.content.IntentFilter;
import android.util.Log;

import com.google.android.gms.internal.vision.LineBoxParcel;

import java.util.ArrayList;
import java.util.Iterator;

import ocr.RecognizedBlock;
import ocr.RecognizedLine;
import ocr.RecognizedText;

public final class TextBlock extends TextComponent {
    /**
     * Holds lines in the order of the block's components.
     */
    public final ArrayList<TextLine> lines = new ArrayList();

    public TextBlock(RecognizedBlock block) {
        super(block);
        LineBoxParcel[] sources = block.sources;
        ArrayList<RecognizedText> parts;
        // With no sources the list stays empty and block.components is left unset.
        if (sources.length == 0) {
            parts = new ArrayList(0);
        } else {
            // Components are built only once per RecognizedBlock. Later TextBlocks made from the
            // same block reuse those RecognizedLine objects and do not read the sources again.
            if (block.components == null) {
                block.components = new ArrayList(sources.length);
                int count = sources.length;
                for(int index = 0; index < count; ++index) {
                    LineBoxParcel source = sources[index];
                    ArrayList components = block.components;
                    RecognizedLine line = new RecognizedLine();
                    line.source = source;
                    components.add(line);
                }
            }

            parts = block.components;
        }

        Iterator iterator = parts.iterator();

        while(iterator.hasNext()) {
            RecognizedText part = (RecognizedText)iterator.next();
            // Any component that is not a RecognizedLine adds no line.
            if (part instanceof RecognizedLine) {
                this.lines.add(new TextLine((RecognizedLine)part));
            } else {
                Log.e("FirebaseVisionText", "A subcomponent of textblock is should be a line!");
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
