/*
 * Shows a loading screen while the photo taken by the preview screen is rotated, scaled and sent
 * for VIN or registration detection on a background thread. When that finishes, it opens the
 * results screen. The photo bytes come from PictureDb and the rotation from the intent. Pausing
 * sets a volatile flag that stops the worker from opening the results screen.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;

import com.ixlenex.ixlenex_catalogue.R;
import com.ixlenex.ixlenex_catalogue.connection.IxlenexApiClient;
import com.ixlenex.ixlenex_catalogue.views.IxlenexActivity;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerStatePickerFragment.AustralianState;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;
import com.google.android.gms.common.annotation.KeepName;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@KeepName
public final class ScannerLoadingActivity extends IxlenexActivity {

    private final static String TAG = "ScannerLoadingActivity";
    private final static String INTENT_PARAM_SCANNER_TYPE = "scannerType";
    private final static String INTENT_PARAM_SELECTED_STATE = "selectedState";
    private final static String INTENT_PARAM_DEVICE_ROTATION_DEGREES = "deviceRotationDegrees";
    /**
     * Target length in pixels for the longer-fitting side of the image before it is uploaded.
     */
    private static final float VIN_MAX_IMAGE_SIZE = 1000f;
    private static final float REGO_MAX_IMAGE_SIZE = 800f;

    private ScannerType scannerType;
    private AustralianState selectedState;
    /**
     * Written on the main thread in onPause and read by the worker thread, hence volatile.
     */
    private volatile boolean loadingActivityCancelled;

    public static Intent newIntent(Activity parentActivity, ScannerType scannerType, AustralianState selectedState, long deviceRotationDegrees) {
        Intent intent = new Intent(parentActivity, ScannerLoadingActivity.class);
        intent.putExtra(INTENT_PARAM_SCANNER_TYPE, scannerType);
        intent.putExtra(INTENT_PARAM_SELECTED_STATE, selectedState);
        intent.putExtra(INTENT_PARAM_DEVICE_ROTATION_DEGREES, deviceRotationDegrees);
        // NO_HISTORY keeps this screen out of the back stack, so going back from results skips it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        scannerType = (ScannerType) getIntent().getSerializableExtra(INTENT_PARAM_SCANNER_TYPE);
        selectedState = (AustralianState) getIntent().getSerializableExtra(INTENT_PARAM_SELECTED_STATE);
        // A missing rotation extra defaults to 0, meaning no rotation.
        long deviceRotationDegrees = getIntent().getLongExtra(INTENT_PARAM_DEVICE_ROTATION_DEGREES, 0);

        setContentView(R.layout.activity_scanner_loading);
        setupDefaultToolbar();
        // A missing type extra makes this switch throw; BARCODE only sets a title because it never
        // reaches this screen through detection.
        switch (scannerType) {
            case VIN: {
                getSupportActionBar().setTitle(R.string.scanner_results_vin_title);
                break;
            }
            case REGO: {
                getSupportActionBar().setTitle(R.string.scanner_results_rego_title);
                break;
            }
            case BARCODE: {
                getSupportActionBar().setTitle(R.string.scanner_results_barcode_title);
                break;
            }
        }

        loadingActivityCancelled = false;

        detectTextOnPicture(deviceRotationDegrees);
    }

    @Override
    public void onPause() {
        super.onPause();
        loadingActivityCancelled = true;
    }

    public void detectTextOnPicture(long deviceRotationDegrees) {
        new Thread(() -> {
            // Starts empty, so BARCODE, which has no case below, and any failure open the results
            // screen with "" as text.
            ScannerResult scannerResult = new ScannerResult(new ArrayList<>(), "", "");

            try {
                byte[] lastPictureBytes = PictureDb.getLastPicture();
                Bitmap fullImageBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(lastPictureBytes));
                Bitmap scaledImageBitmap = null;

                // The long rotation is widened to float, and the image is rotated before scaling.
                Bitmap rotatedImageBitmap = rotateImage(fullImageBitmap, deviceRotationDegrees);

                IxlenexApiClient apiClient = new IxlenexApiClient();

                switch (scannerType) {
                    case VIN: {
                        scaledImageBitmap = scaleDownImage(rotatedImageBitmap, VIN_MAX_IMAGE_SIZE, false);
                        scannerResult = apiClient.vinDetection(scaledImageBitmap);
                        break;
                    }
                    case REGO: {
                        scaledImageBitmap = scaleDownImage(rotatedImageBitmap, REGO_MAX_IMAGE_SIZE, false);
                        // Registration detection also needs the short name of the selected state,
                        // so selectedState must be set for REGO.
                        scannerResult = apiClient.regoDetection(scaledImageBitmap, selectedState.shortName);
                        break;
                    }
                }
            } catch (Exception e) {
                // A picture that cannot be read keeps the empty result.
                Log.e(TAG, "Could not detect text on the picture", e);
            } finally {
                // Runs after success and failure alike; the results screen opens unless onPause
                // has already run.
                if (!loadingActivityCancelled) {
                    startActivity(ScannerResultsActivity.newIntent(this, scannerResult.inputText, selectedState, scannerResult, scannerType));
                }
            }
        }).start();
    }

    /**
     * Fits the image inside a maxDimension square while keeping its aspect ratio. For 4000×3000
     * and 1000, the scales are 0.25 and 0.333, so min gives 1000×750. A 800×600 image gives scale
     * 1.25 and is enlarged to 1000×750.
     */
    public Bitmap scaleDownImage(Bitmap imageBitmap, float maxDimension, boolean filter) {
        float xScale = maxDimension / imageBitmap.getWidth();
        float yScale = maxDimension / imageBitmap.getHeight();
        float scale = Math.min(xScale, yScale);

        float roundedWidth = scale * imageBitmap.getWidth();
        float roundedHeight = scale * imageBitmap.getHeight();

        return Bitmap.createScaledBitmap(imageBitmap, Math.round(roundedWidth), Math.round(roundedHeight), filter);
    }

    /**
     * Rotates about the origin with bilinear filtering; for 90 or 270 degrees the width and height
     * swap.
     */
    public static Bitmap rotateImage(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
