/*
 * Base activity for screens hosted in a shared layout with a navigation drawer, a toolbar and a
 * content frame. onCreate installs that layout and creates a DrawerDelegate, which then receives
 * drawer events, back presses, configuration changes, menu selections and the post-create sync.
 * Subclasses must call super.onCreate before using drawerLeftDelegate or the content frame.
 */
package com.ixlenex.ixlenex_catalogue.views;

import drawer.DrawerLayoutParams;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.helpers.PermissionHelper;
import com.ixlenex.ixlenex_catalogue.views.sidebar.DrawerDelegate;

public abstract class DrawerActivity extends IxlenexActivity {

    protected DrawerLayout drawerLeftLayout;
    /**
     * Created in onCreate; every method below dereferences it, so none may run before onCreate.
     */
    protected DrawerDelegate drawerLeftDelegate;

    public void addBackButtonHandler(DrawerDelegate.BackButtonHandler backButtonHandler) {
        drawerLeftDelegate.addBackButtonHandler(backButtonHandler);
    }

    /**
     * Does nothing here; subclasses override it to react when a drawer fragment appears.
     */
    public void drawerFragmentAppeared(RootDrawerFragment drawerFragment) {
    }

    public DrawerDelegate getDrawerLeftDelegate() {
        return this.drawerLeftDelegate;
    }

    /**
     * Needs onCreate's setContentView to have run so content_frame exists. With attachToRoot true
     * the inflater adds the new views to the frame and returns the frame itself, not the inflated
     * layout's root.
     */
    public View inflateActivityLayoutInsideBaseActivityFrame(int activityContentLayoutId) {
        FrameLayout frame = (FrameLayout)this.findViewById(AppResources.id.content_frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(activityContentLayoutId, frame, true);
    }

    @Override
    public void onBackPressed() {
        // The delegate gets first refusal; the default back behavior runs only when it reports the
        // press unhandled.
        if (!this.drawerLeftDelegate.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerLeftDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_main);
        Toolbar toolbar = findViewById(AppResources.id.bx_toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        this.drawerLeftLayout = findViewById(AppResources.id.drawer_layout);
        this.drawerLeftDelegate = new DrawerDelegate(this, this.drawerLeftLayout);
        this.drawerLeftLayout.setDrawerListener(drawerLeftDelegate);
        View rightDrawer = findViewById(AppResources.id.right_drawer);
        // Fails fast when right_drawer lacks a drawer layout_gravity, because the lock call below
        // needs that gravity.
        if (!DrawerLayout.isDrawerView(rightDrawer)) {
            throw new IllegalArgumentException("View " + rightDrawer + " is not a drawer with appropriate layout_gravity");
        }
        // Locks the right drawer closed so it cannot be swiped open, leaving only the left drawer
        // interactive.
        this.drawerLeftLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayoutParams) rightDrawer.getLayoutParams()).gravity);
        PermissionHelper.promptForPushNotifications(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Items the delegate handles stop here; the rest fall through to the default handling.
        if (this.drawerLeftDelegate.onOptionsItemSelected(menuItem)) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restoration so the delegate syncs with the drawer's restored open or
        // closed state.
        this.drawerLeftDelegate.syncState();
    }

    public void removeBackButtonHandlers(DrawerDelegate.BackButtonHandler backButtonHandler) {
        this.drawerLeftDelegate.removeBackButtonHandlers(backButtonHandler);
    }
}
