package com.ixlenex.ixlenex_catalogue.views.about_ixlenex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlenex.ixlenex_catalogue.R;
import com.ixlenex.ixlenex_catalogue.helpers.FileHelper;
import com.ixlenex.ixlenex_catalogue.helpers.ScreenSizeHelper;
import com.ixlenex.ixlenex_catalogue.helpers.TermsAndConditionsHelper;

public class TermsAndConditionsWebViewActivity extends AppCompatActivity {

    /**
     * Extra key for the TermsAndConditionsType; onCreate reads it back with getSerializableExtra,
     * so newIntent and onCreate must share this constant.
     */
    private static final String INTENT_PARAM_TERMS_AND_CONDITIONS_TYPE = "for_login";
    private static final String INTENT_PARAM_SHOW_ACCEPT_TERMS_AND_CONDITIONS_CHECKBOX = "show_accept_checkbox";

    private WebView webView;
    /**
     * Copied from the intent in onCreate; true enables the JavaScript bridge, hides the Up arrow
     * and blocks back and menu actions.
     */
    private boolean showAcceptTermsAndConditionsCheckbox;
    /**
     * Written only by page script through setCheckedStatus; it starts false, so continue is
     * refused until the page reports a checked box.
     */
    private boolean termsAndConditionsChecked;

    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The page's continue link points at this pseudo-URL; it is caught here and never
            // loaded.
            if (TextUtils.equals(url, "file:///continue")) {
                if (! termsAndConditionsChecked) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TermsAndConditionsWebViewActivity.this);
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Please check the 'Accept Terms and Conditions' checkbox before continuing");
                    alertDialog.setPositiveButton("OK", null);
                    alertDialog.show();
                    return true;
                }
                // Reached only after the page reported the box as checked; acceptance is recorded
                // before the screen closes.
                TermsAndConditionsHelper.acceptTermsAndConditions(TermsAndConditionsWebViewActivity.this);
                TermsAndConditionsWebViewActivity.this.finish();
                return true;
            }

            // Every other link is handed to an external app; with no app for it, the tap does
            // nothing. Returning true keeps the terms page in the WebView.
            try {
                TermsAndConditionsWebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }
    }

    public class IxlenexJavascriptInterface {

        @JavascriptInterface
        public void setCheckedStatus(boolean checked) {
            // WebView calls bridge methods on a background thread; the flag is read later on the
            // UI thread when the continue link is tapped.
            termsAndConditionsChecked = checked;
        }
    }

    public enum TermsAndConditionsType {
        APP,
        MEMBER
    }

    public enum FromScreen {
        START_UP
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        showAcceptTermsAndConditionsCheckbox = getIntent().getBooleanExtra(INTENT_PARAM_SHOW_ACCEPT_TERMS_AND_CONDITIONS_CHECKBOX, false);
        // A missing extra gives null, which the ternary below treats as member terms rather than
        // app terms.
        TermsAndConditionsType type = (TermsAndConditionsType) getIntent().getSerializableExtra(INTENT_PARAM_TERMS_AND_CONDITIONS_TYPE);

        Toolbar globalToolbar = findViewById(R.id.bx_toolbar);
        setSupportActionBar(globalToolbar);
        ActionBar ab = getSupportActionBar();
        // Hidden in acceptance mode; onOptionsItemSelected also refuses any toolbar action there.
        ab.setDisplayHomeAsUpEnabled(!showAcceptTermsAndConditionsCheckbox);
        ab.setHomeButtonEnabled(true);

        // Only large and x-large screens follow the sensor; smaller screens keep whatever
        // orientation is otherwise set.
        if (ScreenSizeHelper.isLarge(this) || ScreenSizeHelper.isXLarge(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        ProgressBar progressSpinner = findViewById(R.id.progress_bar);
        // The content comes from local assets, so the spinner is hidden at once.
        progressSpinner.setVisibility(View.GONE);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());

        // Built as stylesheet links first, then the HTML body read from the bundle.
        StringBuffer content = new StringBuffer();
        if (showAcceptTermsAndConditionsCheckbox) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new IxlenexJavascriptInterface(), "ixlenexInterface");
        } else {
            // Read-only mode adds this extra stylesheet; acceptance mode instead enables script
            // and the bridge.
            content.append("<link rel='stylesheet' type='text/css' href='terms_and_conditions_hide_accept.css'/>");
        }

        // Example: read-only on a phone yields the hide sheet, then terms_and_conditions.css, then
        // the chosen HTML file.
        if (ScreenSizeHelper.isXLarge(this)) {
            content.append("<link rel='stylesheet' type='text/css' href='terms_and_conditions_xlarge.css'/>");
        } else {
            content.append("<link rel='stylesheet' type='text/css' href='terms_and_conditions.css'/>");
        }

        content.append(
                FileHelper.loadStringFromBundle(
                        this,
                        type == TermsAndConditionsType.APP
                                ? "terms_and_conditions_app.html"
                                : "terms_and_conditions_member.html"
                )
        );
        // The asset base URL lets the relative stylesheet hrefs resolve to files in the app's
        // assets folder.
        webView.loadDataWithBaseURL(
                "file:///android_asset/",
                content.toString(),
                "text/html",
                "UTF-8",
                null
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Halts any pending load and blanks the view before the reference is dropped.
        webView.stopLoading();
        webView.loadUrl("");
        webView.reload();
        webView = null;
    }

    @Override
    public void onBackPressed() {
        // In acceptance mode the press only shows a dialog and the activity stays open.
        if (showAcceptTermsAndConditionsCheckbox) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TermsAndConditionsWebViewActivity.this);
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Please scroll to the bottom and accept the Terms and Conditions before continuing");
            alertDialog.setPositiveButton("OK", null);
            alertDialog.show();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // block every menu action while the user still has to accept the terms and conditions
        if (showAcceptTermsAndConditionsCheckbox) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TermsAndConditionsWebViewActivity.this);
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Please scroll to the bottom and accept the Terms and Conditions before continuing");
            alertDialog.setPositiveButton("OK", null);
            alertDialog.show();
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    /**
     * Builds the intent with both extras onCreate reads, so callers never handle the key strings
     * themselves.
     */
    public static Intent newIntent(Activity activity, TermsAndConditionsType termsAndConditionsType, boolean showAcceptTermsAndConditionsCheckbox) {
        Intent intent = new Intent(activity, TermsAndConditionsWebViewActivity.class);
        intent.putExtra(INTENT_PARAM_TERMS_AND_CONDITIONS_TYPE, termsAndConditionsType);
        intent.putExtra(INTENT_PARAM_SHOW_ACCEPT_TERMS_AND_CONDITIONS_CHECKBOX, showAcceptTermsAndConditionsCheckbox);
        return intent;
    }
}
