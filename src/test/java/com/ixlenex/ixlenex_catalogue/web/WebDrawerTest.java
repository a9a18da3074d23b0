/*
 * Opens MainActivity's product-range drawer screen with terms accepted and background tasks run
 * inline, then calls the screen's WebViewClient callbacks by hand, because Robolectric's web view
 * loads nothing and raises no page events. Tests push entries onto the shadow history before the
 * callbacks, so the callbacks' effect on the action-bar arrows, the highlighted drawer button,
 * link routing, CSS injection and the offline page can be checked. All page addresses are built
 * from one site root.
 */
package com.ixlenex.ixlenex_catalogue.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import com.ixlenex.ixlenex_catalogue.ServerTestSupport;
import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.helpers.TermsAndConditionsHelper;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/** The drawer web screen of MainActivity and the link rules of its web view client. */
@RunWith(RobolectricTestRunner.class)
public class WebDrawerTest extends ServerTestSupport {
    /**
     * Site root from which the drawer pages and most link cases are built.
     */
    private static final String SITE = "https://www.brakeparts.example/";

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView page;
    private WebViewClient client;

    @Before
    public void openProductRange() throws Exception {
        TermsAndConditionsHelper.acceptTermsAndConditions(app);
        // Background tasks, such as the version check, run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The products button loads the product-range page and sets the action-bar title.
        activity.findViewById(AppResources.id.products_button).performClick();
        idle();
        webView = activity.findViewById(AppResources.id.webview);
        page = shadowOf(webView);
        // The client is captured once; the tests invoke its callbacks directly.
        client = page.getWebViewClient();
    }

    private View bar(int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    private boolean highlighted(int buttonId) {
        int blue = activity.getResources().getColor(AppResources.color.hero_blue);
        // A drawer button counts as highlighted when its text color equals hero_blue.
        return ((TextView) activity.findViewById(buttonId)).getCurrentTextColor() == blue;
    }

    @Test
    public void drawerWebScreenFollowsPageHistory() {
        assertEquals(SITE + "product-range", page.getLastLoadedUrl());
        assertEquals("PRODUCT RANGE", ((TextView) bar(AppResources.id.actionbar_title_text_view)).getText().toString());
        View back = bar(AppResources.id.actionbar_back_image_button);
        View forward = bar(AppResources.id.actionbar_forward_image_button);

        // Before any history exists, back is gone and forward is only invisible, so the bar layout
        // keeps forward's space.
        client.onPageStarted(webView, page.getLastLoadedUrl(), null);
        assertTrue(highlighted(AppResources.id.products_button));
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.INVISIBLE, forward.getVisibility());

        page.pushEntryToHistory(SITE + "product-range");
        page.pushEntryToHistory(SITE + "product-range/pads");
        page.pushEntryToHistory(SITE + "product-range/pads");
        // onPageFinished reads the history: with entries behind and none ahead, both arrows show,
        // back enabled and forward disabled.
        client.onPageFinished(webView, SITE + "product-range/pads");
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(back.isEnabled());
        assertEquals(View.VISIBLE, forward.getVisibility());
        assertFalse(forward.isEnabled());

        back.performClick();
        assertEquals(SITE + "product-range", webView.copyBackForwardList().getCurrentItem().getUrl());

        // The back key walks the history only while the screen is shown.
        page.pushEntryToHistory(SITE + "stockists");
        activity.onBackPressed();
        assertEquals(3, page.getGoBackInvocations());
        // After switching to the contact screen the back key no longer calls goBack, so the count
        // stays unchanged.
        activity.findViewById(AppResources.id.contact_us_button).performClick();
        idle();
        page.pushEntryToHistory(SITE + "stockists");
        activity.onBackPressed();
        assertEquals(3, page.getGoBackInvocations());
    }

    @Test
    public void linkRules() {
        ShadowActivity screen = shadowOf(activity);
        screen.clearNextStartedActivities();
        // Document and image extensions in any case, and links to another host, open an outside
        // viewing activity with the URL as its data, and the client reports them taken.
        for (String outside : new String[]{SITE + "files/pads.DOCX", SITE + "img/rotor.JPG", "https://shop.brakeparts.example/parts"}) {
            assertTrue(outside, client.shouldOverrideUrlLoading(webView, outside));
            assertEquals(outside, screen.getNextStartedActivity().getDataString());
        }
        // The site root is taken and the catalogue page is loaded in the web view instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.brakeparts.example/"));
        assertEquals(SITE + "catalogue", page.getLastLoadedUrl());
        // A members-portal link is taken without starting any activity, as the null check below
        // confirms.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://members-portal.example/login"));
        // Site pages, the partner portal and a PDF link with a query string stay in the web view.
        for (String inside : new String[]{SITE + "news-events/2024", "https://partner-portal.example/orders", SITE + "files/pads.pdf?v=2"})
            assertFalse(inside, client.shouldOverrideUrlLoading(webView, inside));
        assertNull(screen.getNextStartedActivity());

        // A mail link on a device with no mail app is taken and does nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:sales@brakeparts.example"));
        assertNull(screen.getNextStartedActivity());
    }

    @Test
    public void pageCallbacksHighlightInjectAndGoOffline() {
        client.onPageStarted(webView, SITE + "news-events/brakes", null);
        assertTrue(highlighted(AppResources.id.news_button));
        client.onPageFinished(webView, SITE + "news-events/brakes");
        // After a page finishes, a javascript: URL is loaded that carries this stylesheet
        // Base64-encoded without line breaks, hiding the footer, cookie notice and print button.
        String css = ".footer, .cookie-policy, .js-print-button {display:none;}";
        assertTrue(page.getLastLoadedUrl().contains(Base64.encodeToString(css.getBytes(), Base64.NO_WRAP)));

        // With a network present a lookup error runs a javascript: URL; with no active network the
        // bundled no-internet page is loaded instead.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", SITE);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", SITE);
        assertEquals("file:///android_asset/no-internet.html", page.getLastLoadedUrl());
    }
}
