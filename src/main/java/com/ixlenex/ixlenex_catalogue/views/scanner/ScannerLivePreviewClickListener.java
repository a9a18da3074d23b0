/*
 * Forwards clicks on the live preview screen to the activity's static handlers, choosing the
 * back-button handler for action 0.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.view.View;

public final class ScannerLivePreviewClickListener implements View.OnClickListener {

    public final int action;

    public final ScannerLivePreviewActivity activity;

    public ScannerLivePreviewClickListener(ScannerLivePreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
	public final void onClick(View view) {
        // Any action other than 0, not just 1, reaches the manual-code handler.
        switch (action) {
            case 0:  ScannerLivePreviewActivity.onBackButtonClick(activity, view);
            break;
            default: ScannerLivePreviewActivity.onManualCodeButtonClick(activity, view);
            break;
        }
	}

}
