package com.ixlenex.ixlenex_catalogue.vision;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads barcodes of one format from camera frames and hands each text read to its listener, once
 * per frame in which a barcode is found.
 */
public class BarcodeScanningProcessor implements VisionImageProcessor {

    public interface OnValidText {
        void onValidText(String text);
    }

    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;

    private final OnValidText listener;
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * format is the barcode format to read: 2 is Code 39, 32 is EAN-13 and 64 is EAN-8.
     */
    public BarcodeScanningProcessor(OnValidText listener, int format) {
        this.listener = listener;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(toBarcodeFormat(format)));
        reader.setHints(hints);
    }

    @Override
    public void process(byte[] data, int width, int height) {
        // The luminance plane at the start of an NV21 frame is all the reader needs.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No barcode in this frame.
            return;
        } finally {
            reader.reset();
        }
        listener.onValidText(result.getText());
    }

    private static BarcodeFormat toBarcodeFormat(int format) {
        switch (format) {
            case FORMAT_CODE_39:
                return BarcodeFormat.CODE_39;
            case FORMAT_EAN_13:
                return BarcodeFormat.EAN_13;
            case FORMAT_EAN_8:
                return BarcodeFormat.EAN_8;
            default:
                throw new IllegalArgumentException("Unknown barcode format: " + format);
        }
    }
}
