/*
 * Shows a scan's outcome inside the drawer layout. onCreate unpacks the text, scanner type, result
 * and state from the intent, hands them to a ScannerResultsFragment and marks the scanner button
 * active.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlenex.ixlenex_catalogue.views.DrawerActivity;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerStatePickerFragment.AustralianState;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;

public class ScannerResultsActivity extends DrawerActivity {

    private final static String TAG = "ScannerResultsActivity";

    private final static String INTENT_PARAM_TEXT = "text";
    private final static String INTENT_PARAM_SCANNER_TYPE = "scannerType";
    private final static String INTENT_PARAM_SCANNER_RESULT = "scannerResult";
    private final static String INTENT_PARAM_SELECTED_STATE = "selectedState";

    /**
     * Text is null after a manual-entry tap, and result is null when it comes from the preview
     * screen's detections.
     */
    public static Intent newIntent(Activity parentActivity, String text, AustralianState selectedState, ScannerResult result, ScannerType scannerType) {
        Intent intent = new Intent(parentActivity, ScannerResultsActivity.class);
        intent.putExtra(INTENT_PARAM_TEXT, text);
        intent.putExtra(INTENT_PARAM_SCANNER_TYPE, scannerType);
        intent.putExtra(INTENT_PARAM_SCANNER_RESULT, result);
        intent.putExtra(INTENT_PARAM_SELECTED_STATE, selectedState);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String selectedText = getIntent().getStringExtra(INTENT_PARAM_TEXT);
        ScannerType type = (ScannerType) getIntent().getSerializableExtra(INTENT_PARAM_SCANNER_TYPE);
        ScannerResult scannerResult = (ScannerResult) getIntent().getSerializableExtra(INTENT_PARAM_SCANNER_RESULT);
        AustralianState selectedState = (AustralianState) getIntent().getSerializableExtra(INTENT_PARAM_SELECTED_STATE);

        // The fragment gets all four values as given, including null text or a null result.
        ScannerResultsFragment activeFragment = new ScannerResultsFragment(selectedText, type, scannerResult, selectedState);
        drawerLeftDelegate.setFragment(activeFragment, true);
        drawerLeftDelegate.setScannerButtonToActive();
    }

    /**
     * Returns to scanning through the drawer delegate's scanner type picker rather than finishing
     * this screen.
     */
    public void newScanAction(View source) {
        drawerLeftDelegate.scannerTypePickerAction(false);
    }

    public void onCloseDrawerAction(View source) {
        drawerLeftDelegate.closeDrawer();
    }
}
