/*
 * Routes catalogue WebView navigation: links ending in listed file extensions and links to other
 * hosts go to external apps, bare site-root links are redirected to the catalogue page,
 * members-portal links are dropped, and listed internal hosts load in place. Each page start and
 * each link checked here updates the drawer's active item through updateActiveUrl, when the
 * hosting activity implements DrawerActions. After every finished page a script hides the footer,
 * cookie policy and print button with injected CSS. Load errors are logged and, with no active
 * network, replaced by a bundled offline page, and the newer error callback forwards to the older
 * one.
 */
package com.ixlenex.ixlenex_catalogue.views.catalogue;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ixlenex.ixlenex_catalogue.views.sidebar.IxlenexWebView;
import com.ixlenex.ixlenex_catalogue.views.sidebar.DrawerActions;
import com.ixlenex.ixlenex_catalogue.views.webview.DefaultIxlenexWebViewClient;
import com.ixlenex.ixlenex_catalogue.views.webview.ProgressBarWebView;

@SuppressWarnings("unused")
public class IxlenexWebViewClient extends DefaultIxlenexWebViewClient {
    private static final String TAG = "IxlenexWebViewClient";
    /**
     * Null when the activity does not implement DrawerActions; updateActiveUrl then does nothing.
     */
    protected final DrawerActions drawerActions;
    private final IxlenexWebViewFragment ixlenexWebViewFragment;

    public IxlenexWebViewClient(
            Activity activity,
            IxlenexWebViewFragment ixlenexWebViewFragment,
            ProgressBarWebView progressBarWebView) {
        super(activity, progressBarWebView);
        this.ixlenexWebViewFragment = ixlenexWebViewFragment;
        this.drawerActions = activity instanceof DrawerActions ? (DrawerActions) activity : null;
    }

    /**
     * The CSS is Base64-encoded so its quotes and braces cannot break the JavaScript string
     * literal; the script appends a style element to the current page's head.
     */
    private void injectCSS(WebView webView) {
        Log.i(TAG, "WEBVIEW: Injecting CSS");
        try {
            String css = ".footer, .cookie-policy, .js-print-button {display:none;}";
            String encoded = Base64.encodeToString(css.getBytes(), Base64.NO_WRAP);
            String js = "(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // the browser BASE64-decodes the CSS into the style element
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()";

            // A javascript: URL runs the script inside the loaded page instead of navigating away
            // from it.
            webView.loadUrl("javascript:" + js);
        } catch (Exception e) {
            // Failures are only logged; the page then stays without the injected styles.
            Log.e(TAG, "WEBVIEW: ERROR INJECTING CSS: " + e.getMessage());
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network; whether the site is reachable is not
        // tested.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    private void openInExternalBrowser(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens this kind of link, so the tap does nothing.
            Log.w(TAG, "WEBVIEW: No app opens " + url, e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs for every finished page, including the bundled offline page.
        injectCSS(view);

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Keeps the drawer in step with loads that never pass through shouldOverrideUrlLoading,
        // such as loadUrl calls and redirects.
        updateActiveUrl(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "WEBVIEW: ERROR LOADING WEB VIEW: " + errorCode + ", " + description + ", " + failingUrl);

        // With a network present the error is only logged and the failed page is left as it is.
        if (!isNetworkAvailable()) {
            view.loadUrl("file:///android_asset/no-internet.html");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The base class decides first; when it handles the URL none of the routing below runs.
        if (super.shouldOverrideUrlLoading(webView, url)) {
            return true;
        }

        // Runs before routing, so links that end up opened externally or ignored still change the
        // drawer's active item.
        updateActiveUrl(url);

        Log.i(TAG, "WEBVIEW: Loading URL shouldOverrideUrlLoading: " + url);

        // open files in separate activity
        String[] fileFormats = new String[]{".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".jpg", ".jpeg", ".png", ".gif", ".png", };

        for (String fileFormat : fileFormats) {
            if (url.toLowerCase().endsWith(fileFormat)) {
                Log.i(TAG, "WEBVIEW: Opening external URL: " + url);
                openInExternalBrowser(webView, url);
                return true;
            }
        }

        if (url.toLowerCase().endsWith(".brakeparts.example/") ||
                url.toLowerCase().endsWith(".brakeparts.example")) {
            // redirect links to the site's root to the catalogue page
            webView.loadUrl( "https://www.brakeparts.example/catalogue" );
            return true;
        }

        // links to the members portal are not followed
        String[] iosOnlyUrls = new String[]{
                "://members-portal.example"
        };
        for (String urlOnly : iosOnlyUrls) {
            // Substring match anywhere in the URL; returning true leaves the WebView where it is
            // and opens nothing.
            if (url.toLowerCase().contains(urlOnly)) {
                return true;
            }
        }

        String[] internalSites = new String[]{
                "www.brakeparts.example",
                "brakeparts.example",
                "partner-portal.example",
        };
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        boolean isInternal = false;
        if (host != null && scheme != null
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            String lowerHost = host.toLowerCase();
            for (String internalHost : internalSites) {
                if (lowerHost.equals(internalHost)) {
                    isInternal = true;
                    break;
                }
            }
        }

        if (isInternal) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }

        // external URL, open in default browser
        openInExternalBrowser(webView, url);
        return true;
    }

    public void updateActiveUrl(String url) {
        if (drawerActions != null) {
            // The URL is lower-cased and the prefixes are tested in order, the first match
            // winning; anything else, including other hosts, falls back to CATALOGUE.
            if (url.toLowerCase().startsWith("https://www.brakeparts.example/catalogue")) {
                drawerActions.setToActive(IxlenexWebView.CATALOGUE);
            } else if (url.toLowerCase().startsWith("https://www.brakeparts.example/product-range")) {
                drawerActions.setToActive(IxlenexWebView.PRODUCT_RANGE);
            } else if (url.toLowerCase().startsWith("https://www.brakeparts.example/news-events")) {
                drawerActions.setToActive(IxlenexWebView.NEWS);
            } else if (url.toLowerCase().startsWith("https://www.brakeparts.example/tips-troubleshooting")) {
                drawerActions.setToActive(IxlenexWebView.HELP);
            } else if (url.toLowerCase().startsWith("https://www.brakeparts.example/stockists")) {
                drawerActions.setToActive(IxlenexWebView.STOCKISTS);
            } else if (url.toLowerCase().startsWith("https://www.brakeparts.example/contact")) {
                drawerActions.setToActive(IxlenexWebView.CONTACT_US);
            } else if (url.toLowerCase().startsWith("https://partner-portal.example/")) {
                drawerActions.setToActive(IxlenexWebView.MEMBERS);
            } else {
                // default to catalogue
                Log.i(TAG, "WEBVIEW: Not a valid URL, defaulting to catalogue: " + url);
                drawerActions.setToActive(IxlenexWebView.CATALOGUE);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // The API 23 callback converts its arguments for the older overload, so both share the
        // logging and the offline fallback.
        onReceivedError(webView, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }
}
