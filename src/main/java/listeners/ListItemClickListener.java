/*
 * Turns an AdapterView item click into a static call on ScannerResultsFragment. It passes along
 * the fragment given at construction together with the click's parent, view, position and id.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerResultsFragment;

/**
 * Forwards list item clicks by kind; kind 1 is a tap on a scanner result.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final ScannerResultsFragment fragment;
    public final int kind;

    public ListItemClickListener(ScannerResultsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any kind other than 1 matches no case, so the click is dropped without effect.
        switch (kind) {
            case 1 -> ScannerResultsFragment.handleItemClick(fragment, parent, view, position, id);
        }
    }
}
