/*
 * Tests the text-recognition wrappers: VisionText and TextBlock building blocks, lines and
 * elements from recognizer parts, TextRecognizer passing images to its OnDeviceTextRecognizer and
 * closing it, and TextComponent's menu-item wrapping and broadcast receiver handling. The plate
 * fixture is a two-word line and vin a one-word line below it. refreshes counts calls to refresh
 * on the TextComponent that component() builds, and item() builds MenuItem proxies whose getItemId
 * answers 42.
 */
package vision.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.google.android.gms.internal.firebase_ml.OnDeviceTextRecognizer;
import com.google.android.gms.internal.firebase_ml.TextRecognizerOptions;
import com.google.android.gms.internal.vision.LineBoxParcel;
import com.google.android.gms.internal.vision.WordBoxParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import images.VisionImage;
import menuitem.CompatMenuItem;
import menuview.MenuItemWrapper;
import ocr.RecognizedBlock;
import ocr.RecognizedElement;
import ocr.RecognizedLine;
import ocr.RecognizedText;
import tasks.PendingResult;

@RunWith(RobolectricTestRunner.class)
public class VisionTextTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LineBoxParcel plate = new LineBoxParcel("AB 12", new Rect(0, 0, 50, 10),
            new WordBoxParcel[]{new WordBoxParcel("AB", new Rect(0, 0, 20, 10)), new WordBoxParcel("12", new Rect(30, 0, 50, 10))});
    private final LineBoxParcel vin = new LineBoxParcel("VIN", new Rect(0, 20, 30, 30), new WordBoxParcel[]{new WordBoxParcel("VIN", new Rect(0, 20, 30, 30))});
    private int refreshes;

    @Test
    public void visionTextBuildsBlocksLinesAndElementsInKeyOrder() {
        // Keys are added out of order and one entry is null: the expected blocks come in ascending
        // key order, 3 before 7, with the null entry dropped.
        SparseArray<RecognizedBlock> sources = new SparseArray<>();
        sources.put(7, new RecognizedBlock(new LineBoxParcel[]{vin}));
        sources.put(5, null);
        sources.put(3, new RecognizedBlock(new LineBoxParcel[]{plate, vin}));
        List<TextBlock> blocks = new VisionText(sources).blocks;
        assertEquals(2, blocks.size());
        // A block's text joins its lines' texts with a newline.
        assertEquals("AB 12\nVIN", blocks.get(0).text);
        assertEquals("VIN", blocks.get(1).text);
        TextLine line = blocks.get(0).lines.get(0);
        assertEquals("AB 12", line.text);
        assertEquals("VIN", blocks.get(0).lines.get(1).text);
        assertEquals("12", line.elements.get(1).text);
        // An element's host is its word's box.
        assertEquals(new Rect(30, 0, 50, 10), line.elements.get(1).host);
    }

    @Test
    public void aPartOfTheWrongKindIsLoggedAndSkipped() {
        RecognizedLine line = new RecognizedLine();
        line.source = plate;
        RecognizedElement element = new RecognizedElement();
        element.source = plate.words[0];
        // Each level gets one part of the wrong kind: the line holds itself besides its element,
        // and the block holds the element before the line.
        line.components = new ArrayList<>(List.<RecognizedText>of(line, element));
        RecognizedBlock block = new RecognizedBlock(new LineBoxParcel[]{plate});
        block.components = new ArrayList<>(List.<RecognizedText>of(element, line));
        TextBlock textBlock = new TextBlock(block);
        assertEquals(1, textBlock.lines.size());
        assertEquals(1, textBlock.lines.get(0).elements.size());
        assertEquals("AB", textBlock.lines.get(0).elements.get(0).text);
        // Only the right kinds survive, one line with one element, and each skipped part leaves
        // one log entry under this tag.
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseVisionText").size());
    }

    @Test
    public void recognizerHandsTheImageToItsDelegateAndClosesIt() {
        List<VisionImage> seen = new ArrayList<>();
        OnDeviceTextRecognizer delegate = new OnDeviceTextRecognizer() {
            @Override
            public PendingResult processImage(VisionImage image, boolean report) {
                seen.add(image);
                // Records the image, then returns whatever the base recognizer gives.
                return super.processImage(image, report);
            }
        };
        VisionImage image = new VisionImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        TextRecognizer recognizer = new TextRecognizer(delegate, new TextRecognizerOptions());
        recognizer.process(image);
        assertEquals(List.of(image), seen);
        recognizer.close();
        assertTrue(delegate.closed);
        // With no delegate, process throws IllegalArgumentException while close still returns
        // normally.
        TextRecognizer without = new TextRecognizer(null, new TextRecognizerOptions());
        assertThrows(IllegalArgumentException.class, () -> without.process(image));
        without.close();
    }

    @Test
    public void wrapMenuItemWrapsEachCompatItemOnce() {
        MenuItem compat = item(CompatMenuItem.class);
        MenuItem plain = item(MenuItem.class);
        TextComponent component = component(null);
        component.text = app;
        MenuItem wrapped = component.wrapMenuItem(compat);
        assertTrue(wrapped instanceof MenuItemWrapper);
        assertEquals(42, wrapped.getItemId());
        // A second wrap of the same compat item gives the same wrapper; an item that is not a
        // CompatMenuItem comes back unwrapped.
        assertSame(wrapped, component.wrapMenuItem(compat));
        assertSame(plain, component.wrapMenuItem(plain));
    }

    @Test
    public void registerReceiverKeepsOneReceiverAndUnregisterDropsIt() {
        AppCompatDelegateImpl host = new AppCompatDelegateImpl();
        host.context = app;
        TextComponent component = component(host);
        Intent intent = new Intent("com.example.REFRESH");
        component.registerReceiver();
        // Registering twice still leaves one receiver for the action.
        component.registerReceiver();
        assertEquals(1, shadowOf(app).getReceiversForIntent(intent).size());
        app.sendBroadcast(intent);
        // Robolectric delivers the broadcast on the main looper, so the looper must be idled
        // before refresh has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes);
        component.unregisterReceiver();
        // A second unregister must not throw, and no receiver remains.
        component.unregisterReceiver();
        assertFalse(shadowOf(app).hasReceiverForIntent(intent));
    }

    private TextComponent component(AppCompatDelegateImpl host) {
        // getCategory, refresh and createIntentFilter are overridden here: refresh counts into the
        // test's field, and the filter matches the action the receiver test broadcasts.
        return new TextComponent(host) {
            @Override
            public int getCategory() {
                return 0;
            }

            @Override
            public void refresh() {
                refreshes++;
            }

            @Override
            public IntentFilter createIntentFilter() {
                return new IntentFilter("com.example.REFRESH");
            }
        };
    }

    private static MenuItem item(Class<? extends MenuItem> type) {
        return (MenuItem) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getItemId" -> 42;
                    // hashCode and equals work by identity; with the default null, a proxy call
                    // for these primitive-returning methods would throw NullPointerException.
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    // Any other method answers null, which suits only methods returning an object.
                    default -> null;
                });
    }
}
