package runnables;

import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerResultsFragment;

/**
 * Runs a step of ScannerResultsFragment; kind selects it and payload is its argument. Kind 6
 * searches for the query string (on a worker thread), kind 7 shows a ScannerResult (on the UI
 * thread). A payload of the wrong type for its kind throws ClassCastException.
 */
public final class FragmentRunnable implements Runnable {

    public final ScannerResultsFragment fragment;
    public final int kind;
    public final Object payload;

    public FragmentRunnable(ScannerResultsFragment fragment, int kind, Object payload) {
        this.fragment = fragment;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6 -> ScannerResultsFragment.handleSearch(fragment, (String) payload);
            case 7 -> ScannerResultsFragment.handleScannerResult(fragment, (ScannerResult) payload);
        }
    }
}
