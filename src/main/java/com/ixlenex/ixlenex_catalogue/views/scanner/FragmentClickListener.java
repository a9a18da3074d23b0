/*
 * Routes a button click to one of three fragment handlers, chosen by the action code given at
 * construction, so several fragments share this listener class.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.view.View;

import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;

public final class FragmentClickListener implements View.OnClickListener {

    public final int action;

    public final RootDrawerFragment fragment;

    public FragmentClickListener(RootDrawerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View view) {
        // The fragment is cast to the class the code selects, so a mismatched pair throws
        // ClassCastException; the state picker passes 2, which lands in the default branch.
        switch (action) {
            case 0:  ((ScannerInstructionsFragment) fragment).scanAction(view);
            break;
            case 1:  ScannerResultsFragment.handleSearchClick((ScannerResultsFragment) fragment, view);
            break;
            default: ((ScannerStatePickerFragment) fragment).onNextAction(view);
            break;
        }
	}

}
