package com.ixlenex.ixlenex_catalogue.vision;

/**
 * Receives the camera preview frames of a {@link CameraSource}.
 */
public interface VisionImageProcessor {

    /**
     * data holds one frame in NV21, the camera preview default: width * height luminance bytes
     * followed by the interleaved chroma.
     */
    void process(byte[] data, int width, int height);
}
