/*
 * Sends a click on the scanner type picker to the fragment's VIN, rego or barcode action,
 * according to the action code.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.view.View;

public final class ScannerTypePickerClickListener implements View.OnClickListener {

    public final int action;

    public final ScannerTypePickerFragment fragment;

    public ScannerTypePickerClickListener(ScannerTypePickerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View view) {
        // Code 0 selects VIN and 1 selects rego; any other code falls to the barcode action.
        switch (action) {
            case 0:  fragment.scanVinAction(view);
            break;
            case 1:  fragment.scanRegoAction(view);
            break;
            default: fragment.scanBarcodeAction(view);
            break;
        }
	}

}
