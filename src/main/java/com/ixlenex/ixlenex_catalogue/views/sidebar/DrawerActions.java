/*
 * Callback for marking a web destination's drawer entry as the active one.
 */
package com.ixlenex.ixlenex_catalogue.views.sidebar;

public interface DrawerActions {
    void setToActive(IxlenexWebView ixlenexWebView);
}
