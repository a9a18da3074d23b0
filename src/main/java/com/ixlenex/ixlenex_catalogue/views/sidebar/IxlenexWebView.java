/*
 * Lists the drawer's web-page destinations, used as the switch key in setToActive.
 */
package com.ixlenex.ixlenex_catalogue.views.sidebar;

public enum IxlenexWebView {
    CATALOGUE,
    PRODUCT_RANGE,
    NEWS,
    HELP,
    STOCKISTS,
    CONTACT_US,
    MEMBERS
}
