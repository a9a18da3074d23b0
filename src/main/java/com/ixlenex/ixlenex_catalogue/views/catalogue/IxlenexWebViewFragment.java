/*
 * Shows web pages in a drawer screen and ties the WebView to the action bar's back and forward
 * buttons, the hardware back key, file uploads and location prompts. setUrl or loadUrl store the
 * screen name and URL; onCreateView builds the WebView, applies its settings and loads the stored
 * URL. When the drawer shows the screen, drawerFragmentAppeared installs the custom action bar and
 * registers a back handler, which drawerFragmentDisappeared removes. Page progress drives
 * updateActionBarButtons, and pending upload and location callbacks wait in fields until
 * onActivityResult or onRequestPermissionsResult answer them.
 */
package com.ixlenex.ixlenex_catalogue.views.catalogue;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.RootDrawerFragment;
import com.ixlenex.ixlenex_catalogue.helpers.AnalyticsHelper;
import com.ixlenex.ixlenex_catalogue.helpers.PermissionHelper;
import com.ixlenex.ixlenex_catalogue.views.DrawerActivity;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;
import com.ixlenex.ixlenex_catalogue.views.sidebar.DrawerDelegate;
import com.ixlenex.ixlenex_catalogue.views.webview.IxlenexWebViewActivity;
import com.ixlenex.ixlenex_catalogue.views.webview.IxlenexWebViewChromeClient;
import com.ixlenex.ixlenex_catalogue.views.webview.ProgressBarWebView;

/**
 * Passed to IxlenexWebViewClient as its ProgressBarWebView, and updateActionBarButtons is the
 * override the chrome client's progress callback calls.
 */
public class IxlenexWebViewFragment extends RootDrawerFragment implements ProgressBarWebView
{
    private static final String TAG = IxlenexWebViewFragment.class.getName();

    private ImageButton backImageButton;
    private ImageButton forwardImageButton;

    private WebView webView;

    private ProgressBar progressBar;
    private String screenName;
    private String url;
    /**
     * Last status applied to the buttons, so updateActionBarButtons touches the views only when
     * the status changes; null forces the next call to apply it.
     */
    private IxlenexWebViewActivity.ActionBarStatus previousActionBarStatus;
    /**
     * Once hideNavigation() sets this, nothing in this class clears it: the buttons stay hidden
     * and the back handler never steps back through page history.
     */
    private boolean hideNavigation;
    private DrawerDelegate.BackButtonHandler backButtonHandler;
    private IxlenexWebViewClient webViewClient;
    private IxlenexWebViewChromeClient webChromeClient;
    /**
     * At most one pending upload callback is held; onShowFileChooser answers a replaced one with
     * null, and onActivityResult answers it and clears the field.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1001;
    private static final int FILE_CHOOSER_RESULT_CODE = 1002;

    //Geolocation
    private String m_geolocationOrigin;
    /**
     * Location prompt saved while the runtime permission request is open;
     * onRequestPermissionsResult answers it with the saved origin.
     */
    private GeolocationPermissions.Callback m_geolocationCallback;


    @Override
    public void drawerFragmentAppeared(DrawerActivity drawerActivity)
    {
        // Assumes the drawer activity has a support action bar; a null one would throw here.
        ActionBar actionBar = drawerActivity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Home-as-up together with a custom view lets the inflated title and arrow buttons sit
        // beside the drawer toggle.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams customActionBarLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View actionBarView = getActionBarCustomView(drawerActivity);
        actionBar.setCustomView(actionBarView, customActionBarLayout);

        ((TextView)actionBarView.findViewById(AppResources.id.actionbar_title_text_view)).setText(this.screenName.toUpperCase());

        // The buttons only exist from here on, which is why updateActionBarButtons checks them for
        // null.
        this.backImageButton = actionBarView.findViewById(AppResources.id.actionbar_back_image_button);
        this.forwardImageButton = actionBarView.findViewById(AppResources.id.actionbar_forward_image_button);
        this.backImageButton.setOnClickListener(v -> onBackAction(v));
        this.forwardImageButton.setOnClickListener(v -> onForwardAction(v));

        // Reset so the first progress update after reappearing applies visibility and enabled
        // state to the new buttons.
        previousActionBarStatus = null;


        // Returns true when the back press was used; the order matters: fullscreen video is left
        // first, then playing video is stopped, and only then does the page go back; false lets
        // the activity handle it.
        backButtonHandler =
            activity -> {
                if(webChromeClient.isFullScreen()) {
                    webChromeClient.onHideCustomView();
                    return true;
                }

                // Check if is playing a video and if it must be stopped
                if (webViewClient.isPlayingVideo()) {
                    webViewClient
                            .stopPlayingVideo();
                    return true;
                }

                if (!hideNavigation)
                {
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            };

        // The same handler instance must be passed to removeBackButtonHandlers, so the field keeps
        // it.
        drawerActivity.addBackButtonHandler(backButtonHandler);
    }


    /**
     * Casts to MainActivity, so this fragment must be hosted by that activity when it disappears.
     */
    @Override
    public void drawerFragmentDisappeared()
    {
        ((MainActivity)getActivity()).removeBackButtonHandlers(backButtonHandler);
    }


    public String getUrl()
    {
        return url;
    }


    public void hideNavigation()
    {
        hideNavigation = true;
    }


    /**
     * Works even before the view exists: setUrl stores the URL, and onCreateView loads it later.
     */
    public void loadUrl(AppCompatActivity actionBarOwner, String screenName, String url)
    {
        Log.i(TAG, "WEBVIEW: Loading URL: " + url);

        this.setUrl(actionBarOwner, screenName, url);

        // UPDATING WEBVIEW WITH NEW URL
        if (webView != null)
        {
            // Clear the previous page state before loading the new URL
            webView.clearCache(true);
            // Dropping history and form data keeps the previous URL's pages out of the back
            // navigation.
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.clearMatches();

            // Load a blank page first, then the new URL after a short delay
            webView.loadUrl("about:blank");
            // The lambda reads the webView field when it runs, 100 ms after the blank page starts
            // loading.
            webView.postDelayed(() -> webView.loadUrl(url), 100);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult turns the result code and intent into the chosen Uris; the field is cleared
        // so a later chooser does not answer this callback again.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }

    /**
     * Goes back past entries whose URL repeats the next one. With history [A, B, B] at index 2: B
     * equals B, so goBack and index 1; B differs from A, so the loop stops; the final goBack makes
     * two in total, landing on A.
     */
    public void onBackAction(View view)
    {
        if (webView != null && webView.canGoBack())
        {
            // A copy is used so the indices stay fixed while goBack is called inside the loop.
            WebBackForwardList backForwardList = webView.copyBackForwardList();

            int currentIndex = backForwardList.getCurrentIndex();

            // Skip history entries that repeat the URL of the entry after them
            boolean isItemFound = false;
            while (!isItemFound && currentIndex > 0) {
                WebHistoryItem currentItem = backForwardList.getItemAtIndex(currentIndex);
                WebHistoryItem previousItem = backForwardList.getItemAtIndex(currentIndex - 1);

                if (TextUtils.equals(currentItem.getUrl(), previousItem.getUrl()))
                    webView.goBack();
                else
                    isItemFound = true;

                currentIndex--;
            }

            webView.goBack();
        }
    }


    /**
     * Only delegates; the WebView keeps its page because nothing here reloads it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout must provide webview_container, fullscreen_container, progress_bar and
        // webview.
        View view = inflater.inflate(AppResources.layout.fragment_contact_us, container, false);

        // screenName is whatever setUrl or loadUrl stored before the view was created; it is null
        // if neither ran.
        AnalyticsHelper.trackScreen(screenName);

        LinearLayout webViewContainer = view.findViewById(AppResources.id.webview_container);
        FrameLayout fullscreenContainer = view.findViewById(AppResources.id.fullscreen_container);

        progressBar = view.findViewById(AppResources.id.progress_bar);

        webView = view.findViewById(AppResources.id.webview);
        // The fragment is passed twice, as the ProgressBarWebView and as a further argument to the
        // client.
        webViewClient = new IxlenexWebViewClient(getActivity(), this, this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        // Loads the URL stored by setUrl or loadUrl; the clients below are attached right after.
        webView.loadUrl(url);


        webView.setWebViewClient(webViewClient);

        // The two containers let the chrome client swap the page for fullscreen video and back.
        webChromeClient = new IxlenexWebViewChromeClient((MainActivity)getActivity(), webViewContainer, fullscreenContainer) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // With permission already granted, the origin is allowed without being retained;
                // otherwise the callback waits for the permission result, and a second prompt
                // before then overwrites the first.
                if (PermissionHelper.hasLocationPermission(requireContext())) {
                    callback.invoke(origin, true, false);
                } else {
                    m_geolocationOrigin = origin;
                    m_geolocationCallback = callback;
                    PermissionHelper.requestLocationPermission(requireActivity(), PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // For example, progress 40 shows the bar and 100 hides it; every tick also
                // refreshes the navigation buttons.
                progressBar.setVisibility((progress >= 100) ? View.GONE : View.VISIBLE);

                updateActionBarButtons();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.i(TAG, "WEBVIEW: onShowFileChooser triggered");
                // An earlier chooser still waiting is completed with null before its callback is
                // replaced.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }

                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                // If no app can handle the chooser intent, the callback is dropped and false tells
                // the WebView it will not be invoked.
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(requireContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);


        // Give the web view focus on touch if it does not have it yet
        webView.requestFocus(View.FOCUS_DOWN);
        // Returning false leaves the touch to the WebView for scrolling and clicks; the listener
        // only claims focus so text fields get input.
        webView.setOnTouchListener((view1, e) -> {

            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    if (!view1.hasFocus()) {
                        view1.requestFocus();
                    }
                    break;
            }

            return false;

        });

        return view;
    }


    /**
     * webChromeClient is created in onCreateView, so this assumes the view was built;
     * onDestroyView runs first and nulls webView, so the block below only runs if it is still set.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        webChromeClient.onHideCustomView();

        if (webView != null)
        {
            webView.stopLoading();
            webView.loadUrl("");
            webView.reload();
            webView = null;
        }
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (webView != null)
        {
            // destroy() frees the WebView, and nulling the field makes updateActionBarButtons,
            // onForwardAction and onBackAction return early afterwards.
            webView.clearCache(true);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
    }


    /**
     * Needs no loop like onBackAction; it moves one entry when possible.
     */
    public void onForwardAction(View view)
    {
        if (webView == null)
            return;

        if (webView.canGoForward())
            webView.goForward();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission is read again rather than taken from grantResults; denial shows a toast
        // and refuses the saved prompt, a grant allows it, and the callback is cleared either way.
        if(requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            if(!PermissionHelper.hasLocationPermission(requireContext())) {
                Toast.makeText(requireContext(), getString(AppResources.string.no_location_permission), Toast.LENGTH_SHORT).show();
                // The page's deferred prompt is answered with a denial.
                if (m_geolocationCallback != null) m_geolocationCallback.invoke(m_geolocationOrigin, false, false);
            } else if (m_geolocationCallback != null) {
                m_geolocationCallback.invoke(m_geolocationOrigin, true, false);
            }
            m_geolocationCallback = null;
        }
    }

    /**
     * Unlike setUrl, this changes neither the URL nor analytics; the stored name is what
     * drawerFragmentAppeared writes later, so the title holds even if no custom view was set yet.
     */
    public void setActivityTitle(AppCompatActivity actionBarOwner, String screenName)
    {
        this.screenName = screenName;
        ((TextView)getActionBarCustomView(actionBarOwner).findViewById(AppResources.id.actionbar_title_text_view)).setText(this.screenName.toUpperCase());
    }


    /**
     * Stores both values for onCreateView and drawerFragmentAppeared, and records the screen in
     * analytics on every call.
     */
    public void setUrl(AppCompatActivity actionBarOwner, String screenName, String url)
    {
        this.screenName = screenName;
        this.url = url;

        AnalyticsHelper.trackScreen(screenName);

        ((TextView)getActionBarCustomView(actionBarOwner).findViewById(AppResources.id.actionbar_title_text_view)).setText(this.screenName.toUpperCase());
    }


    @Override
    public void updateActionBarButtons()
    {
        if (webView == null)
            return;

        // While the status stays the same, for example BACK_ENABLED over many progress ticks, the
        // buttons are left untouched.
        IxlenexWebViewActivity.ActionBarStatus actionBarStatus = getCurrentActionBarStatus();

        if (previousActionBarStatus != actionBarStatus)
        {
            // Show or hide the navigation buttons for the current status.
            if (hideNavigation || actionBarStatus == IxlenexWebViewActivity.ActionBarStatus.ONLY_CLOSE_ENABLED)
            {
                // Buttons are null until drawerFragmentAppeared has run.
                if (this.backImageButton != null)
                {
                    this.backImageButton.setVisibility(View.GONE);
                    // Back is removed from the layout, while forward is INVISIBLE and keeps its
                    // space.
                    this.forwardImageButton.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                if (this.backImageButton != null)
                {
                    this.backImageButton.setVisibility(View.VISIBLE);
                    this.forwardImageButton.setVisibility(View.VISIBLE);

                    // Enabled state follows the WebView's history at the moment the status
                    // changed.
                    IxlenexWebViewActivity.setImageButtonEnabled(getActivity(), webView.canGoBack(), this.backImageButton, AppResources.drawable.ic_action_previous_item);
                    IxlenexWebViewActivity.setImageButtonEnabled(getActivity(), webView.canGoForward(), this.forwardImageButton, AppResources.drawable.ic_action_next_item);
                }
            }

            previousActionBarStatus = actionBarStatus;
        }
    }


    private static View getActionBarCustomView(AppCompatActivity actionBarOwner)
    {
        // A custom view installed by drawerFragmentAppeared is reused, so title updates reach the
        // visible bar.
        View customNav = actionBarOwner.getSupportActionBar().getCustomView();

        if (customNav != null)
            return customNav;

        // Fall back to inflating the layout when no custom view is set.
        return actionBarOwner.getLayoutInflater().inflate(AppResources.layout.fragment_contact_us_actionbar, null);
    }


    // Works out which navigation buttons should be enabled for the current web view state.
    private IxlenexWebViewActivity.ActionBarStatus getCurrentActionBarStatus()
    {
        // Maps history to a status: neither direction gives ONLY_CLOSE_ENABLED, both give
        // BACK_AND_FORWARD_ENABLED, back alone gives BACK_ENABLED, and forward alone falls through
        // to FORWARD_ENABLED.
        if (hideNavigation)
            return IxlenexWebViewActivity.ActionBarStatus.ONLY_CLOSE_ENABLED;

        if (webView == null || (!webView.canGoBack() && !webView.canGoForward()))
            return IxlenexWebViewActivity.ActionBarStatus.ONLY_CLOSE_ENABLED;

        if (webView.canGoBack() && webView.canGoForward())
            return IxlenexWebViewActivity.ActionBarStatus.BACK_AND_FORWARD_ENABLED;

        if (webView.canGoBack())
            return IxlenexWebViewActivity.ActionBarStatus.BACK_ENABLED;

        return IxlenexWebViewActivity.ActionBarStatus.FORWARD_ENABLED;
    }
}
