/*
 * Turns a tap on a sidebar drawer item into one call on a DrawerDelegate. The index fixed at
 * construction picks the call on each click, so one listener instance serves one item while all
 * items can share the same delegate.
 */
package com.ixlenex.ixlenex_catalogue.views.sidebar;

import android.view.View;

/**
 * Click listener for the drawer items; the index selects the handler in {@link DrawerDelegate}.
 */
public final class DrawerClickListener implements View.OnClickListener {

    public final int clickIndex;
    public final DrawerDelegate delegate;

    public DrawerClickListener(DrawerDelegate sidebarDelegate, int clickIndex) {
        this.clickIndex = clickIndex;
        delegate = sidebarDelegate;
    }

    @Override
    public final void onClick(View view) {
        switch (clickIndex) {
            case 0:
                delegate.catalogueAction();
                return;
            case 1:
                delegate.contactUsAction();
                return;
            case 2:
                delegate.helpAction();
                return;
            case 3:
                delegate.membersAction();
                return;
            case 4:
                delegate.notificationsAction();
                return;
            case 5:
                delegate.productsAction();
                return;
            case 6:
                delegate.newsAction();
                return;
            case 7:
                delegate.stockistsAction();
                return;
            // Any index outside 0 to 7, negative ones included, falls through to the scanner type
            // picker, called with false.
            default:
                delegate.scannerTypePickerAction(false);
                return;
        }
    }
}
