/*
 * Shows a page's full-screen view by moving it into a separate container and hiding the web view
 * container and the action bar; onHideCustomView reverses this. A non-null fullScreenView marks
 * full screen, and its callback is kept so the web view is told when the view goes away.
 */
package com.ixlenex.ixlenex_catalogue.views.webview;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlenex.ixlenex_catalogue.R;

public class IxlenexWebViewChromeClient extends WebChromeClient {

    private final AppCompatActivity activity;
    private View fullScreenView;
    private CustomViewCallback fullScreenViewCallback;
    private final LinearLayout webViewContainer;
    private final FrameLayout fullScreenContainer;

    public IxlenexWebViewChromeClient(AppCompatActivity activity) {
        // Looks up both containers in the activity's layout, so it must be called after the
        // content view is set.
        this(activity, (LinearLayout) activity.findViewById(R.id.webview_container), (FrameLayout) activity.findViewById(R.id.fullscreen_container));
    }

    public IxlenexWebViewChromeClient(AppCompatActivity activity, LinearLayout webViewContainer, FrameLayout fullScreenContainer) {
        this.activity = activity;
        this.webViewContainer = webViewContainer;
        this.fullScreenContainer = fullScreenContainer;
    }

    public boolean isFullScreen() {
        return fullScreenView != null;
    }

    @Override
    public void onHideCustomView() {
        if (fullScreenView == null)
            return;

        fullScreenView.setVisibility(View.GONE);
        fullScreenContainer.removeView(fullScreenView);
        fullScreenView = null;
        fullScreenContainer.setVisibility(View.GONE);
        // The view is removed and the field cleared before the web view is told it is hidden.
        fullScreenViewCallback.onCustomViewHidden();
        webViewContainer.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().show();
        // Leaving full screen locks the screen to portrait following the sensor, while entering it
        // allows any orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second view arriving while one is showing is refused by reporting it hidden at once.
        if (fullScreenView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fullScreenContainer.addView(view, layoutParams);
        fullScreenView = view;
        fullScreenViewCallback = callback;
        webViewContainer.setVisibility(View.GONE);
        fullScreenContainer.setVisibility(View.VISIBLE);
        fullScreenContainer.bringToFront();
        activity.getSupportActionBar().hide();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
