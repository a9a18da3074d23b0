/*
 * Lets the user pick an Australian state before a registration scan. A spinner lists the states
 * behind a nothing-selected row, and the selection callbacks record the choice in a field. The
 * Next button reaches onNextAction through FragmentClickListener with action 2. onNextAction reads
 * that field and opens the instructions fragment for a REGO scan with the chosen state, or shows a
 * toast when no state is set.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.helpers.AnalyticsHelper;
import com.ixlenex.ixlenex_catalogue.views.DrawerActivity;
import com.ixlenex.ixlenex_catalogue.views.NothingSelectedSpinnerAdapter;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;

public class ScannerStatePickerFragment extends RootDrawerFragment implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Null until the spinner reports a selection, and reset to null when it reports nothing
	 * selected; onNextAction treats null as no choice.
	 */
	private AustralianState selectedState = null;
	
	/**
	 * Each state carries a display name, which toString returns so the ArrayAdapter shows it, and
	 * a lowercase short name that the results fragment passes to the registration search.
	 */
	public static enum AustralianState {
		
		NSW("New South Wales", "nsw"),
		QLD("Queensland", "qld"),
		SA("South Australia", "sa"),
		TAS("Tasmania", "tas"),
		VIC("Victoria", "vic"),
		WA("Western Australia", "wa"),
		ACT(
			"Australian Capital Territory",
			"act"
			),
		NT("Northern Territory", "nt");
		
		public final String name;
		public final String shortName;
		
		AustralianState(String name, String shortName) {
			this.name = name;
			this.shortName = shortName;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	public ScannerStatePickerFragment() {
		super();
	}

	@Override
	public void drawerFragmentAppeared(DrawerActivity drawerActivity) {
		super.drawerFragmentAppeared(drawerActivity);
		drawerActivity.getSupportActionBar().setTitle(AppResources.string.scanner_state_picker_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(AppResources.layout.activity_scanner_state_picker, container, false);
		AnalyticsHelper.trackScreen("State picker");
		// The title is also set in drawerFragmentAppeared, so it applies whichever of the two
		// runs.
		drawerActivity.getSupportActionBar().setTitle(AppResources.string.scanner_state_picker_title);
		
		Spinner stateSpinner = (Spinner) root.findViewById(AppResources.id.scanner_state_picker_spinner);
		stateSpinner.setOnItemSelectedListener(this);
		
		AustralianState[] australianStates = AustralianState.values();
		ArrayAdapter<AustralianState> australianStatesSpinnerAdapter = 
				new ArrayAdapter<ScannerStatePickerFragment.AustralianState>(drawerActivity,
						AppResources.layout.simple_spinner_item, australianStates);
		stateSpinner.setAdapter(
			new NothingSelectedSpinnerAdapter(australianStatesSpinnerAdapter, 
					AppResources.layout.spinner_row_nothing_selected_item, drawerActivity));
		
		View nextButton = root.findViewById(AppResources.id.scanner_state_picker_button);
		nextButton.setOnClickListener(new FragmentClickListener(this, 2));
		
		return root;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position counts rows of the wrapping adapter, so the state is read back through
		// parent rather than by indexing the values array.
		AustralianState state = (AustralianState)parent.getItemAtPosition(position);
		this.selectedState = state;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		this.selectedState = null;
	}
	
	public void onNextAction(View view) {
		// Without a chosen state the user stays on this screen and sees a long toast; otherwise
		// the REGO instructions fragment receives the state.
		if (selectedState == null) {
			Toast.makeText(drawerActivity.getApplicationContext(), "Select a State first.", Toast.LENGTH_LONG).show();
		} else {
			showFragment(new ScannerInstructionsFragment(ScannerType.REGO, selectedState));
		}
	}

}
