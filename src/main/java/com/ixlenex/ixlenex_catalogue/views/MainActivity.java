/*
 * Hosts the drawer-based screens and routes each incoming intent to one drawer action. onCreate
 * and onNewIntent both pass the intent to handleIntentExtras, which either loads the catalogue or
 * reads the page, url, is_root and notification_uuid extras and calls the matching DrawerDelegate
 * action. Each resume reports state to broadcast listeners and the application, rechecks Play
 * services, retries a pending token upload, refreshes the notification badge and opens the terms
 * screen while the latest terms are unseen.
 */
package com.ixlenex.ixlenex_catalogue.views;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlenex.ixlenex_catalogue.IxlenexApplication;
import com.ixlenex.ixlenex_catalogue.helpers.TermsAndConditionsHelper;
import com.ixlenex.ixlenex_catalogue.managers.IxlenexLocalBroadcastManager;
import com.ixlenex.ixlenex_catalogue.notification.IxlenexMessagingService;
import com.ixlenex.ixlenex_catalogue.notification.DeviceId;
import com.ixlenex.ixlenex_catalogue.notification.NotificationService;
import com.ixlenex.ixlenex_catalogue.views.about_ixlenex.TermsAndConditionsWebViewActivity;
import com.ixlenex.ixlenex_catalogue.views.sidebar.IxlenexWebView;
import com.ixlenex.ixlenex_catalogue.views.sidebar.DrawerActions;

import playservices.PlayServicesAvailability;
import playservices.PlayServicesVersion;

public class MainActivity extends DrawerActivity implements DrawerActions {
    /**
     * Intent extra keys read by handleIntentExtras and processIntentParams; senders must use these
     * exact names.
     */
    public static final String INTENT_PARAM_PAGE = "page";
    public static final String INTENT_PARAM_URL = "url";
    public static final String INTENT_PARAM_IS_ROOT = "is_root";
    public static final String INTENT_PARAM_NOTIFICATION_UUID = "notification_uuid";
    public static final String INTENT_PARAM_LOAD_CATALOGUE = "load_catalogue";
    private static final String TAG = "MainActivityTag";

    /**
     * Returns true only for a result of 0. The four listed codes show the library's own error
     * dialog and any other code shows a plain alert; both paths return false. onResume ignores the
     * value, so a dialog can reappear on each resume.
     */
    private boolean checkPlayServices() {
        PlayServicesAvailability googleAPI = PlayServicesAvailability.INSTANCE;
        int resultCode = googleAPI.checkAvailability(this, PlayServicesVersion.REQUIRED);
        if (resultCode == 0) {
            return true;
        }
        // Result codes the user can resolve through the error dialog
        if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 9) {
            googleAPI.getErrorDialog(this, resultCode, 9000, null).show();
            return false;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Google Play Services not installed");
        dialogBuilder.setMessage("Some features won't be available without Google Play services, such as push notifications and location services.");
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.show();
        return false;
    }

    public static void onNotificationMarked(Boolean result) {
        // The result is not used.
    }

    private void handleIntentExtras(Intent intent) {
        Log.i(TAG, "handleIntentExtras");
        // This flag overrides every other extra; when true, page, url and notification fields are
        // ignored.
        if (intent.getBooleanExtra(INTENT_PARAM_LOAD_CATALOGUE, false)) {
            this.drawerLeftDelegate.catalogueAction();
        } else {
            processIntentParams(intent);
        }
    }

    /**
     * Passes only a page, so processIntentParams maps it through its switch.
     */
    public static Intent newIntent(Activity activity, String page) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(INTENT_PARAM_PAGE, page);
        return intent;
    }
    /**
     * Because url is non-null, the switch is bypassed and the URL opens with is_root defaulting to
     * false.
     */
    public static Intent newIntentWithUrl(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INTENT_PARAM_PAGE, "");
        intent.putExtra(INTENT_PARAM_URL, url);
        return intent;
    }

    private void processIntentParams(Intent intent) {
        String page = intent.getStringExtra(INTENT_PARAM_PAGE);
        String url = intent.getStringExtra(INTENT_PARAM_URL);
        String notificationUUID = intent.getStringExtra(INTENT_PARAM_NOTIFICATION_UUID);
        boolean isRoot = intent.getBooleanExtra(INTENT_PARAM_IS_ROOT, false);
        // A notification tap takes precedence over page routing and returns early.
        if (notificationUUID != null) {
            Log.i(TAG, "Marking notification as read: " + notificationUUID);
            NotificationService notificationService = new NotificationService();
            Context context = this.getApplicationContext();
            // The read mark runs off the main thread; its Boolean result reaches MarkReadCallback
            // and is discarded.
            notificationService.markNotificationReadInBackgroundThread(context, notificationUUID, new MarkReadCallback());
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Clears every notification this app has posted, not only the one tapped.
                notificationManager.cancelAll();
            }
            // Only URLs under this prefix open directly; other or missing URLs open the
            // notifications list.
            if (url != null && url.startsWith("https://www.catalogue.example/")) {
                this.drawerLeftDelegate.catalogueCustomUrlAction(url);
            } else {
                this.drawerLeftDelegate.notificationsAction();
            }
            return;
        }
        if (page == null) {
            // Switching on a null String throws NullPointerException, so a missing page becomes ""
            // and takes the default branch.
            page = "";
        }

        Log.i(TAG, "LOG: URL, " + url);
        if (url == null) {
            switch (page) {
                case "catalogue":
                    this.drawerLeftDelegate.catalogueAction();
                    break;
                case "news":
                    this.drawerLeftDelegate.newsAction();
                    break;
                case "product-range":
                    this.drawerLeftDelegate.productsAction();
                    break;
                case "stockists":
                    this.drawerLeftDelegate.stockistsAction();
                    break;
                case "scanner":
                    this.drawerLeftDelegate.scannerTypePickerAction(false);
                    break;
                case "help":
                    this.drawerLeftDelegate.helpAction();
                    break;
                case "notifications":
                    this.drawerLeftDelegate.notificationsAction();
                    break;
                case "contact":
                    this.drawerLeftDelegate.contactUsAction();
                    break;
                default:
                    // Unknown or empty page names open the scanner type picker with true, while
                    // the explicit "scanner" page passes false.
                    this.drawerLeftDelegate.scannerTypePickerAction(true);
            }
        } else {
            // A non-null url overrides the page: page "news" with a url still opens the url.
            this.drawerLeftDelegate.catalogueCustomUrlAction(url, isRoot);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Forwards results to each fragment in the support manager; fragments nested in child
        // managers are not reached by this loop.
        for(Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCloseDrawerAction(View view) {
        drawerLeftDelegate.closeDrawer();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: DrawerActivity's onCreate creates drawerLeftDelegate, which the intent
        // handling below calls into.
        super.onCreate(savedInstanceState);

        startup.StartupInitializer.initialize(this);

        NotificationService notificationService = new NotificationService();
        notificationService.subscribeAndUpdateNotificationBadgeInBackgroundThread(getApplicationContext());
        Log.i(TAG, "Firebase Token available: " + (DeviceId.getFirebaseToken(getApplicationContext()) != null));
        Log.i(TAG, "Device Id: " + DeviceId.id(getApplicationContext()));

        // The intent is handled once, as onNewIntent does.
        handleIntentExtras(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent still returns the launch intent; only this new
        // intent is routed.
        handleIntentExtras(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        IxlenexLocalBroadcastManager.broadcastApplicationState(this, IxlenexLocalBroadcastManager.ApplicationState.MAIN_ACTIVITY_PAUSED);
        ((IxlenexApplication) this.getApplication()).onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IxlenexLocalBroadcastManager.broadcastApplicationState(this, IxlenexLocalBroadcastManager.ApplicationState.MAIN_ACTIVITY_RESUMED);
        ((IxlenexApplication) this.getApplication()).onActivityResumed(this);
        checkPlayServices();
        IxlenexMessagingService messagingService = new IxlenexMessagingService();
        messagingService.attemptTokenUploadIfPending(getApplicationContext());
        NotificationService notificationService = new NotificationService();
        notificationService.updateNotificationBadgeInBackgroundThread(getApplicationContext());
        // Checked on every resume, so the terms screen reopens until the helper reports the latest
        // terms as seen.
        if (!TermsAndConditionsHelper.hasSeenLatestTermsAndConditions(this)) {
            Intent intent = TermsAndConditionsWebViewActivity.newIntent(this, TermsAndConditionsWebViewActivity.TermsAndConditionsType.APP, true);
            this.startActivity(intent);
        }
    }

    @Override
    public void setToActive(IxlenexWebView ixlenexWebView) {
        // DrawerActions implementation that forwards to the delegate.
        drawerLeftDelegate.setToActive(ixlenexWebView);
    }
}
