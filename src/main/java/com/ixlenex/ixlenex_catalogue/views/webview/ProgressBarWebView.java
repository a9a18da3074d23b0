/*
 * Callback for refreshing toolbar navigation buttons when web view state changes.
 */
package com.ixlenex.ixlenex_catalogue.views.webview;

public interface ProgressBarWebView {
    void updateActionBarButtons();
}
