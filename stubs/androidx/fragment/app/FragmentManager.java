// Stand-in for the support library's FragmentManager, wrapping the framework FragmentManager.
package androidx.fragment.app;

import java.util.List;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        // A fragment not of this stub's Fragment type throws ClassCastException here, unlike the
        // library.
        return (Fragment) manager.findFragmentById(id);
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    @SuppressWarnings("unchecked")
    public List<Fragment> getFragments() {
        return (List<Fragment>) (List<?>) manager.getFragments();
    }

    public void popBackStack() {
        manager.popBackStack();
    }
}
