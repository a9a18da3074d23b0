/*
 * Base fragment for screens shown inside a DrawerActivity. drawerFragmentAppeared stores the host
 * and restores the default action bar; showFragment later uses that stored host to swap fragments,
 * so it does nothing until drawerFragmentAppeared has run.
 */
package com.ixlenex.ixlenex_catalogue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixlenex.ixlenex_catalogue.views.DrawerActivity;

public class RootDrawerFragment extends Fragment {

    protected DrawerActivity drawerActivity;

    public void drawerFragmentAppeared(DrawerActivity activity) {
        this.drawerActivity = activity;

        resetActionBar(activity);
    }

    public void drawerFragmentDisappeared() {

    }

    public void resetActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        // setDisplayOptions replaces the whole flag set, so a custom view or option a subclass
        // enabled is cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.invalidateOptionsMenu();
    }

    public void showFragment(RootDrawerFragment fragment) {
        if (drawerActivity != null) {                                   // Just a safety check
            drawerActivity.getDrawerLeftDelegate().setFragment(fragment, false);
            drawerActivity.getDrawerLeftDelegate().setScannerButtonToActive();
        }
    }
}
