// Stand-in for the support library's menu item interface (a MenuItem; no extra members are used).
package menuitem;

import android.view.MenuItem;

public interface CompatMenuItem extends MenuItem {
}
