/*
 * Drives the app's navigation drawer: each left-drawer button builds a fragment, highlights its
 * own entry, and then either swaps the fragment into content_frame or, from any activity other
 * than MainActivity, starts MainActivity for the chosen tab. Fragment changes go through
 * setFragment, which commits the transaction, fires the appeared and disappeared callbacks and
 * appends a BackStackInfo record. handleBackPressed reads that record to restore the highlighted
 * button and currentFragmentClassName. Back presses go first to the registered BackButtonHandlers,
 * then close an open drawer, then pop the fragment back stack. As an ActionBarDrawerToggle it also
 * refreshes the options menu and broadcasts the drawer state when the drawer opens or closes.
 */
package com.ixlenex.ixlenex_catalogue.views.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.helpers.ViewHelper;
import com.ixlenex.ixlenex_catalogue.managers.IxlenexLocalBroadcastManager;
import com.ixlenex.ixlenex_catalogue.notification.NotificationService;
import com.ixlenex.ixlenex_catalogue.views.DrawerActivity;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;
import com.ixlenex.ixlenex_catalogue.views.catalogue.IxlenexWebViewFragment;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationFragment;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerTypePickerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DrawerDelegate extends ActionBarDrawerToggle implements DrawerActions {
    private static final String TAG = "DrawerDelegate";

    // Pairs a drawer button with the class name of the fragment it opened. The private setFragment
    // appends one per call, and the record is read back when the back stack is popped.
    @SuppressWarnings("WeakerAccess")
    public static class BackStackInfo {
        private final UnderlineButton drawerButton;
        private final String fragmentClassName;

        private BackStackInfo(UnderlineButton drawerButton, String fragmentClassName) {
            this.drawerButton = drawerButton;
            this.fragmentClassName = fragmentClassName;
        }

        /**
         * The accessors are static and take the instance, so a null argument throws
         * NullPointerException.
         */
        public static UnderlineButton getDrawerButton(BackStackInfo backStackInfo) {
            return backStackInfo.drawerButton;
        }

        public static String getFragmentClassName(BackStackInfo backStackInfo) {
            return backStackInfo.fragmentClassName;
        }
    }

    // Drawer navigation history, newest last. handleBackPressed trims it but never below one
    // entry, and after a back press the last remaining entry decides which button is highlighted.
    private final List<BackStackInfo> drawerBackStackInfo = new ArrayList<>();
    // Handlers are called in the order they were registered, and add does not reject duplicates.
    private final List<BackButtonHandler> backButtonHandlers = new ArrayList<>();

    private final DrawerActivity activity;
    final DrawerLayout drawerLayout;
    private final ScrollView leftDrawer;
    private final ListView rightDrawer;

    // A single shared web fragment. notificationCustomUrlAction reuses it and the one-argument
    // setToActive titles it, while the drawer button actions each create a fresh instance.
    private final IxlenexWebViewFragment ixlenexWebViewFragment;
    private final UnderlineButton notificationsButton;
    private final UnderlineButton catalogueButton;
    private final UnderlineButton scannerButton;
    private final UnderlineButton productsButton;
    private final UnderlineButton newsButton;
    private final UnderlineButton helpButton;
    private final UnderlineButton stockistsButton;
    private final UnderlineButton membersButton;
    private final UnderlineButton contactUsButton;

    // Return true to mark the press as consumed; handleBackPressed then returns before touching
    // the drawer or the back stack.
    static public interface BackButtonHandler {
        boolean handleBackButton(Activity activity);
    }

    // Expects drawerLayout to contain left_drawer and right_drawer, and the left drawer to contain
    // every button id looked up below. A missing id leaves a null that fails at the
    // setOnClickListener calls.
    public DrawerDelegate(DrawerActivity activity, DrawerLayout drawerLayout) {
        // The two string resources are the accessibility descriptions ActionBarDrawerToggle
        // announces when the drawer opens and closes.
        super(
                activity,
                drawerLayout,
                AppResources.string.drawer_open,
                AppResources.string.drawer_close
        );

        this.activity = activity;
        this.drawerLayout = drawerLayout;

        // left_drawer holds the navigation buttons; right_drawer is only ever closed, by the home
        // button and by toggleDrawerOpenClose.
        leftDrawer = drawerLayout.findViewById(AppResources.id.left_drawer);
        rightDrawer = drawerLayout.findViewById(AppResources.id.right_drawer);

        // The notifications click target is the surrounding layout, while the underline button
        // inside it is kept separately for highlighting.
        View notificationsButtonLayout = leftDrawer.findViewById(AppResources.id.notifications_button);
        notificationsButton = leftDrawer.findViewById(AppResources.id.notifications_underline_button);
        catalogueButton = leftDrawer.findViewById(AppResources.id.catalogue_button);
        scannerButton = leftDrawer.findViewById(AppResources.id.scanner_button);
        productsButton = leftDrawer.findViewById(AppResources.id.products_button);
        newsButton = leftDrawer.findViewById(AppResources.id.news_button);
        helpButton = leftDrawer.findViewById(AppResources.id.help_button);
        stockistsButton = leftDrawer.findViewById(AppResources.id.stockists_button);
        membersButton = leftDrawer.findViewById(AppResources.id.members_button);
        contactUsButton = leftDrawer.findViewById(AppResources.id.contact_us_button);

        // The listener fields are declared further down, but Java runs all field initializers
        // right after super() returns, so they are already assigned here.
        notificationsButtonLayout.setOnClickListener(notificationsButtonListener);
        catalogueButton.setOnClickListener(catalogueButtonListener);
        scannerButton.setOnClickListener(scannerButtonListener);
        productsButton.setOnClickListener(productsButtonListener);
        newsButton.setOnClickListener(newsButtonListener);
        helpButton.setOnClickListener(helpButtonListener);
        stockistsButton.setOnClickListener(stockistsButtonListener);
        membersButton.setOnClickListener(membersButtonListener);
        contactUsButton.setOnClickListener(contactUsButtonListener);

        ixlenexWebViewFragment = new IxlenexWebViewFragment();
    }

    // Class name of the fragment most recently shown by setFragment or restored by
    // handleBackPressed.
    private String currentFragmentClassName;

    // Highlights the button first, so it stays highlighted even when only the drawer closes. If
    // shouldChangeTabs says no, only the drawer closes. Otherwise, inside MainActivity the
    // fragment is swapped in; from any other activity MainActivity is started with tabName and the
    // prepared fragment is not used here.
    private void drawerButtonTapped(RootDrawerFragment fragment, UnderlineButton button, String tabName) {
        setButtonActive(button);

        if (! shouldChangeTabs(fragment)) {
            Log.i(TAG, "DRAWER: Not changing tabs. Closing drawer.");
            closeDrawer();
        } else {
            String activityName = activity.getClass().getSimpleName();
            Log.i(TAG, "DRAWER: Activity name: " + activityName);

            if (activityName.equals(MainActivity.class.getSimpleName())) {
                // The two-argument setFragment stacks the new fragment with a back-stack entry, so
                // Back returns to the previous page.
                setFragment(fragment, button);
                setButtonActive(button);
            } else {
                Intent i = MainActivity.newIntent(
                        activity,
                        tabName
                );
                activity.startActivity(i);
            }
        }
    }

    // Walks the fragment list from the end, skips null slots, and returns the depth-th non-null
    // fragment from the top; a depth of 0 or below behaves like 1. Example: on [A, null, B, C],
    // depth 1 gives C and depth 2 gives B. Depth 3 on [C] runs out and returns null. The result is
    // cast to RootDrawerFragment, so any other fragment type found there throws
    // ClassCastException.
    private RootDrawerFragment getLastFragment(FragmentManager fragmentManager, int depth) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) return null;

        int fragmentCount = fragments.size();

        Fragment fragment;

        for (int i = fragmentCount - 1; i >= 0; --i) {
            fragment = fragments.get(i);

            if (fragment != null) {
                --depth;
                if (depth <= 0) return (RootDrawerFragment) fragment;
            }
        }

        return null;
    }

    // Only the start-side drawer is checked and closed; the right drawer is left as it is.
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    // Returns false only when the fragment in content_frame and the new one are both
    // IxlenexWebViewFragment with equal URLs. An empty content_frame, any other pairing of types,
    // or different URLs all return true. TextUtils.equals treats two null URLs as equal, so two
    // web fragments with no URL yet also keep the current tab.
    private boolean shouldChangeTabs(Fragment fragment) {
        // Only change fragments if the new one is in a different hierarchy
        FragmentManager fm = activity.getSupportFragmentManager();
        // content_frame is the container every setFragment call writes into, so its fragment is
        // the page currently shown.
        Fragment currentFragment = fm.findFragmentById(AppResources.id.content_frame);
        Log.i(TAG, "DRAWER: Current Fragment: " + currentFragment);
        if (currentFragment == null) {
            return true;
        } else {
            String currentFragmentClass = currentFragment.getClass().getName();
            String newFragmentClass = fragment.getClass().getName();
            Log.i(TAG, "DRAWER: Current Fragment class: " + currentFragmentClass);
            Log.i(TAG, "DRAWER: New Fragment class: " + newFragmentClass);

            // All web destinations share one fragment class, so here the URL is what tells two
            // tabs apart.
            if (fragment instanceof IxlenexWebViewFragment
                    && currentFragment instanceof IxlenexWebViewFragment) {
                IxlenexWebViewFragment currentFragmentWebView = (IxlenexWebViewFragment) currentFragment;
                IxlenexWebViewFragment newFragmentWebView = (IxlenexWebViewFragment)fragment;

                Log.i(TAG, "DRAWER: Current Fragment URL: " + currentFragmentWebView.getUrl());
                Log.i(TAG, "DRAWER: New Fragment URL: " + newFragmentWebView.getUrl());

                if (TextUtils.equals(currentFragmentWebView.getUrl(), newFragmentWebView.getUrl())) {
                    Log.i(TAG, "DRAWER: Current Fragment URL is same as New Fragment URL. Not changing tabs.");
                    return false;
                }

                Log.i(TAG, "DRAWER: Current Fragment URL is different from New Fragment URL. Changing tabs.");

                return true;
            }

            // Reached for every pair in which either side is not a web fragment, including two
            // fragments of the same class.
            Log.i(TAG, "DRAWER: Current Fragment is different from New Fragment. Changing tabs.");
            return true;
        }
    }

    public void addBackButtonHandler(BackButtonHandler bh) {
        backButtonHandlers.add(bh);
    }

    private void catalogueTapped(View v) {
        catalogueAction();
    }

    // The one-argument setToActive highlights the catalogue button and titles the shared
    // ixlenexWebViewFragment, not the new fragment created here.
    public void catalogueAction() {
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        setToActive(IxlenexWebView.CATALOGUE);
        fragment.loadUrl(activity, "Catalogue", "https://www.brakeparts.example/catalogue");

        drawerButtonTapped(fragment, catalogueButton, "catalogue");
    }

    // Defaults to root mode, which replaces content_frame without adding a back-stack entry.
    public void catalogueCustomUrlAction(String url) {
        catalogueCustomUrlAction(url, true);
    }

    // Skips shouldChangeTabs and button highlighting and always installs the fragment.
    // hasMainActivity is passed on as isRootFragment: true replaces the content, and false pushes
    // a back-stack entry. The history record still names the catalogue button for later back
    // navigation.
    public void catalogueCustomUrlAction(String url, boolean hasMainActivity) {
        Log.i(TAG, "DRAWER: Custom URL Action: " + url);
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        fragment.setActivityTitle(activity, "Catalogue");
        // Here the fragment is committed before loadUrl is called, the reverse of the order used
        // by the drawer button actions.
        setFragment(fragment, catalogueButton, hasMainActivity);

        fragment.loadUrl(
                activity,
                "Catalogue",
                url
        );
    }

    private void contactUsTapped(View v) {
        contactUsAction();
    }

    // Same pattern as the other web actions: a fresh fragment is titled and highlighted and
    // pointed at its page. It is then handed to drawerButtonTapped together with the tab name used
    // if MainActivity has to be started.
    public void contactUsAction() {
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        setToActive(IxlenexWebView.CONTACT_US, fragment);
        fragment.loadUrl(
                activity,
                "Contact",
                "https://www.brakeparts.example/contact"
        );
        drawerButtonTapped(fragment, contactUsButton, "contact");
    }

    // Handles a back press in priority order: any handler returning true, then an open start
    // drawer, then the fragment back stack. Returns false only when none of these apply and the
    // back stack is empty, which leaves the press to the caller.
    public boolean handleBackPressed(DrawerActivity activity) {
        boolean backButtonHandled = false;

        if (backButtonHandlers.size() > 0) {
            // Invoke every handler so each of them can act on the same button press
            for (BackButtonHandler bh : backButtonHandlers) {
                if (bh.handleBackButton(activity)) {
                    backButtonHandled = true;
                }
            }
        }
        if (backButtonHandled) return true;

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) return false;

        // Taken before popping, so depth 1 is the fragment still on top, and it is told it is
        // going away.
        RootDrawerFragment oldFragment = getLastFragment(fm, 1);
        if (oldFragment != null) oldFragment.drawerFragmentDisappeared();

        // popBackStack is asynchronous and only enqueues the pop, so the fragment list below still
        // holds the outgoing fragment.
        fm.popBackStack();

        // The pop has not run yet, so depth 2 skips the outgoing top fragment and reaches the one
        // about to be uncovered. Example: the list [Catalogue, News] gives News at depth 1 and
        // Catalogue at depth 2.
        RootDrawerFragment fragment = getLastFragment(fm, 2);
        if (fragment != null) {
            fragment.drawerFragmentAppeared(activity);
        }

        // Drop the popped entry, but always keep the root entry on the list
        if (drawerBackStackInfo.size() > 1) {
            drawerBackStackInfo.remove( drawerBackStackInfo.size() - 1 );
        }

        // Example: after Catalogue and then News the history is [catalogue, news]. One back press
        // drops news, re-highlights the catalogue button and restores its class name. With a
        // single entry nothing is removed, and that entry is applied again.
        int lastIndex = drawerBackStackInfo.size() - 1;
        if (lastIndex >= 0) {
            BackStackInfo backStackInfo = drawerBackStackInfo.get(lastIndex);
            setButtonActive(BackStackInfo.getDrawerButton(backStackInfo));
            currentFragmentClassName = BackStackInfo.getFragmentClassName(backStackInfo);
        }

        // Returns true even if getLastFragment found nothing, because a back-stack entry existed
        // and was popped.
        return true;
    }

    private void helpTapped(View v) {
        helpAction();
    }

    public void helpAction() {
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        setToActive(IxlenexWebView.HELP, fragment);
        fragment.loadUrl(
                activity,
                "Help",
                "https://www.brakeparts.example/tips-troubleshooting"
        );
        drawerButtonTapped(fragment, helpButton, "help");
    }

    private void membersTapped(View v) {
        membersAction();
    }

    // Opens the members site in a fresh web fragment. drawerButtonTapped highlights membersButton
    // and chooses between swapping fragments and starting MainActivity with the members tab.
    public void membersAction() {
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        setToActive(IxlenexWebView.MEMBERS, fragment);
        fragment.loadUrl(
                activity,
                "Members",
                "https://members.partnergroup.example"
        );
        drawerButtonTapped(fragment, membersButton, "members");
    }

    // Invalidating the options menu makes the activity rebuild its action bar items for the closed
    // state, and the broadcast lets other components react to the drawer hiding.
    @Override
    public void onDrawerClosed(View view) {
        activity.supportInvalidateOptionsMenu();
        IxlenexLocalBroadcastManager.broadcastApplicationState(
                activity,
                IxlenexLocalBroadcastManager.ApplicationState.DRAWER_HIDDEN
        );
    }

    @Override
    public void onDrawerOpened(View view) {
        activity.supportInvalidateOptionsMenu();
        IxlenexLocalBroadcastManager.broadcastApplicationState(
                activity,
                IxlenexLocalBroadcastManager.ApplicationState.DRAWER_SHOWN
        );

        // Hides the soft keyboard when the drawer opens.
        ViewHelper.dismissKeyboard(activity);
        // The badge is looked up inside the drawer view that opened, so that view must contain
        // unread_badge. A count of zero hides the badge; otherwise it shows the number, so 3
        // unread shows "3".
        Button unreadBadge = (Button) view.findViewById(AppResources.id.unread_badge);
        int unreadCount = NotificationService.getNotificationUnreadCount(activity.getApplicationContext());
        unreadBadge.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        unreadBadge.setText(String.valueOf(unreadCount));
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the home button the right drawer is closed first, then super applies
        // ActionBarDrawerToggle's own handling and supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void productsTapped(View v) {
        productsAction();
    }

    public void productsAction() {
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        setToActive(IxlenexWebView.PRODUCT_RANGE, fragment);
        fragment.loadUrl(
                activity,
                "Product Range",
                "https://www.brakeparts.example/product-range"
        );
        drawerButtonTapped(fragment, productsButton, "product-range");
    }

    private void newsTapped(View v) {
        newsAction();
    }

    public void newsAction() {
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        setToActive(IxlenexWebView.NEWS, fragment);
        fragment.loadUrl(
                activity,
                "Examplebrake News",
                "https://www.brakeparts.example/news-events"
        );
        drawerButtonTapped(fragment, newsButton, "news");
    }

    // Reuses the shared ixlenexWebViewFragment. If it is already attached, setFragment removes it
    // in a separate transaction before adding it again. It pushes a back-stack entry, records
    // catalogueButton for back navigation without highlighting it, and skips shouldChangeTabs.
    public void notificationCustomUrlAction(final String url) {
        ixlenexWebViewFragment.setActivityTitle(activity, "");
        setFragment(ixlenexWebViewFragment, catalogueButton);

        ixlenexWebViewFragment.loadUrl(
                activity,
                "",
                url
        );
    }

    private void notificationsTapped(View v) {
        notificationsAction();
    }

    // Never starts another activity. It either closes the drawer or calls setFragment on the
    // current activity's content_frame.
    public void notificationsAction() {
        setButtonActive(notificationsButton);

        NotificationFragment fragment = new NotificationFragment();

        if (! shouldChangeTabs(fragment)) {
            closeDrawer();
        } else {
            setFragment(fragment, notificationsButton);
        }
    }

    // Each listener forwards to its private *Tapped method, which ignores the view and calls the
    // matching public action; other callers can also invoke that action directly.
    private final View.OnClickListener catalogueButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            catalogueTapped(v);
        }
    };

    private final View.OnClickListener contactUsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            contactUsTapped(v);
        }
    };

    private final View.OnClickListener helpButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            helpTapped(v);
        }
    };

    private final View.OnClickListener membersButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            membersTapped(v);
        }
    };

    private final View.OnClickListener notificationsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            notificationsTapped(v);
        }
    };

    private final View.OnClickListener productsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            productsTapped(v);
        }
    };

    private final View.OnClickListener newsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            newsTapped(v);
        }
    };

    private final View.OnClickListener stockistsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            stockistsTapped(v);
        }
    };

    private final View.OnClickListener scannerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            scannerTapped(v);
        }
    };

    // List.remove(Object) compares with equals and drops only the first matching registration; a
    // handler that was never added is ignored.
    public void removeBackButtonHandlers(BackButtonHandler bh) {
        backButtonHandlers.remove(bh);
    }

    // Passes false, so the picker is pushed onto the back stack instead of replacing the content.
    private void scannerTapped(View v) {
        scannerTypePickerAction(false);
    }

    // hasMainFragment becomes setFragment's isRootFragment: true replaces content_frame without a
    // back-stack entry, and false adds the fragment on top with one. The scanner button is
    // highlighted before the tab check, so it stays highlighted even when only the drawer closes.
    public void scannerTypePickerAction(boolean hasMainFragment) {
        Log.i(TAG, "DRAWER: SCANNER: Scanner Type Picker Action");

        setScannerButtonToActive();

        ScannerTypePickerFragment fragment = new ScannerTypePickerFragment();

        if (! shouldChangeTabs(fragment)) {
            closeDrawer();
            Log.i(TAG, "DRAWER: SCANNER: Not changing tabs. Closing drawer.");
        } else {
            Log.i(TAG, "DRAWER: SCANNER: Setting fragment: " + ScannerTypePickerFragment.class.getName());
            setFragment(fragment, scannerButton, hasMainFragment);
        }
    }

    // Compares by reference against the nine drawer buttons. The match gets hero_blue text and
    // underline, and every other button turns black with its underline hidden. Passing null, or a
    // button outside this set, leaves all nine inactive.
    public void setButtonActive(UnderlineButton activeUnderlineTextView) {
        List buttons = Arrays.asList(new UnderlineButton[] {
                notificationsButton,
                catalogueButton,
                scannerButton,
                productsButton,
                newsButton,
                helpButton,
                stockistsButton,
                membersButton,
                contactUsButton
        });

        for (Object o : buttons) {
            UnderlineButton button = (UnderlineButton)o;

            if (activeUnderlineTextView == button) {
                button.setTextColor(activity.getResources().getColor(AppResources.color.hero_blue));
                button.setUnderLineColor(activity.getResources().getColor(AppResources.color.hero_blue));
                button.setDrawUnderline(true);
            } else {
                // Inactive buttons keep their previous underline colour with drawing switched off;
                // the colour is set again when a button becomes active.
                button.setTextColor(Color.BLACK);
                button.setDrawUnderline(false);
            }
        }
    }

    private void setFragment(RootDrawerFragment fragment, UnderlineButton drawerButton) {
        setFragment(fragment, drawerButton, false);
    }

    // The removal of an already added instance is committed in its own transaction first, because
    // FragmentManager rejects adding a fragment that is already added.
    private void setFragment(RootDrawerFragment fragment, UnderlineButton drawerButton, boolean isRootFragment) {
        Log.i(TAG, "DRAWER: Setting fragment: " + fragment.getClass().getName());
        Log.i(TAG, "DRAWER: Is root: " + isRootFragment);
        Log.i(TAG, "DRAWER: Button: " + drawerButton.getText());

        FragmentManager fm = activity.getSupportFragmentManager();

        if (fragment.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }

        FragmentTransaction ft = fm.beginTransaction();
        // Root mode replaces whatever is in content_frame and keeps no history. Otherwise the
        // fragment is stacked on top and the transaction is recorded so that Back can undo it.
        if (isRootFragment) {
            ft.replace(AppResources.id.content_frame, fragment);
        } else {
            ft.add(AppResources.id.content_frame, fragment);
            ft.addToBackStack(null);
        }
        ft.commit();

        // commit() only schedules the transaction, so the new fragment is not in the list yet.
        // Depth 1 therefore still finds the previous top fragment, and that fragment is notified
        // before the new one.
        RootDrawerFragment oldFragment = getLastFragment(fm, 1);
        if (oldFragment != null) oldFragment.drawerFragmentDisappeared();
        fragment.drawerFragmentAppeared(activity);
        activity.drawerFragmentAppeared(fragment);
        currentFragmentClassName = fragment.getClass().getName();
        // A record is appended in both modes, root replacements included, and handleBackPressed
        // later trims it.
        drawerBackStackInfo.add(new BackStackInfo(drawerButton, fragment.getClass().getName()));

        // Closes the drawer that holds the buttons once the fragment change has been scheduled.
        drawerLayout.closeDrawer(leftDrawer);
    }

    public void setScannerButtonToActive() {
        setButtonActive(scannerButton);
    }

    @Override
    public void setToActive(IxlenexWebView activeButton) {
        switch (activeButton) {
            case CATALOGUE:
                setButtonActive(catalogueButton);
                ixlenexWebViewFragment.setActivityTitle(activity, "Catalogue");
                break;
            case PRODUCT_RANGE:
                setButtonActive(productsButton);
                ixlenexWebViewFragment.setActivityTitle(activity, "Product Range");
                break;
            case NEWS:
                setButtonActive(newsButton);
                ixlenexWebViewFragment.setActivityTitle(activity, "Examplebrake News");
                break;
            case HELP:
                setButtonActive(helpButton);
                ixlenexWebViewFragment.setActivityTitle(activity, "Help");
                break;
            case STOCKISTS:
                setButtonActive(stockistsButton);
                ixlenexWebViewFragment.setActivityTitle(activity, "Stockists");
                break;
            case CONTACT_US:
                setButtonActive(contactUsButton);
                ixlenexWebViewFragment.setActivityTitle(activity, "Contact");
                break;
        }
    }

    // Same mapping as the one-argument form, but the title goes to the given fragment instead of
    // the shared one.
    public void setToActive(IxlenexWebView activeButton, IxlenexWebViewFragment fragment) {
        switch (activeButton) {
            case CATALOGUE:
                setButtonActive(catalogueButton);
                fragment.setActivityTitle(activity, "Catalogue");
                break;
            case PRODUCT_RANGE:
                setButtonActive(productsButton);
                fragment.setActivityTitle(activity, "Product Range");
                break;
            case NEWS:
                setButtonActive(newsButton);
                fragment.setActivityTitle(activity, "Examplebrake News");
                break;
            case HELP:
                setButtonActive(helpButton);
                fragment.setActivityTitle(activity, "Help");
                break;
            case STOCKISTS:
                setButtonActive(stockistsButton);
                fragment.setActivityTitle(activity, "Stockists");
                break;
            case CONTACT_US:
                setButtonActive(contactUsButton);
                fragment.setActivityTitle(activity, "Contact");
                break;
        }
    }

    /**
     * Similar to {@see setFragment}, except this doesn't take the UnderlineButton parameter.
     */
    public void setFragment(RootDrawerFragment fragment, boolean isRootFragment) {
        // Unlike the private overloads, it never removes an already added instance first. It
        // appends no BackStackInfo, leaves button highlights as they are and does not notify the
        // previous fragment. Both modes replace, and only non-root mode adds a back-stack entry.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isRootFragment) {
            ft.replace(AppResources.id.content_frame, fragment);
        } else {
            ft.replace(AppResources.id.content_frame, fragment);
            ft.addToBackStack(null);
        }
        ft.commit();
        fragment.drawerFragmentAppeared(activity);
        activity.drawerFragmentAppeared(fragment);
        currentFragmentClassName = fragment.getClass().getName();
        drawerLayout.closeDrawer(leftDrawer);
    }

    // Same flow as the other web actions, with the stockists tab name used if MainActivity has to
    // be started.
    public void stockistsAction() {
        IxlenexWebViewFragment fragment = new IxlenexWebViewFragment();
        setToActive(IxlenexWebView.STOCKISTS, fragment);
        fragment.loadUrl(
                activity,
                "Stockists",
                "https://www.brakeparts.example/stockists"
        );
        drawerButtonTapped(fragment, stockistsButton, "stockists");
    }

    private void stockistsTapped(View v) {
        stockistsAction();
    }

    // If the start drawer is open it is closed. Otherwise the right drawer is closed before the
    // left one opens, so the two are not open together.
    public void toggleDrawerOpenClose() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }
}
