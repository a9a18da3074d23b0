// Stand-in for the support library's FragmentManager, wrapping the framework FragmentManager.
// Field c (shrunk name) is the store of the manager's fragments; its g() lists them.
package androidx.fragment.app;

import java.util.List;

public class FragmentManager {

    public final Store c = new Store();
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public class Store {
        @SuppressWarnings("unchecked")
        public List<Fragment> g() {
            return (List<Fragment>) (List<?>) manager.getFragments();
        }
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public List<Fragment> getFragments() {
        return c.g();
    }

    public void popBackStack() {
        manager.popBackStack();
    }
}
