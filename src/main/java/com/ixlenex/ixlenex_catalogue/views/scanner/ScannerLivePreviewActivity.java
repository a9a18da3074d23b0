/*
 * Runs a full-screen back-camera preview whose frames go to a barcode processor chosen by the
 * scanner type. It hands off to the results screen when a code is detected or the manual-entry
 * button is tapped, and to the loading screen when a photo is taken. onCreate reads the type and
 * state from the intent and sets up the buttons. It then creates and starts the camera if camera
 * permission is held, and requests it otherwise. The hasSwitchedToResultsScreen flag lets only the
 * first hand-off after each onResume start an activity. An orientation listener keeps
 * deviceRotationDegrees current so a captured photo can be rotated later.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import static java.util.Arrays.asList;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixlenex.ixlenex_catalogue.R;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerStatePickerFragment.AustralianState;
import com.ixlenex.ixlenex_catalogue.vision.BarcodeScanningProcessor;
import com.ixlenex.ixlenex_catalogue.vision.CameraSource;
import com.ixlenex.ixlenex_catalogue.vision.GraphicOverlay;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;
import com.ixlenex.ixlenex_catalogue.vision.VinFilter;
import com.ixlenex.ixlenex_catalogue.vision.VisionImageProcessor;
import com.google.android.gms.common.annotation.KeepName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity functions as the interface between the CameraSource, CameraSourcePreview, BarcodeScanningProcessor and its OnValidText implementations via its own onValidText(text) method.
 * Whenever a valid text is detected, ScannerResultsActivity is started.
 */
@KeepName
public final class ScannerLivePreviewActivity extends AppCompatActivity implements BarcodeScanningProcessor.OnValidText {

    /**
     * Extra keys must match between newIntent and onCreate.
     */
    private final static String TAG = "ScannerLivePreview";
    private final static String INTENT_PARAM_SCANNER_TYPE = "scannerType";
    private final static String INTENT_PARAM_SELECTED_STATE = "selectedState";

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult re-checks the
     * permissions themselves rather than this code.
     */
    private static final int PERMISSION_REQUESTS = 1;

    /**
     * Preferred landscape orientations in degrees: 270 is used for ROTATION_90, and 90 when the
     * display is at ROTATION_270.
     */
    private static final long PREFERRED_SCREEN_ORIENTATION_LANDSCAPE = 270;
    private static final long PREFERRED_SCREEN_ORIENTATION_LANDSCAPE_REVERSE = 90;
    /**
     * Last UI orientation applied; a change triggers cameraSource.updateRotation(), and its
     * initial 0 means the first supported rotation always triggers it.
     */
    private long uiOrientationDegrees;
    /**
     * Captured only when the listener is (re)started, so it stays fixed while the listener runs.
     */
    private long preferredScreenOrientation;
    /**
     * Rotation of the device away from preferredScreenOrientation in 90-degree steps, read when a
     * picture is taken.
     */
    private long deviceRotationDegrees;

    private CameraSource cameraSource = null;
    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;
    private Button backButton;
    private Button enterManualCodeButton;
    private ScannerType scannerType;
    private AustralianState selectedState;
    /**
     * Cleared in onCreate and onResume, set by the first hand-off so later detections or key
     * presses are ignored.
     */
    private boolean hasSwitchedToResultsScreen;
    private View takePhotoButtonLayout;
    private OrientationEventListener orientationEventListener;

    /**
     * Both values go in as Serializable extras and are read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent newIntent(Activity parentActivity, ScannerType scannerType, AustralianState selectedState) {
        Intent intent = new Intent(parentActivity, ScannerLivePreviewActivity.class);
        intent.putExtra(INTENT_PARAM_SCANNER_TYPE, scannerType);
        intent.putExtra(INTENT_PARAM_SELECTED_STATE, selectedState);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // A missing type extra leaves scannerType null, and the switch on it below then throws.
        scannerType = (ScannerType) getIntent().getSerializableExtra(INTENT_PARAM_SCANNER_TYPE);
        selectedState = (AustralianState) getIntent().getSerializableExtra(INTENT_PARAM_SELECTED_STATE);
        hasSwitchedToResultsScreen = false;

        // hide title bar + status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before setContentView, so the layout is set only after
        // the flags.
        setContentView(R.layout.activity_scanner_live_camera);

        preview = findViewById(R.id.cameraSourcePreviewView);
        if (preview == null) {
            Log.d(TAG, "Preview is null");
        }

        graphicOverlay = findViewById(R.id.graphicOverlayView);
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
        }

        backButton = findViewById(R.id.scanner_back_button);
        backButton.setOnClickListener(v -> {
            onBackButtonClick(v);
        });

        takePhotoButtonLayout = findViewById(R.id.scanner_take_photo_view);

        enterManualCodeButton = findViewById(R.id.enter_manual_code_button);
        enterManualCodeButton.setOnClickListener(v -> {
            onManualCodeButtonClick(v);
        });

        // VIN keeps the layout defaults, and REGO and BARCODE relabel the manual button. BARCODE
        // also hides the photo control and zeroes its width, because INVISIBLE alone still
        // reserves space.
        switch (scannerType) {
            case VIN: {
                break;
            }
            case REGO: {
                enterManualCodeButton.setText(R.string.scanner_manual_rego_button);
                break;
            }
            case BARCODE: {
                takePhotoButtonLayout.setVisibility(View.INVISIBLE);
                takePhotoButtonLayout.getLayoutParams().width = 0;
                enterManualCodeButton.setText(R.string.scanner_manual_barcode_button);
                break;
            }
        }

        // Without permission, the camera source is created only in onRequestPermissionsResult once
        // the permission is granted.
        if (allPermissionsGranted()) {
            createCameraSource();
            startCameraSource();
        } else {
            getRuntimePermissions();
        }

        // Also called from onResume; each call disables any earlier listener before replacing it.
        startOrientationChangeListener();
    }

    /**
     * Used by the EAN-13 processor, the VIN filter callback and the manual button; it passes a
     * null result.
     */
    @Override
    public void onValidText(final String text) {
        onValidText(text, null);
    }

    public void takePicture(View v) {
        Log.i(TAG, "Take picture: " + deviceRotationDegrees);
        // Copied into a final local so the JPEG callback uses the rotation at press time, not a
        // later sensor reading.
        final long deviceRotationDegrees = this.deviceRotationDegrees;

        if (!hasSwitchedToResultsScreen) {
            // Without an open camera nothing is taken, and scanning stays armed.
            Camera camera = cameraSource != null ? cameraSource.getCamera() : null;
            if (camera != null) {
                // Set before capture so a second key press or a detected code during capture
                // cannot open another screen.
                hasSwitchedToResultsScreen = true;
                // With Camera.takePicture(shutter, raw, jpeg), only the third callback does work:
                // it stores the JPEG bytes in PictureDb for the loading screen.
                camera.takePicture(() -> {
                }, (data, cam) -> {
                }, (byte[] data, Camera cam) -> {
                    PictureDb.setLastPicture(data);
                    startActivity(ScannerLoadingActivity.newIntent(this, scannerType, selectedState, deviceRotationDegrees));
                });
            }
        }
    }

    /**
     * Only the first call after onResume opens the results screen; text is null when the manual
     * button was tapped.
     */
    public void onValidText(final String text, final ScannerResult result) {
        if (!hasSwitchedToResultsScreen) {
            Log.i(TAG, "Switching to results page: " + text);
            hasSwitchedToResultsScreen = true;
            startActivity(ScannerResultsActivity.newIntent(this, text, selectedState, result, scannerType));
        }
    }

    @Override
    public void onDestroy() {
        // The camera and the orientation listener are released here because they outlive the
        // window otherwise.
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys take a picture and return true, so the system volume does not change.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                takePicture(null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview is stopped but the camera source is kept, and onResume restarts it. The
        // listener is dropped and rebuilt on resume.
        preview.stop();

        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only creates the source and its processors; starting the preview is left to
        // startCameraSource.
        Log.i(TAG, "Permission granted!");
        if (allPermissionsGranted()) {
            createCameraSource();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        startCameraSource();
        startOrientationChangeListener();
        // Re-arms the hand-off so scanning works again after returning from the results or loading
        // screen.
        hasSwitchedToResultsScreen = false;
    }

    // region on-screen button handlers

    // Static entry points used by the listener and callback classes
    public static void onBackButtonClick(ScannerLivePreviewActivity activity, View v) {
        activity.onBackButtonClick(v);
    }

    public static void onManualCodeButtonClick(ScannerLivePreviewActivity activity, View v) {
        activity.onManualCodeButtonClick(v);
    }

    public static void onVinTextFiltered(ScannerLivePreviewActivity activity, VinFilter filter, String filteredVin) {
        activity.onVinTextFiltered(filter, filteredVin);
    }

    // Like the inline callbacks in takePicture, the shutter and raw picture callbacks do nothing.
    public static void ignoreTakePictureCall() {
    }

    public static void ignorePictureTaken(byte[] data, Camera camera) {
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    private void onManualCodeButtonClick(View v) {
        // Null text with a null result opens the results screen with nothing filled in.
        onValidText(null);
    }

    // endregion

    // region permission handling

    private List<String> getRequiredPermissions() {
        // Camera is the only permission checked or requested.
        return Collections.unmodifiableList(asList(Manifest.permission.CAMERA));
    }

    private boolean allPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    private void getRuntimePermissions() {
        // Only permissions not yet granted are requested, and nothing is requested when the list
        // is empty.
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                allNeededPermissions.add(permission);
            }
        }

        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    // endregion

    /**
     * Initialise the appropriate implementation of {@link VisionImageProcessor}
     */
    private void createCameraSource() {
        // The camera source is built once and reused, but each call replaces its frame processors.
        // VIN uses Code 39 with detections passed through VinFilter; BARCODE reports EAN-13
        // detections straight to this activity.
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay);
            cameraSource.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        switch (scannerType) {
            case VIN: {
                VinFilter filter = new VinFilter();
                cameraSource.setMachineLearningFrameProcessors(new VisionImageProcessor[]{
                        new BarcodeScanningProcessor(
                                lastScannedInput -> onVinTextFiltered(filter, lastScannedInput), BarcodeScanningProcessor.FORMAT_CODE_39)
                });
                break;
            }
            case REGO: {
                // detected codes are ignored
                cameraSource.setMachineLearningFrameProcessors(new VisionImageProcessor[]{
                        new BarcodeScanningProcessor(
                                lastScannedInput -> {
                                }, BarcodeScanningProcessor.FORMAT_EAN_8)
                });
                break;
            }
            case BARCODE: {
                cameraSource.setMachineLearningFrameProcessors(new VisionImageProcessor[]{
                        new BarcodeScanningProcessor(this, BarcodeScanningProcessor.FORMAT_EAN_13)
                });
                break;
            }
        }
    }

    private void startCameraSource() {
        // With no source, for example before permission is granted, nothing is started. After an
        // IOException the source is released and set to null, so later calls only log until
        // createCameraSource runs again.
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }

                Log.e(TAG, "camera source: starting");
                preview.start(cameraSource, graphicOverlay);
                Log.e(TAG, "camera source: started");
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        } else {
            Log.e(TAG, "camera source is null.");
        }
    }

    private void onVinTextFiltered(VinFilter filter, String filteredVin) {
        // The filtered text goes through the same one-shot hand-off as every other detection.
        onValidText(filter.filter(filteredVin));
    }

    private void startOrientationChangeListener() {
        // A listener that is still running is stopped before it is replaced.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        updateUiOrientationDegrees(true);
        orientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported when the device lies flat, and such readings
                // leave the rotation unchanged.
                if (orientation != ORIENTATION_UNKNOWN) {
                    updateUiOrientationDegrees(false);

                    // Work out a corrective block of rotation.
                    long devRotate = Math.round(orientation / 90.0);
                    long degrees = devRotate * 90;
                    long diff = degrees - preferredScreenOrientation;

                    deviceRotationDegrees = diff;
                }
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    private void updateUiOrientationDegrees(boolean initialSetup) {
        // With no camera source, nothing is updated and the fields keep their previous values.
        if (cameraSource == null) {
            return;
        }
        // Use preferred UI orientation.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Portrait rotations are logged and ignored; ROTATION_90 and the default case, here
        // ROTATION_270, continue.
        switch (rotation) {
            case Surface.ROTATION_90:
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                Log.w(TAG, "Unsupported UI orientation: " + rotation);
                return;
            default:
        }

        long degrees = uiOrientationDegrees;

        // The preferred orientation is taken only on initial setup, while the UI orientation
        // follows every call.
        if (initialSetup) {
            preferredScreenOrientation = PREFERRED_SCREEN_ORIENTATION_LANDSCAPE;
        }
        uiOrientationDegrees = PREFERRED_SCREEN_ORIENTATION_LANDSCAPE;
        if (rotation == Surface.ROTATION_270) {
            uiOrientationDegrees = PREFERRED_SCREEN_ORIENTATION_LANDSCAPE_REVERSE;
            if (initialSetup) {
                preferredScreenOrientation = PREFERRED_SCREEN_ORIENTATION_LANDSCAPE_REVERSE;
            }
        }

        if (degrees != uiOrientationDegrees) {
            Log.i(TAG, "Take orientation: " + rotation + ", " + uiOrientationDegrees);
            cameraSource.updateRotation();
        }
    }
}
