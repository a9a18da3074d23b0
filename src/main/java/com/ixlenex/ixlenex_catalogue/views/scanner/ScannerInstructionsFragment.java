/*
 * Shows instructions for one scanner type and launches the live camera preview for it. The type
 * and selected state are fixed by the constructor. onCreateView sets the action bar title, swaps
 * the image, button text and body text for BARCODE and REGO, and records an analytics screen.
 * drawerFragmentAppeared sets the title again whenever the fragment reappears, and the scan button
 * passes the type and state on to ScannerLivePreviewActivity.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.helpers.AnalyticsHelper;
import com.ixlenex.ixlenex_catalogue.views.DrawerActivity;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;

public class ScannerInstructionsFragment extends RootDrawerFragment {
    private final ScannerType scannerType;
    /**
     * Never read here except to forward it to the preview activity in scanAction.
     */
    private final ScannerStatePickerFragment.AustralianState selectedState;

    public ScannerInstructionsFragment(final ScannerType scannerType, ScannerStatePickerFragment.AustralianState selectedState) {
        this.scannerType = scannerType;
        this.selectedState = selectedState;
    }

    private void setFragmentTitle(DrawerActivity drawerActivity) {
        ActionBar actionBar = drawerActivity.getSupportActionBar();

        // A type outside these three cases leaves whatever title the action bar already shows.
        switch (scannerType) {
            case BARCODE:
                actionBar.setTitle(AppResources.string.scanner_instructions_barcode_button);
                break;
            case REGO:
                actionBar.setTitle(AppResources.string.scanner_instructions_rego_button);
                break;
            case VIN:
                actionBar.setTitle(AppResources.string.scanner_instructions_vin_button);
                break;
        }
    }

    @Override
    public void drawerFragmentAppeared(DrawerActivity activity) {
        super.drawerFragmentAppeared(activity);
        // The action bar belongs to the activity and is shared with the drawer's other fragments,
        // so the title must be set again each time this fragment appears.
        setFragmentTitle(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.activity_scanner_instructions, container, false);

        final View button = view.findViewById(AppResources.id.scanner_instructions_scan_button);
        button.setOnClickListener(v -> scanAction(v));

        final ImageView vinImage = (ImageView) view.findViewById(AppResources.id.scanner_instructions_vin_image);
        final TextView vinButton = (TextView) view.findViewById(AppResources.id.scanner_instructions_button);
        final TextView vinText = (TextView) view.findViewById(AppResources.id.scanner_instructions_vin_text);

        // This uses the inherited drawerActivity, which must already be set when the view is
        // created.
        setFragmentTitle(drawerActivity);

        // The layout shows the VIN instructions by default
        switch (scannerType) {
            // VIN has no case here, so it keeps the layout's default image and texts.
            case BARCODE:
                vinImage.setImageDrawable(drawerActivity.getResources().getDrawable(AppResources.drawable.barcode_instructions));
                vinButton.setText(AppResources.string.scanner_instructions_barcode_button);
                vinText.setText(AppResources.string.scanner_instructions_barcode_text);
                break;
            case REGO:
                vinImage.setImageDrawable(drawerActivity.getResources().getDrawable(AppResources.drawable.rego_instructions));
                vinButton.setText(AppResources.string.scanner_instructions_rego_button);

                vinText.setText(AppResources.string.scanner_instructions_rego_text);
                break;
        }

        // The screen name is built from the enum value, for example "Scan BARCODE" when its
        // default toString applies.
        AnalyticsHelper.trackScreen("Scan " + scannerType);

        return view;
    }

    public void scanAction(final View v) {
        // The type and state chosen on earlier screens go into the intent, so the preview activity
        // needs nothing else from this fragment.
        startActivity(ScannerLivePreviewActivity.newIntent(drawerActivity, scannerType, selectedState));
    }
}
