package com.ixlenex.ixlenex_catalogue.views.sidebar;

import android.view.View;

/**
 * Click listener for the drawer items; the index selects the handler in {@link DrawerDelegate}.
 */
public final class DrawerClickListener implements View.OnClickListener {

    /**
     * Indexes 0 to 7 map to the first through eighth handlers. Every other value, including
     * negatives and values above 8, goes to the ninth.
     */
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
                DrawerDelegate.onFirstItemClick(delegate, view);
                return;
            case 1:
                DrawerDelegate.onSecondItemClick(delegate, view);
                return;
            case 2:
                DrawerDelegate.onThirdItemClick(delegate, view);
                return;
            case 3:
                DrawerDelegate.onFourthItemClick(delegate, view);
                return;
            case 4:
                DrawerDelegate.onFifthItemClick(delegate, view);
                return;
            case 5:
                DrawerDelegate.onSixthItemClick(delegate, view);
                return;
            case 6:
                DrawerDelegate.onSeventhItemClick(delegate, view);
                return;
            case 7:
                DrawerDelegate.onEighthItemClick(delegate, view);
                return;
            default:
                DrawerDelegate.onNinthItemClick(delegate, view);
                return;
        }
    }
}
