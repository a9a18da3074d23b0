package com.ixlenex.ixlenex_catalogue.views.scanner;

import runnables.FragmentRunnable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.connection.IxlenexApiClient;
import com.ixlenex.ixlenex_catalogue.helpers.AnalyticsHelper;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResultItem;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerStatePickerFragment.AustralianState;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;

import listeners.ListItemClickListener;

import java.util.ArrayList;

/**
 * Shows the results of a VIN, rego or barcode search. It either shows a result already handed in
 * at construction or runs a search from the typed text.
 */
public class ScannerResultsFragment extends RootDrawerFragment {

	/**
	 * The view for the results subtitle text
	 */
	private TextView subtitleText;
	
	/**
	 * The view for the user to type in their search
	 */
	private EditText inputTextView;
	
	/**
	 * The view for the search button
	 */
	private Button searchButton;
	
	/**
	 * The list of results
	 */
	private ListView resultsListView;
	
	/**
	 * The view shown when the list of results does not have items
	 */
	private View emptyListView;
	
	/**
	 * The actual text for showing an empty list
	 */
	private TextView emptyListViewItem;
	
	/**
	 * The view that shows the search is loading
	 */
	private View loadingView;
	
	/**
	 * The result from a scan that should be shown on open.
	 */
	private final ScannerResult scannerResult;
	
	/**
	 * The text the user searched for
	 */
	private final String inputText;
	
	/**
	 * The type of scanner the user scanned
	 */
	private final ScannerType scannerType;

	/**
	 * The selected state (only for rego)
	 */
	private final AustralianState selectedState;
	
	private final static String TAG = "ScannerResultsFragment";

	/**
	 * The text of the latest search; results of an older search that arrive later are dropped.
	 */
	private volatile String lastSearchText;
	
	/**
	 * A null inputText means nothing has been searched yet, so only the empty input is shown. For
	 * REGO, selectedState must be non-null because performSearch reads its shortName. For VIN and
	 * BARCODE it is not read.
	 */
	public ScannerResultsFragment(String inputText, ScannerType scannerType, ScannerResult scannerResult,
			AustralianState selectedState) {
		super();
		this.inputText = inputText;
		this.scannerType = scannerType;
		this.scannerResult = scannerResult;
		this.selectedState = selectedState;
	}

	// Static entry points used by the listener and runnable classes
	public static void handleItemClick(ScannerResultsFragment fragment, AdapterView parent, View v, int pos, long id) {
		fragment.onItemClick(parent, v, pos, id);
	}

	public static void handleSearch(ScannerResultsFragment fragment, String query) {
		fragment.performSearch(query);
	}

	public static void handleSearchClick(ScannerResultsFragment fragment, View view) {
		fragment.onSearchClick(view);
	}

	public static void handleScannerResult(ScannerResultsFragment fragment, ScannerResult scannerResult) {
		fragment.showScannerResult(scannerResult);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(AppResources.layout.activity_scanner_results, container, false);
		AnalyticsHelper.trackScreen("Results " + scannerType);
		
		subtitleText = (TextView)root.findViewById(AppResources.id.scanner_results_subtitle);
		inputTextView = (EditText)root.findViewById(AppResources.id.scanner_results_edit_input_text);
		searchButton = (Button)root.findViewById(AppResources.id.scanner_results_search_button);
		searchButton.setOnClickListener(new FragmentClickListener(this, 1));
		resultsListView = (ListView)root.findViewById(AppResources.id.scanner_results_list_view);
		emptyListView = root.findViewById(AppResources.id.scanner_results_empty_list_view);
		emptyListViewItem = (TextView)root.findViewById(AppResources.id.scanner_results_empty_list_view_item);
		loadingView = root.findViewById(AppResources.id.scanner_results_loading_view);
		
		prepareViewsCopy();
		
		// let's search or show results now
		if (inputText != null) {
			// The text is uppercased here because the AllCaps filter is only added further down,
			// after this text is set.
			inputTextView.setText(inputText.toUpperCase().trim(), TextView.BufferType.EDITABLE);
			
			Log.i(TAG, "SCANNER RESULTS IS: " + scannerResult);
			if (scannerResult != null) {
				// show the results now
				resultsListView.setEmptyView(loadingView);
				onScannerResult(scannerResult);
			} else {
				// perform the search
				search();
			}
		} else {
			// Before any search there is nothing to report, so the "no results" view is hidden.
			// INVISIBLE still keeps its layout space.
			emptyListView.setVisibility(View.INVISIBLE);
		}
		
		resultsListView.setOnItemClickListener(new ListItemClickListener(this, 1));
		
		// Set all characters to uppercase
		InputFilter[] filters = inputTextView.getFilters();
		// Appends to the existing filters instead of replacing them, so any filters set by the
		// layout stay in effect.
		InputFilter[] newFilters = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = new InputFilter.AllCaps();
		inputTextView.setFilters(newFilters);
		
		return root;
	}
	
	private void onSearchClick(View view) {
		search();
	}

	private void onItemClick(AdapterView parent, View v, int pos, long id) {
		// handle clicking on an item (like a part, to go to catalogue)
		ScannerResultItem scannerResultItem = (ScannerResultItem)resultsListView.getItemAtPosition(pos);
		Log.i(TAG, "SCANNER: Item clicked: " + scannerResultItem.url);
		
		// Opens the catalogue in a new MainActivity and finishes this one, so back does not return
		// to these results.
		Intent intent = MainActivity.newIntent(drawerActivity, "catalogue");
		intent.putExtra("url", scannerResultItem.url);
		intent.putExtra("is_root", false);
		startActivity(intent);
		drawerActivity.finish();
	}
	
	/**
	 * Must run on the UI thread because it replaces the adapter and touches views.
	 */
	private void showScannerResult(ScannerResult scannerResult) {
		ResultArrayAdapter resultArrayAdapter = new ResultArrayAdapter(drawerActivity, scannerResult.results);
		resultsListView.setAdapter(resultArrayAdapter);
		resultsListView.setEmptyView(emptyListView);
		loadingView.setVisibility(View.GONE);
		
		// Restores the per-type empty-list text so that a message from an earlier result does not
		// linger.
		prepareViewsCopy();
		
		// Only an empty string keeps the default text. A null message still goes to setText, which
		// clears the text.
		if (!"".equals(scannerResult.message)) {
			emptyListViewItem.setText(scannerResult.message);
		}
	}
	
	/*
	 * Run in a separate thread, performs the search.
	 */
	private void performSearch(String query) {
		// Starts as an empty result, so a failed call still ends with an empty list and the
		// per-type empty text instead of nothing.
		ScannerResult scannerResult = new ScannerResult(new ArrayList<ScannerResultItem>(), "", "");
		
		IxlenexApiClient apiClient = new IxlenexApiClient();
		// Runs off the UI thread, so it must not touch views. Any exception is logged and the
		// empty default is shown.
		try {
			switch (scannerType) {
			case VIN:
				Log.i(TAG, "API: Searching VIN: " + query);
				
				scannerResult = apiClient.vinSearch(query);
				break;
			case REGO:
				// REGO dereferences selectedState, so this fragment must have been built with a
				// state for this type.
				Log.i(TAG, "API: Searching REGO: " + query + " " + scannerType + " " + selectedState.shortName);

				scannerResult = apiClient.regoSearch(selectedState.shortName, query);
				break;
			case BARCODE:
				Log.i(TAG, "API: Searching BARCODE: " + query);
				
				scannerResult = apiClient.barcodeSearch(query);
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "API: Error: Could not load results from server", e);
		}
		
		Log.i(TAG, "API: Results count: " + scannerResult.results.size());
		Log.i(TAG, "API: Results: " + scannerResult.results);
		
		if (!query.equals(lastSearchText)) return;
		onScannerResult(scannerResult);
	}
	
	/**
	 * Run after performing a search, to get results back.
	 */
	private void onScannerResult(final ScannerResult results) {
		// show the results (on UI thread)
		drawerActivity.runOnUiThread(new FragmentRunnable(this, 7, results));
	}
	
	/**
	 * Sets the title, subtitle, hint and empty-list text for the scanner type. VIN sets the title
	 * and empty-list text and keeps the layout's own subtitle and hint. This runs on creation and
	 * again after each result.
	 */
	private void prepareViewsCopy() {
		// update the views based on the type
		switch (scannerType) {
		case VIN:
			drawerActivity.getSupportActionBar().setTitle(AppResources.string.scanner_results_vin_title);
			emptyListViewItem.setText(AppResources.string.scanner_results_vin_empty_list_view);
			break;
		case REGO:
			drawerActivity.getSupportActionBar().setTitle(AppResources.string.scanner_results_rego_title);
			subtitleText.setText(AppResources.string.scanner_results_rego_subtitle);
			inputTextView.setHint(AppResources.string.scanner_results_enter_rego_text);
			emptyListViewItem.setText(AppResources.string.scanner_results_rego_empty_list_view);
			break;
		case BARCODE:
			drawerActivity.getSupportActionBar().setTitle(AppResources.string.scanner_results_barcode_title);
			subtitleText.setText(AppResources.string.scanner_results_barcode_subtitle);
			inputTextView.setHint(AppResources.string.scanner_results_enter_barcode_text);
			emptyListViewItem.setText(AppResources.string.scanner_results_barcode_empty_list_view);
			break;
		}
	}
	
	/**
	 * Search using the user input
	 */
	private void search() {
		// get all of the value, and search using that
		String searchText = inputTextView.getText().toString().trim();
		
		Log.i(TAG, "API: Searching for: " + searchText);
		
		// hide the keyboard
		View view = drawerActivity.getCurrentFocus();
		if (view != null) {
		    InputMethodManager imm = (InputMethodManager)drawerActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
		// Clear last results and show Loading
		ResultArrayAdapter resultArrayAdapter = new ResultArrayAdapter(drawerActivity, new ArrayList<ScannerResultItem>());
		// An empty adapter clears the previous results. Since the list is now empty, the loading
		// view set as its empty view becomes visible.
		resultsListView.setAdapter(resultArrayAdapter);
		resultsListView.setEmptyView(loadingView);
		emptyListView.setVisibility(View.GONE);
		
		// The search runs on its own thread so the UI thread is not blocked while waiting on the
		// server. Each tap starts another thread.
		lastSearchText = searchText;
		new Thread(new FragmentRunnable(this, 6, searchText)).start();
	}
}
