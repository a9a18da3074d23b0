// Stand-in for the support library's action bar: wraps the framework action bar that
// Activity.setActionBar(Toolbar) creates, and has the owning activity rebuild its options menu.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

public class ActionBar {

    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_HOME_AS_UP = android.app.ActionBar.DISPLAY_HOME_AS_UP;
    public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    final android.app.ActionBar frameworkBar;
    private final Activity activity;

    ActionBar(Activity activity, android.app.ActionBar frameworkBar) {
        this.activity = activity;
        this.frameworkBar = frameworkBar;
    }

    /**
     * Extends the framework action bar's LayoutParams in this stub, unlike the support library,
     * whose ActionBar.LayoutParams extends ViewGroup.MarginLayoutParams.
     */
    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void setTitle(int titleResId) {
        frameworkBar.setTitle(titleResId);
    }

    public void setTitle(CharSequence title) {
        frameworkBar.setTitle(title);
    }

    public void show() {
        frameworkBar.show();
    }

    public void hide() {
        frameworkBar.hide();
    }

    public View getCustomView() {
        return frameworkBar.getCustomView();
    }

    public void invalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        frameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayOptions(int displayOptions) {
        frameworkBar.setDisplayOptions(displayOptions);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        frameworkBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        frameworkBar.setCustomView(view, layoutParams);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        frameworkBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        frameworkBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        frameworkBar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        frameworkBar.setHomeButtonEnabled(enabled);
    }
}
