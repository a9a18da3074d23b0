package vision.text;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegateImpl;

import checks.Checks;
import collection.CompactSimpleMap;
import menuitem.CompatMenuItem;
import menuview.MenuItemWrapper;
import ocr.RecognizedText;
import receivers.ManagerReceiver;

// Shared base: holds recognized text data, a broadcast receiver registration or a menu item wrapper cache.
public abstract class TextComponent {
    /**
     * What text and host hold depends on the constructor. They hold the recognized value and
     * bounds, a Context, or an AppCompatDelegateImpl. Each method casts them, so calling a method
     * meant for another constructor's data throws ClassCastException.
     */
    public Object text;
    public Object host;

    public TextComponent(RecognizedText source) {
        Checks.checkNotNull("Text to construct FirebaseVisionText classes can't be null", source);
        this.text = source.getValue();
        this.host = source.getBounds();
        // The corners are read but not kept.
        source.getCorners();
    }

    public void unregisterReceiver() {
        final ManagerReceiver receiver = (ManagerReceiver) text;
        if (receiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Ignoring it makes repeated calls harmless.
            try {
                ((AppCompatDelegateImpl) host).context.unregisterReceiver(receiver);
            } catch (final IllegalArgumentException ignored) {
                // discard
            }
            // Cleared so that the next registerReceiver creates a new receiver.
            text = null;
        }
    }

    public MenuItem wrapMenuItem(final MenuItem item) {
        if (item instanceof CompatMenuItem) {
            final CompatMenuItem supportItem = (CompatMenuItem) item;
            // The wrapper cache is created on the first compat item.
            if ((CompactSimpleMap) host == null) {
                host = new CompactSimpleMap();
            }
            final MenuItem menuItem = (MenuItem) ((CompactSimpleMap) host).getOrDefault(supportItem, null);
            // Each CompatMenuItem gets one wrapper, which is reused on later calls. Other items
            // are returned unchanged.
            if (menuItem == null) {
                MenuItemWrapper wrapper = new MenuItemWrapper((Context) text, supportItem);
                ((CompactSimpleMap) host).put(supportItem, wrapper);
                return wrapper;
            }
            return menuItem;
        }
        return item;
    }

    public abstract int getCategory();

    public abstract void refresh();

    public void registerReceiver() {
        // Unregistering first keeps one receiver from being registered twice.
        unregisterReceiver();
        final IntentFilter createIntentFilter = createIntentFilter();
        // With no actions nothing is registered, and text stays null after the unregister above.
        if (createIntentFilter.countActions() == 0) {
            return;
        }
        if (text == null) {
            text = new ManagerReceiver(this);
        }
        ((AppCompatDelegateImpl) host).context.registerReceiver((ManagerReceiver) text, createIntentFilter);
    }

    public abstract IntentFilter createIntentFilter();

    public TextComponent(final Context text) {
        this.text = text;
    }

    public TextComponent(final AppCompatDelegateImpl host) {
        this.host = host;
    }
}
