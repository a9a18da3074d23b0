// Stand-in for the support library's action bar: wraps the framework action bar that
// Activity.setActionBar(Toolbar) creates. The short names are the shrunk names of the callers:
// A/B set the title (resource / text), D shows and g hides the bar, q/s/t/u/v switch the
// home-as-up, custom-view, home, title and logo display flags, r sets all display options at
// once, y enables the home button and n has the owning activity rebuild its options menu.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

public class ActionBar {

    final android.app.ActionBar frameworkBar;
    private final Activity activity;

    ActionBar(Activity activity, android.app.ActionBar frameworkBar) {
        this.activity = activity;
        this.frameworkBar = frameworkBar;
    }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void A(int titleResId) {
        frameworkBar.setTitle(titleResId);
    }

    public void B(CharSequence title) {
        frameworkBar.setTitle(title);
    }

    public void D() {
        frameworkBar.show();
    }

    public void g() {
        frameworkBar.hide();
    }

    public View getCustomView() {
        return frameworkBar.getCustomView();
    }

    public void n() {
        activity.invalidateOptionsMenu();
    }

    public void q(boolean showHomeAsUp) {
        frameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void r(int displayOptions) {
        frameworkBar.setDisplayOptions(displayOptions);
    }

    public void s(boolean showCustom) {
        frameworkBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        frameworkBar.setCustomView(view, layoutParams);
    }

    public void setTitle(int titleResId) {
        frameworkBar.setTitle(titleResId);
    }

    public void t() {
        frameworkBar.setDisplayShowHomeEnabled(false);
    }

    public void u() {
        frameworkBar.setDisplayShowTitleEnabled(false);
    }

    public void v() {
        frameworkBar.setDisplayUseLogoEnabled(false);
    }

    public void y() {
        frameworkBar.setHomeButtonEnabled(true);
    }
}
