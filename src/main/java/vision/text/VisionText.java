/*
 * Holds recognized text blocks, built either from a sparse array of RecognizedBlocks, each
 * non-null entry becoming a TextBlock, or copied from an existing list.
 */
package vision.text;

import android.util.SparseArray;

import java.util.ArrayList;

import ocr.RecognizedBlock;

public final class VisionText {
    public final ArrayList<TextBlock> blocks = new ArrayList();

    public VisionText(SparseArray<RecognizedBlock> sources) {
        // The joined text is built but not stored.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sources.size(); ++i) {
            // keyAt visits keys in ascending order, so blocks follow key order; null entries are
            // skipped.
            RecognizedBlock source = (RecognizedBlock) sources.get(sources.keyAt(i));
            if (source != null) {
                TextBlock block = new TextBlock(source);
                this.blocks.add(block);
                if (builder.length() != 0) {
                    builder.append("\n");
                }

                if (source.getValue() != null) {
                    String value = (String) block.text;
                    if (value == null) {
                        value = "";
                    }
                    builder.append(value);
                }
            }
        }
    }

    public VisionText(ArrayList<TextBlock> blocks) {
        // Only the references are copied into this object's own list, so later changes to the
        // passed list do not change blocks.
        this.blocks.addAll(blocks);
    }
}
