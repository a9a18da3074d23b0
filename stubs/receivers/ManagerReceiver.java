// Stand-in for the support library's broadcast receiver of a manager component: each broadcast it
// receives makes the component refresh.
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vision.text.TextComponent;

public final class ManagerReceiver extends BroadcastReceiver {
    private final TextComponent component;

    public ManagerReceiver(TextComponent component) {
        this.component = component;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        component.refresh();
    }
}
