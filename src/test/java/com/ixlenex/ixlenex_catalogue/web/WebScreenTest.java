/*
 * Tests the standalone IxlenexWebViewActivity and TermsAndConditionsWebViewActivity outside the
 * main screen. Before each test a loopback HttpServer serves a short PDF body for paths under /ok/
 * and 404 for anything else, so each download succeeds or fails by its path; it is stopped
 * afterwards and StrictMode is reset. Tests call the web screen's chrome client, web view client
 * and download listener directly, push shadow history, and read shown dialogs by title and
 * message. The terms tests check the HTML loaded, how back is handled and the JavaScript interface
 * that ticks the accept box.
 */
package com.ixlenex.ixlenex_catalogue.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixlenex.ixlenex_catalogue.R;
import com.ixlenex.ixlenex_catalogue.helpers.PermissionHelper;
import com.ixlenex.ixlenex_catalogue.helpers.TermsAndConditionsHelper;
import com.ixlenex.ixlenex_catalogue.views.about_ixlenex.TermsAndConditionsWebViewActivity;
import com.ixlenex.ixlenex_catalogue.views.about_ixlenex.TermsAndConditionsWebViewActivity.TermsAndConditionsType;
import com.ixlenex.ixlenex_catalogue.views.webview.IxlenexWebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Standalone web screen, downloads, video and terms. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    /**
     * Body sent for every /ok/ request; its length lets the PDF test check that the saved copy is
     * complete.
     */
    private static final byte[] PDF = "%PDF-1.4 brake pads".getBytes();

    private HttpServer files;
    private String base;
    private Activity opener;
    private IxlenexWebViewActivity activity;
    private WebView webView;
    private ShadowWebView page;
    private Activity terms;

    @Before
    public void serveFiles() throws Exception {
        // Files under /ok/ are found.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().startsWith("/ok/");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PDF.length : -1);
            if (found) exchange.getResponseBody().write(PDF);
            exchange.close();
        });
        files.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + files.getAddress().getPort() + "/";
        // Download tasks run on the calling thread, so after idle() their dialogs or intents
        // already exist.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A plain activity serves only as the context for the screens' newIntent factories.
        opener = Robolectric.buildActivity(Activity.class).setup().get();
        // As Android does for an app that targets N or later: a file URI handed to another app throws.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
    }

    @After
    public void stopFiles() {
        // Resets StrictMode so the death penalty does not carry over to other tests.
        files.stop(0);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    private void openWebScreen() {
        // The given title appears upper-cased as the activity title and unchanged in the
        // action-bar title.
        Intent intent = IxlenexWebViewActivity.newIntent(opener, "Fitting guide", base + "ok/guide");
        activity = Robolectric.buildActivity(IxlenexWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        page = shadowOf(webView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void assertButtons(int visibility, boolean back, boolean forward) {
        // Reaching progress 100 makes the screen refresh its arrows; enabled states are checked
        // only when the arrows are visible.
        page.getWebChromeClient().onProgressChanged(webView, 100);
        View backButton = activity.findViewById(R.id.actionbar_back_image_button);
        View forwardButton = activity.findViewById(R.id.actionbar_forward_image_button);
        assertEquals(visibility, backButton.getVisibility());
        assertEquals(visibility, forwardButton.getVisibility());
        if (visibility == View.VISIBLE) {
            assertEquals(back, backButton.isEnabled());
            assertEquals(forward, forwardButton.isEnabled());
        }
    }

    @Test
    public void webScreenShowsPageActionsFullScreenAndPrompts() {
        openWebScreen();
        assertEquals("FITTING GUIDE", activity.getTitle().toString());
        assertEquals("Fitting guide", ((TextView) activity.findViewById(R.id.actionbar_title_text_view)).getText().toString());
        assertEquals(base + "ok/guide", page.getLastLoadedUrl());

        WebChromeClient chrome = page.getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        // A full-screen view hides the page container and toolbar and fills the full-screen
        // container; back then hides it, calling the supplied callback, and restores both.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.GONE, activity.findViewById(R.id.webview_container).getVisibility());
        assertEquals(video, ((FrameLayout) activity.findViewById(R.id.fullscreen_container)).getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.bx_toolbar).getVisibility());
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bx_toolbar).getVisibility());

        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback geo = (origin, allow, retain) -> answers.add(origin + allow + retain);
        // Without location permission the prompt gets no answer; once granted, the origin is
        // allowed but not retained, giving origin + "truefalse".
        chrome.onGeolocationPermissionsShowPrompt(base, geo);
        assertTrue(answers.isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(PermissionHelper.getLocationPermissionList());
        chrome.onGeolocationPermissionsShowPrompt(base, geo);
        assertEquals(base + "truefalse", answers.get(0));

        page.pushEntryToHistory(base + "ok/guide");
        page.pushEntryToHistory(base + "ok/pads");
        activity.findViewById(R.id.actionbar_back_image_button).performClick();
        activity.findViewById(R.id.actionbar_forward_image_button).performClick();
        // Each arrow click calls goBack or goForward once.
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getGoForwardInvocations());
        activity.onCloseAction(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserAnswersThePageOnceAndCancelsAReplacedRequest() throws Exception {
        // Robolectric has no web view provider to parse the picker's result.
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        Class<?> provider = Class.forName("android.webkit.WebViewFactoryProvider");
        // The static provider instance persists, so it is cleared at the end of the test.
        ReflectionHelpers.setStaticField(factory, "sProviderInstance", ReflectionHelpers.createDeepProxy(provider));
        openWebScreen();
        List<Uri[]> first = new ArrayList<>();
        List<Uri[]> second = new ArrayList<>();
        WebChromeClient chrome = page.getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(webView, first::add, new Chooser()));
        // A second request replaces the first, whose callback is answered once with null, which
        // cancels it.
        assertTrue(chrome.onShowFileChooser(webView, second::add, new Chooser()));
        assertEquals(1, first.size());
        assertNull(first.get(0));

        assertEquals(IxlenexWebViewActivity.REQUEST_SELECT_FILE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent picked = new Intent().setData(Uri.parse("content://media/pads.jpg"));
        // Only the first result reaches the second callback; a repeated result finds no pending
        // request and is ignored.
        activity.onActivityResult(IxlenexWebViewActivity.REQUEST_SELECT_FILE, Activity.RESULT_OK, picked);
        activity.onActivityResult(IxlenexWebViewActivity.REQUEST_SELECT_FILE, Activity.RESULT_OK, picked);
        assertEquals(1, second.size());
        ReflectionHelpers.setStaticField(factory, "sProviderInstance", null);
    }

    @Test
    public void actionBarStatusFollowsTheFourHistoryStates() {
        openWebScreen();
        assertButtons(View.GONE, false, false);
        // Each pushed entry becomes the current one; goBack below moves the current index back,
        // giving back only, both, then forward only.
        page.pushEntryToHistory("a");
        page.pushEntryToHistory("b");
        assertButtons(View.VISIBLE, true, false);
        page.pushEntryToHistory("c");
        webView.goBack();
        assertButtons(View.VISIBLE, true, true);
        webView.goBack();
        assertButtons(View.VISIBLE, false, true);
    }

    @Test
    public void pdfLinksDownloadAndOpenOrExplainWhy() throws Exception {
        openWebScreen();
        WebViewClient client = page.getWebViewClient();
        // The extension is matched in any case; the PDF is downloaded and handed to a viewer as
        // application/pdf with read permission, and the content URI yields the full body.
        assertTrue(client.shouldOverrideUrlLoading(webView, base + "ok/pads.PDF"));
        idle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(PDF.length, activity.getContentResolver().openInputStream(viewer.getData()).readAllBytes().length);

        shadowOf(activity.getApplication()).checkActivities(true);
        // A download of type application/pdf follows the same path, but with no viewer installed a
        // dialog is shown instead.
        page.getDownloadListener().onDownloadStart(base + "ok/sheet", "", "", "application/pdf", PDF.length);
        idle();
        dialog("No PDF viewer found", "Search for PDF viewers on the Play Store");

        // A 404 from the server ends in the download error dialog.
        client.shouldOverrideUrlLoading(webView, base + "gone.pdf");
        idle();
        dialog("Error", "Could not download PDF from server");
    }

    @Test
    public void movLinksPlayOverThePageAndErrorsOfferAnExternalPlayer() {
        openWebScreen();
        WebViewClient client = page.getWebViewClient();
        // A .MOV link is taken and played in the video view over the page, with a loading dialog
        // until the player is prepared.
        assertTrue(client.shouldOverrideUrlLoading(webView, base + "ok/fitting.MOV"));
        VideoView video = activity.findViewById(R.id.videoview);
        assertEquals(base + "ok/fitting.MOV", shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoview_container).getVisibility());
        // Once the video is ready, the loading dialog goes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A playback error returns to the page and offers an outside player.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_container).getVisibility());
        // Accepting while external storage is not reported mounted ends in a dialog instead of a
        // download.
        dialog("Video not supported", "Load in external app?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog("Cannot download video", "Please grant Examplesoft access to external storage before viewing videos.");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        client.shouldOverrideUrlLoading(webView, base + "ok/fitting.MOV");
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        dialog("Video not supported", "Load in external app?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", player.getType());
        assertEquals("content", player.getData().getScheme());
    }

    private ShadowWebView openTerms(TermsAndConditionsType type, boolean accept, String title) {
        // The flag decides whether the page must be accepted; the loaded HTML includes the
        // hide-accept stylesheet exactly when it is false.
        Intent intent = TermsAndConditionsWebViewActivity.newIntent(opener, type, accept);
        terms = Robolectric.buildActivity(TermsAndConditionsWebViewActivity.class, intent).setup().get();
        ShadowWebView termsPage = shadowOf((WebView) terms.findViewById(R.id.webview));
        String html = termsPage.getLastLoadDataWithBaseURL().data;
        assertEquals(!accept, html.contains("terms_and_conditions_hide_accept.css"));
        assertTrue(html.contains(title));
        return termsPage;
    }

    @Test
    public void readOnlyTermsCloseOnBack() {
        openTerms(TermsAndConditionsType.APP, false, "Conditions of Use of the App");
        // Read-only terms finish on back with no prompt.
        terms.onBackPressed();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void acceptTermsCloseOnlyAfterTheBoxIsTicked() {
        ShadowWebView termsPage = openTerms(TermsAndConditionsType.MEMBER, true, "Conditions for Members");
        String scroll = "Please scroll to the bottom and accept the Terms and Conditions before continuing";
        // The continue link is always taken; while the box is unticked it only shows the checkbox
        // error.
        assertTrue(termsPage.getWebViewClient().shouldOverrideUrlLoading(null, "file:///continue"));
        dialog("Error", "Please check the 'Accept Terms and Conditions' checkbox before continuing");
        // Back and the home item show the scroll prompt and keep the screen open until the terms
        // are accepted.
        terms.onBackPressed();
        dialog("Error", scroll);
        assertTrue(terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        dialog("Error", scroll);
        assertFalse(terms.isFinishing());

        ((TermsAndConditionsWebViewActivity.IxlenexJavascriptInterface) termsPage.getJavascriptInterface("ixlenexInterface")).setCheckedStatus(true);
        termsPage.getWebViewClient().shouldOverrideUrlLoading(null, "file:///continue");
        assertTrue(terms.isFinishing());
        assertTrue(TermsAndConditionsHelper.hasSeenLatestTermsAndConditions(terms));
    }

    /** An image request from a page's file input. */
    private static class Chooser extends WebChromeClient.FileChooserParams {
        /**
         * Fixed parameters: a single-file image request without capture, whose intent asks for any
         * image content.
         */
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
