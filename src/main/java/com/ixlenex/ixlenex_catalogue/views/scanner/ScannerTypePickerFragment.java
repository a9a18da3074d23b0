/*
 * Shows three buttons for choosing a scan type and opens the next screen for that choice. Each
 * button gets a ScannerTypePickerClickListener with code 0, 1 or 2, which calls the matching
 * action method. VIN and barcode go straight to the instructions fragment with no state. Rego
 * first goes to the state picker, because the registration search needs a state.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.helpers.AnalyticsHelper;
import com.ixlenex.ixlenex_catalogue.views.DrawerActivity;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;

public class ScannerTypePickerFragment extends RootDrawerFragment {
	
	/**
	 * Create a fragment that shows buttons for each type
	 */
	public ScannerTypePickerFragment() {
		super();
	}
	
	@Override
	public void drawerFragmentAppeared(DrawerActivity drawerActivity) {
		super.drawerFragmentAppeared(drawerActivity);
		// An empty title leaves the action bar blank on this screen.
		drawerActivity.getSupportActionBar().setTitle("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(AppResources.layout.activity_scanner_type_picker, container, false);

        // methods to handle clicking on the 3 buttons
		
        root.findViewById(AppResources.id.scanner_type_picker_vin_button)
        		.setOnClickListener(new ScannerTypePickerClickListener(this, 0));
        root.findViewById(AppResources.id.scanner_type_picker_rego_button)
        		.setOnClickListener(new ScannerTypePickerClickListener(this, 1));
        root.findViewById(AppResources.id.scanner_type_picker_barcode_button)
        		.setOnClickListener(new ScannerTypePickerClickListener(this, 2));

        // setTitle("") is called both here and in drawerFragmentAppeared, so it applies whichever of the
        // two runs.
        drawerActivity.getSupportActionBar().setTitle("");
        AnalyticsHelper.trackScreen("Scanner Type Picker");
        
        return root;
	}

	/**
	 * The state is null because only registration scans use one.
	 */
	public void scanVinAction(View v) {
		showFragment(new ScannerInstructionsFragment(ScannerType.VIN, null));
	}

	/**
	 * Rego skips the instructions fragment here; the state picker opens it once a state is chosen.
	 */
	public void scanRegoAction(View v) {
		showFragment(new ScannerStatePickerFragment());
	}

	public void scanBarcodeAction(View v) {
		showFragment(new ScannerInstructionsFragment(ScannerType.BARCODE, null));
	}
	
}
