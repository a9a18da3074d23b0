/*
 * Web page screen opened through newIntent with a title and a URL. onCreate builds a custom
 * toolbar, configures the web view and attaches a DefaultIxlenexWebViewClient and an anonymous
 * IxlenexWebViewChromeClient. Both clients call back into updateActionBarButtons, which shows,
 * hides, enables and grays the back and forward buttons from the web view's history. The chrome
 * client hands file chooser requests to another activity, and onActivityResult finishes them
 * through the shared uploadMessage callback. Back presses walk history first, then leave full
 * screen, then stop a playing video, and only then close.
 */
package com.ixlenex.ixlenex_catalogue.views.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixlenex.ixlenex_catalogue.R;
import com.ixlenex.ixlenex_catalogue.helpers.PermissionHelper;
import com.ixlenex.ixlenex_catalogue.views.IxlenexActivity;
import com.ixlenex.ixlenex_catalogue.views.catalogue.WebViewTouchListener;

public class IxlenexWebViewActivity extends IxlenexActivity implements ProgressBarWebView {

    private static final String TAG = IxlenexWebViewActivity.class.getName();
    /**
     * Extra keys written by newIntent and read in onCreate.
     */
    private static final String INTENT_PARAM_URL = "url_string";
    private static final String INTENT_PARAM_TITLE = "title";

    private static final int FILE_CHOOSER_RESULT_CODE = 1;

    private ImageButton backImageButton;
    private ImageButton forwardImageButton;

    /**
     * Null until the first update, so the first call always applies a state.
     */
    private ActionBarStatus previousActionBarStatus;

    private ProgressBar progressBar;
    private WebView webView;
    private IxlenexWebViewChromeClient webChromeClient;
    private DefaultIxlenexWebViewClient webViewClient;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Callback of the file chooser request in progress, or null; set in onShowFileChooser and
     * answered once in onActivityResult.
     */
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * mutate gives this drawable its own state, so the gray filter does not reach other drawables
     * loaded from the same resource; SRC_IN keeps the shape's alpha and paints it light gray.
     */
    public static Drawable convertDrawableToGrayScale(Drawable drawable) {
        if (drawable == null)
            return null;

        Drawable res = drawable.mutate();
        res.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }

    /**
     * Static entry for touch handling that never consumes the event.
     */
    public static boolean onWebViewTouch(View view, MotionEvent ev) {
        return handleTouchFocus(view, ev);
    }

    public static String getLogTag() {
        return TAG;
    }

    public static Intent newIntent(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, IxlenexWebViewActivity.class);
        intent.putExtra(INTENT_PARAM_URL, url);
        intent.putExtra(INTENT_PARAM_TITLE, title);

        return intent;
    }

    /**
     * Static accessor used by the anonymous chrome client in onCreate.
     */
    public static ProgressBar getProgressBar(IxlenexWebViewActivity activity) {
        return activity.progressBar;
    }

    /**
     * Maps history to a state: neither direction gives ONLY_CLOSE_ENABLED, both give
     * BACK_AND_FORWARD_ENABLED, otherwise the one available direction. With no web view, as after
     * onDestroy, only close is enabled.
     */
    private ActionBarStatus getCurrentActionBarStatus() {
        if (webView == null)
            return ActionBarStatus.ONLY_CLOSE_ENABLED;

        if (!webView.canGoBack() && !webView.canGoForward())
            return ActionBarStatus.ONLY_CLOSE_ENABLED;
        else if (webView.canGoBack() && webView.canGoForward())
            return ActionBarStatus.BACK_AND_FORWARD_ENABLED;
        else if (webView.canGoBack())
            return ActionBarStatus.BACK_ENABLED;
        else
            return ActionBarStatus.FORWARD_ENABLED;
    }

    /**
     * Down and up events give the touched view focus if it lacks it; returning false leaves the
     * event to the view's own handling.
     */
    private static boolean handleTouchFocus(View view, MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            if (!view.hasFocus())
                view.requestFocus();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseResult turns the chooser result into the URI array the page expects, or null when
        // the result is not OK. Clearing uploadMessage afterwards keeps one callback from being
        // answered twice.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    public void onBackAction(View view) {
        if (webView != null && webView.canGoBack())
            webView.goBack();
    }

    @Override
    public void onBackPressed() {
        // History navigation wins over leaving full screen or stopping a video, and the activity
        // closes only when none of them applies. The clients are created in onCreate, so this
        // relies on onCreate having run.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else if (webChromeClient.isFullScreen())
            webChromeClient.onHideCustomView();
        else if (webViewClient.isPlayingVideo())
            webViewClient.stopPlayingVideo();
        else
            super.onBackPressed();
    }

    public void onCloseAction(View view) {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // general main layout
        setContentView(R.layout.activity_webview);

        // header
        Log.i(TAG, "updateActionBarButtons NOO");
        setSupportActionBar((Toolbar) findViewById(R.id.bx_toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // Inflated with no parent and sized by layoutParams to fill the bar.
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.fragment_webview_actionbar, null), layoutParams);

        // Use the title passed in the intent
        String actionBarTitle = getIntent().getExtras().getString(INTENT_PARAM_TITLE);

        // Convert title to upper case
        setTitle(actionBarTitle.toUpperCase());

        // Title display is turned off on the action bar, so this text view shows the title in the
        // case it was passed.
        TextView titleTextView = (TextView) findViewById(R.id.actionbar_title_text_view);
        titleTextView.setText(actionBarTitle);

        // init image buttons
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        backImageButton = (ImageButton) findViewById(R.id.actionbar_back_image_button);
        forwardImageButton = (ImageButton) findViewById(R.id.actionbar_forward_image_button);

        webView = (WebView) findViewById(R.id.webview);

        // The activity serves both as the client's Activity and as its ProgressBarWebView.
        webViewClient = new DefaultIxlenexWebViewClient(this, this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        String url = getIntent().getExtras().getString(INTENT_PARAM_URL);

        webView.loadUrl(url);
        webView.setWebViewClient(webViewClient);

        // Built after setContentView because the chrome client's constructor looks up
        // webview_container and fullscreen_container in this activity's layout.
        webChromeClient = new IxlenexWebViewChromeClient(this) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants the origin for this request without remembering the choice; without
                // location permission, it asks for it with request code 1001 instead.
                if (PermissionHelper.hasLocationPermission(IxlenexWebViewActivity.this))
                    callback.invoke(origin, true, false);
                else
                    PermissionHelper.requestLocationPermission(IxlenexWebViewActivity.this, 1001);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100; the bar is hidden at 100 and shown below it.
                getProgressBar(IxlenexWebViewActivity.this).setProgress(progress);
                getProgressBar(IxlenexWebViewActivity.this).setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
                updateActionBarButtons();
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d(getLogTag(), "onShowFileChooser triggered");

                // A chooser still waiting is answered with null before it is replaced, so the page
                // is not left waiting on it.
                if (uploadMessage != null)
                    uploadMessage.onReceiveValue(null);

                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();

                try {
                    // The result returns in onActivityResult under REQUEST_SELECT_FILE; if no
                    // activity can handle the intent, the callback is dropped and false is
                    // returned.
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException exc) {
                    uploadMessage = null;
                    Toast.makeText(IxlenexWebViewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        };

        webView.setWebChromeClient(webChromeClient);


        final IxlenexWebViewActivity webViewActivity = this;
        webView.setDownloadListener(
                (downloadUrl, userAgent, contentDisposition, mimeType, contentLength)
                        -> {
                    // Only PDF downloads are handled; other MIME types are ignored here.
                    if (TextUtils.equals(mimeType, "application/pdf")) {
                        WebViewDownloadHandler.handlePdfDownload(webViewActivity, downloadUrl);
                    }
                });

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new WebViewTouchListener(1));
    }

    /**
     * The web view is destroyed and nulled last. After that, the null checks in the back, forward
     * and button methods make those calls do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves any full-screen view before the web view is torn down; the chrome client ignores
        // this when nothing is full screen.
        webChromeClient.onHideCustomView();
        webView.stopLoading();
        webView.loadUrl("");
        webView.reload();
        webView.destroy();
        webView = null;
    }

    public void onForwardAction(View view) {
        if (webView != null && webView.canGoForward())
            webView.goForward();
    }

    @Override
    public void updateActionBarButtons() {
        if (webView == null)
            return;

        ActionBarStatus actionBarStatus = getCurrentActionBarStatus();
        // Whole states are compared, which is enough because each state fixes both canGoBack and
        // canGoForward.
        if (previousActionBarStatus == actionBarStatus)
            return;

        if (actionBarStatus == ActionBarStatus.ONLY_CLOSE_ENABLED) {
            Log.i("updateActionBarButtons2", "GONE");
            backImageButton.setVisibility(View.GONE);
            forwardImageButton.setVisibility(View.GONE);
        } else {
            Log.i("updateActionBarButtons2", "VISIBLE");
            backImageButton.setVisibility(View.VISIBLE);
            forwardImageButton.setVisibility(View.VISIBLE);

            // Example: after moving from the first page to a second, canGoBack is true and
            // canGoForward false, giving BACK_ENABLED; both buttons show, back in full color and
            // forward gray and disabled.
            setImageButtonEnabled(this, webView.canGoBack(), backImageButton, R.drawable.ic_action_previous_item);
            setImageButtonEnabled(this, webView.canGoForward(), forwardImageButton, R.drawable.ic_action_next_item);
        }

        previousActionBarStatus = actionBarStatus;
    }

    /**
     * A fresh drawable is loaded on each call, and the grayscale path filters that drawable rather
     * than the button's current image.
     */
    public static void setImageButtonEnabled(Activity activity, boolean enabled, ImageButton imageButton, int resId) {
        imageButton.setEnabled(enabled);
        Drawable resource = activity.getResources().getDrawable(resId);

        imageButton.setImageDrawable(enabled ? resource : convertDrawableToGrayScale(resource));
    }

    public enum ActionBarStatus {

        ONLY_CLOSE_ENABLED,
        BACK_AND_FORWARD_ENABLED,
        BACK_ENABLED,
        FORWARD_ENABLED
    }
}
