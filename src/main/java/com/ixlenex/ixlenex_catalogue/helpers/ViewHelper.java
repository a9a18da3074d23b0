/*
 * Holds two static UI helpers: one closes a progress dialog only while it is showing, and one
 * hides the soft keyboard of an activity.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewHelper {

    /**
     * May be called from any thread; the dialog dismisses itself on its own thread.
     */
    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        // The checks let callers pass a dialog that was never made, or one already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void dismissKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus, the decor view's window token is used, so the keyboard is still
        // hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
