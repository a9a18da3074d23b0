/*
 * On each shutter event, calls a static method of the live preview activity with no arguments.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.hardware.Camera;

public final class ScannerShutterCallback implements Camera.ShutterCallback {

    @Override
	public final void onShutter() {
        ScannerLivePreviewActivity.ignoreTakePictureCall();
	}

}
