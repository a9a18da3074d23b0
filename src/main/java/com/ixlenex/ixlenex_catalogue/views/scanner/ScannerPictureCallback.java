/*
 * Passes each captured picture's bytes and camera straight to a static live preview activity
 * method.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.hardware.Camera;

public final class ScannerPictureCallback implements Camera.PictureCallback {

    @Override
	public final void onPictureTaken(byte[] data, Camera camera) {
        ScannerLivePreviewActivity.ignorePictureTaken(data, camera);
	}

}
