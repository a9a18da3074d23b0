/*
 * Drives the scanner feature under Robolectric, from the pickers in the main screen, through the
 * live camera fed with synthetic NV21 preview frames and the photo loading screen, to the results
 * screen that searches the test server from ServerTestSupport. Screens are built with the extras
 * the app reads ("scannerType", "selectedState", "text"), and each step is followed by reading the
 * intent the current activity started next. Barcodes are drawn with ZXing into preview frames or
 * into a JPEG photo, so the decoding under test runs on real barcode images. The static last
 * picture in PictureDb and the server fixture are shared by all tests.
 */
package com.ixlenex.ixlenex_catalogue.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixlenex.ixlenex_catalogue.ServerTestSupport;
import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.helpers.TermsAndConditionsHelper;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;
import com.ixlenex.ixlenex_catalogue.views.scanner.PictureDb;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerInstructionsFragment;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerLivePreviewActivity;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerLoadingActivity;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerResultsActivity;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerStatePickerFragment;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerStatePickerFragment.AustralianState;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerTypePickerFragment;
import com.ixlenex.ixlenex_catalogue.vision.CameraSource;
import com.ixlenex.ixlenex_catalogue.vision.ScannerType;
import com.ixlenex.ixlenex_catalogue.vision.VinFilter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends ServerTestSupport {
    /**
     * A 17-character VIN used in camera frames and as filter input; the filter test derives its
     * variants from it, such as lower case, a leading "I" and one character short.
     */
    private static final String VIN = "JTDBR32E530012345";
    /**
     * A 13-digit EAN drawn as an EAN-13 barcode for the barcode camera test and used as the search
     * text for the two-row results test.
     */
    private static final String EAN = "9312345678907";

    @Before
    public void setUp() throws Exception {
        // Relies on server.data already holding a "store" object; getJSONObject throws if it is
        // absent, failing every test here.
        server.data.getJSONObject("store").put("currentVersion", "1.0");
    }

    /**
     * Drains the main looper after the click, so fragment transactions and posted work finish
     * before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Each call consumes one started intent, so a second call sees the next one; if nothing was
     * started, intent is null and the component lookup throws instead of failing the assertion.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pickersLeadThroughStateAndInstructionsToTheLiveCamera() {
        TermsAndConditionsHelper.acceptTermsAndConditions(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(activity.findViewById(AppResources.id.scanner_type_picker_vin_button).isShown());
        assertTrue(activity.findViewById(AppResources.id.scanner_type_picker_barcode_button).isShown());
        click(activity, AppResources.id.scanner_type_picker_rego_button);
        assertTrue(shown(activity) instanceof ScannerStatePickerFragment);

        Spinner spinner = activity.findViewById(AppResources.id.scanner_state_picker_spinner);
        // The spinner holds one entry per AustralianState plus one prompt entry; while the prompt
        // is selected getSelectedItem is null and its view shows the prompt text.
        assertEquals(AustralianState.values().length + 1, spinner.getCount());
        assertNull(spinner.getSelectedItem());
        assertEquals("Select a state", ((TextView) spinner.getSelectedView()).getText().toString());
        // Continuing with no state chosen only shows a toast; the picker fragment stays in place.
        click(activity, AppResources.id.scanner_state_picker_button);
        assertEquals("Select a State first.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof ScannerStatePickerFragment);

        // Position 2 must arrive as QLD in the camera intent below, so this test depends on where
        // the spinner puts the prompt and how it orders the states.
        spinner.setSelection(2);
        idle();
        click(activity, AppResources.id.scanner_state_picker_button);
        assertTrue(shown(activity) instanceof ScannerInstructionsFragment);
        // The instructions fragment shows the rego text in the view whose id is named for VIN.
        assertEquals(app.getString(AppResources.string.scanner_instructions_rego_text),
                ((TextView) activity.findViewById(AppResources.id.scanner_instructions_vin_text)).getText().toString());

        click(activity, AppResources.id.scanner_instructions_scan_button);
        // The camera screen receives the scanner type and the chosen state as serializable extras.
        Intent intent = next(activity, ScannerLivePreviewActivity.class);
        assertEquals(ScannerType.REGO, intent.getSerializableExtra("scannerType"));
        assertEquals(AustralianState.QLD, intent.getSerializableExtra("selectedState"));
    }

    /**
     * Returns whatever fragment fills the main content frame, which tells which picker step is on
     * screen.
     */
    private static Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame);
    }

    // ---- live camera

    private ActivityController<ScannerLivePreviewActivity> liveCamera(ScannerType type, boolean permitted) {
        // CAMERA is granted only on request, so the permission test can build the activity without
        // it.
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // Registers one back-facing camera with id 0, giving CameraSource a camera to open under
        // Robolectric.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // VIC is passed for every scanner type; the button test checks that it comes back in the
        // results intent.
        Intent intent = new Intent(app, ScannerLivePreviewActivity.class)
                .putExtra("scannerType", type).putExtra("selectedState", AustralianState.VIC);
        ActivityController<ScannerLivePreviewActivity> controller =
                Robolectric.buildActivity(ScannerLivePreviewActivity.class, intent).setup();
        // The system creates the preview's surface once the window is shown.
        ViewGroup preview = controller.get().findViewById(AppResources.id.cameraSourcePreviewView);
        ShadowSurfaceView.FakeSurfaceHolder holder =
                (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) preview.getChildAt(0)).getHolder();
        // Calls every registered callback by hand with the fake holder; the live test then expects
        // the camera to be previewing onto it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    private static ShadowCamera camera(Activity activity) {
        // Reads the activity's private cameraSource field; tests push preview frames through the
        // shadow of its Camera, and a null source makes getCamera throw.
        CameraSource source = ReflectionHelpers.getField(activity, "cameraSource");
        return shadowOf(source.getCamera());
    }

    /** One NV21 preview frame (640x480, the camera's preview size) showing the barcode. */
    private static byte[] frame(BarcodeFormat format, String text) throws Exception {
        // Requests a 600x200 bit matrix; the placement below puts it at columns 20 to 619 and rows
        // 140 to 339, which fits the 640x480 frame only at that size.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 600, 200);
        // NV21 is a 640*480 luma plane followed by a half-size interleaved chroma plane, so the
        // buffer holds 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 0xff makes the whole luma plane white; the chroma bytes are filled too but only luma is
        // drawn on below.
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes a black luma byte offset by 140 rows and 20
                    // columns; module (0,0) lands at 140*640+20 = 89620.
                    nv21[(y + 140) * 640 + x + 20] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void liveCameraReadsAVinBarcodeFromPreviewFramesAndOpensItsResults() throws Exception {
        ScannerLivePreviewActivity activity = liveCamera(ScannerType.VIN, true).get();
        ShadowCamera camera = camera(activity);
        assertTrue(camera.isPreviewing());
        assertNotNull(camera.getPreviewDisplay());

        // An all-zero frame is entirely black and holds no barcode, so it starts nothing and
        // next() below sees only the intent from the barcode frame.
        camera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // A Code 39 label of an imported vehicle: "I" before the VIN.
        camera.invokePreviewCallback(frame(BarcodeFormat.CODE_39, "I" + VIN));
        // The results intent carries the VIN without the leading "I" and no scannerResult, so the
        // results screen must search for the text itself.
        Intent intent = next(activity, ScannerResultsActivity.class);
        assertEquals(VIN, intent.getStringExtra("text"));
        assertEquals(ScannerType.VIN, intent.getSerializableExtra("scannerType"));
        assertNull(intent.getSerializableExtra("scannerResult"));
    }

    @Test
    public void vinFilterKeepsOnlyVins() {
        VinFilter filter = new VinFilter();
        // The filter upper-cases its input and drops one leading "I", but returns null for a
        // 16-character string, for letters O (which VINs do not use) and for non-VIN text.
        assertEquals(VIN, filter.filter(VIN.toLowerCase()));
        assertEquals(VIN, filter.filter("I" + VIN));
        assertNull(filter.filter(VIN.substring(1)));
        assertNull(filter.filter("JTDBR32E53OO12345"));
        assertNull(filter.filter("HELLO"));
    }

    @Test
    public void onlyTheFirstBarcodePerResumeOpensResults() throws Exception {
        // Adds an accelerometer so the orientation listener the activity registers can be counted
        // on the sensor manager.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<ScannerLivePreviewActivity> controller = liveCamera(ScannerType.BARCODE, true);
        ScannerLivePreviewActivity activity = controller.get();
        // One orientation listener runs while the camera is shown, none while it is paused.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        byte[] frame = frame(BarcodeFormat.EAN_13, EAN);
        // The same barcode arrives twice while the activity stays resumed, yet only one results
        // screen is started.
        camera(activity).invokePreviewCallback(frame);
        camera(activity).invokePreviewCallback(frame);
        assertEquals(EAN, next(activity, ScannerResultsActivity.class).getStringExtra("text"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Coming back from the results reopens the camera and reads again.
        controller.pause();
        // Pausing removes the orientation listener, and resuming below arms the screen to read one
        // more barcode.
        assertEquals(0, shadowOf(sensors).getListeners().size());
        controller.resume();
        camera(activity).invokePreviewCallback(frame);
        assertEquals(EAN, next(activity, ScannerResultsActivity.class).getStringExtra("text"));
    }

    @Test
    public void liveCameraButtonsEnterManuallyTakeAPictureAndGoBack() {
        ActivityController<ScannerLivePreviewActivity> controller = liveCamera(ScannerType.REGO, true);
        ScannerLivePreviewActivity activity = controller.get();
        // The manual-entry label follows the scanner type; tapping it opens results with no text
        // but with the chosen state.
        Button manual = activity.findViewById(AppResources.id.enter_manual_code_button);
        assertEquals(app.getString(AppResources.string.scanner_manual_rego_button), manual.getText().toString());
        manual.performClick();
        Intent results = next(activity, ScannerResultsActivity.class);
        assertNull(results.getStringExtra("text"));
        assertEquals(AustralianState.VIC, results.getSerializableExtra("selectedState"));

        // Pausing and resuming after each launch does what returning from the started screen
        // would, so the next action can start its own activity.
        controller.pause().resume();
        // Clears the shared static picture, so the non-null check proves that this click stored a
        // new photo.
        PictureDb.setLastPicture(null);
        click(activity, AppResources.id.scanner_take_photo_button);
        assertNotNull(PictureDb.getLastPicture());
        Intent loading = next(activity, ScannerLoadingActivity.class);
        assertEquals(ScannerType.REGO, loading.getSerializableExtra("scannerType"));

        controller.pause().resume();
        // The volume-down key works as a shutter and opens the loading screen just as the photo
        // button does.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        next(activity, ScannerLoadingActivity.class);

        // The back button finishes the camera screen rather than starting another.
        click(activity, AppResources.id.scanner_back_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveCameraAsksForTheCameraPermissionWhenMissing() {
        ScannerLivePreviewActivity activity = liveCamera(ScannerType.VIN, false).get();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Without the permission the activity asks for CAMERA only and never creates a camera
        // source.
        assertNull(ReflectionHelpers.getField(activity, "cameraSource"));
        // Without a camera the volume key takes no picture, and does not crash.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    // ---- loading

    /** A photo, larger than the scale-down size, of a Code 39 VIN label. */
    private static byte[] vinLabelJpeg(String vin) throws Exception {
        // Draws a 1200x300 Code 39 matrix onto a white 1600x1200 photo at columns 200 to 1399 and
        // rows 450 to 749.
        BitMatrix code = new MultiFormatWriter().encode(vin, BarcodeFormat.CODE_39, 1200, 300);
        BufferedImage photo = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                // The bounds keep code.get inside its 1200x300 matrix; photo pixel (200,450) maps
                // to module (0,0).
                boolean onLabel = x >= 200 && x < 1400 && y >= 450 && y < 750;
                photo.setRGB(x, y, onLabel && code.get(x - 200, y - 450) ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO is the desktop JDK's encoder, so the photo bytes are built without Android
        // graphics.
        ImageIO.write(photo, "jpg", out);
        return out.toByteArray();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadingUploadsTheVinPhotoAndOpensTheVehicleItShows() throws Exception {
        // The loading screen takes its photo from the static PictureDb rather than from an intent
        // extra.
        PictureDb.setLastPicture(vinLabelJpeg("6FPAAAJGSW8B12345"));
        Intent intent = new Intent(app, ScannerLoadingActivity.class).putExtra("scannerType", ScannerType.VIN)
                .putExtra("deviceRotationDegrees", 90L);
        ScannerLoadingActivity activity = Robolectric.buildActivity(ScannerLoadingActivity.class, intent).setup().get();
        // Detection finishes off the main thread, so the test polls until the results intent
        // appears.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent results = next(activity, ScannerResultsActivity.class);
        assertEquals(ScannerType.VIN, results.getSerializableExtra("scannerType"));
        assertEquals("6FPAAAJGSW8B12345", results.getStringExtra("text"));
        // The results screen lists the vehicle the intent carries, without searching again.
        server.stop();
        ListView list = list(Robolectric.buildActivity(ScannerResultsActivity.class, results).setup().get());
        idle();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ford", ((TextView) row.findViewById(AppResources.id.scanner_result_value_1)).getText().toString());

        // A picture that cannot be decoded opens empty results and crashes nothing.
        List<Throwable> crashes = new ArrayList<>();
        // Gathers uncaught exceptions from every thread, since a crash on the detection thread
        // would not fail the test by itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Snapshot of live threads, so threads started by this loading screen can be told apart
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        PictureDb.setLastPicture("not a picture".getBytes());
        ScannerLoadingActivity unreadable = Robolectric.buildActivity(ScannerLoadingActivity.class, intent).setup().get();
        await(() -> shadowOf(unreadable).peekNextStartedActivity() != null);
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            // The detection runs on a plain new thread.
            if (!before.contains(worker) && worker.getName().startsWith("Thread-")) worker.join(1000);
        }
        // Restores the default handler so later tests report their own crashes normally.
        Thread.setDefaultUncaughtExceptionHandler(null);
        results = next(unreadable, ScannerResultsActivity.class);
        // An undecodable picture still produces a scannerResult, holding an empty list.
        assertTrue(((ScannerResult) results.getSerializableExtra("scannerResult")).results.isEmpty());
        assertEquals(Arrays.asList(), crashes);
    }

    @Test
    public void scaleDownImageFitsTheLongerSideAndKeepsTheAspectRatio() {
        // Built without setup, only to call scaleDownImage; no lifecycle method runs.
        ScannerLoadingActivity activity = Robolectric.buildActivity(ScannerLoadingActivity.class).get();
        // The longer side becomes the limit and the other keeps the ratio: 4000x3000 with 1000
        // gives a factor of 0.25, so 1000x750.
        Bitmap wide = activity.scaleDownImage(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 1000f, false);
        assertEquals(1000, wide.getWidth());
        assertEquals(750, wide.getHeight());
        // Smaller images are enlarged as well: 400x500 with 800 gives a factor of 1.6, so 640x800.
        Bitmap tall = activity.scaleDownImage(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888), 800f, false);
        assertEquals(640, tall.getWidth());
        assertEquals(800, tall.getHeight());
    }

    // ---- results

    private ScannerResultsActivity results(String text, ScannerType type, AustralianState state) {
        // Null extras are allowed; idle() lets the screen start any search it runs for the given
        // text.
        Intent intent = new Intent(app, ScannerResultsActivity.class).putExtra("text", text)
                .putExtra("scannerType", type).putExtra("selectedState", state);
        ScannerResultsActivity activity = Robolectric.buildActivity(ScannerResultsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(AppResources.id.scanner_results_list_view);
    }

    private static String emptyText(Activity activity) {
        return ((TextView) activity.findViewById(AppResources.id.scanner_results_empty_list_view_item)).getText().toString();
    }

    @Test
    public void resultsSearchTheServerListTheMatchesAndOpenTheTappedOne() throws Exception {
        ScannerResultsActivity activity = results("abc123 ", ScannerType.REGO, AustralianState.NSW);
        // The input shows the search text trimmed and in upper case.
        assertEquals("ABC123", ((EditText) activity.findViewById(AppResources.id.scanner_results_edit_input_text)).getText().toString());
        ListView list = list(activity);
        // The search answers asynchronously, so the test polls until one row has arrived.
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        TableLayout table = row.findViewById(AppResources.id.scanner_result_item_table);
        // Each result row is a table of three label and value rows.
        assertEquals(3, table.getChildCount());
        assertEquals("Make", ((TextView) table.getChildAt(0).findViewById(AppResources.id.scanner_result_label_1)).getText().toString());
        assertEquals("Toyota", ((TextView) table.getChildAt(0).findViewById(AppResources.id.scanner_result_value_1)).getText().toString());

        // Tapping a result opens MainActivity with that vehicle's page address and finishes the
        // results screen.
        list.performItemClick(row, 0, 0);
        Intent main = next(activity, MainActivity.class);
        assertEquals("https://www.brakeparts.example/catalogue/vehicle/toyota-corolla-ascent-2003", main.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecycledResultRowShowsOnlyItsOwnItem() throws Exception {
        ListView list = list(results(EAN, ScannerType.BARCODE, null));
        await(() -> list.getAdapter().getCount() == 2);
        // Item 1 is drawn into the view made for item 0, so the table must be rebuilt to item 1's
        // three rows and not extended.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        TableLayout table = row.findViewById(AppResources.id.scanner_result_item_table);
        assertEquals(3, table.getChildCount());
        assertEquals("Hyundai", ((TextView) table.getChildAt(0).findViewById(AppResources.id.scanner_result_value_1)).getText().toString());
    }

    @Test
    public void resultsShowTheServerMessageOrTheTypesEmptyTextWhenNothingIsFound() throws Exception {
        // With no text nothing is searched until the search button is pressed.
        ScannerResultsActivity activity = results(null, ScannerType.BARCODE, null);
        EditText input = activity.findViewById(AppResources.id.scanner_results_edit_input_text);
        input.setText("1234");
        click(activity, AppResources.id.scanner_results_search_button);
        // When nothing matches, the empty view shows the server's own message.
        await(() -> emptyText(activity).equals("No part matches barcode 1234"));
        assertEquals(0, list(activity).getAdapter().getCount());

        server.stop();
        click(activity, AppResources.id.scanner_results_search_button);
        // When the server cannot be reached, the type's own empty text is shown instead, and the
        // loading view is hidden.
        await(() -> emptyText(activity).equals(app.getString(AppResources.string.scanner_results_barcode_empty_list_view)));
        assertEquals(0, list(activity).getAdapter().getCount());
        assertTrue(activity.findViewById(AppResources.id.scanner_results_empty_list_view).isShown());
        assertFalse(activity.findViewById(AppResources.id.scanner_results_loading_view).isShown());
    }

    @Test
    public void newScanReturnsToTheTypePicker() {
        ScannerResultsActivity activity = results(VIN, ScannerType.VIN, null);
        // newScanAction ignores its view argument here; the results activity then shows the type
        // picker in its own content frame.
        activity.newScanAction(null);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame) instanceof ScannerTypePickerFragment);
    }
}
