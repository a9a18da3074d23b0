// Stand-in for the drawer library's DrawerLayout: a ViewGroup whose first children fill it and
// whose children with a left/right (start/end) layout_gravity are drawers, laid over the content
// at that edge. A closed drawer is GONE, an open one VISIBLE; each change is told to the
// listener. There is no dragging or animation: drawers open and close at once.
// setDrawerLockMode(lockMode, gravity) puts the drawer at that edge into the lock mode's position.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import drawer.DrawerLayoutParams;

public class DrawerLayout extends ViewGroup {

    private static final int STATE_IDLE = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isDrawerView(View view) {
        return horizontalGravity(view) != 0;
    }

    private static int horizontalGravity(View view) {
        if (!(view.getLayoutParams() instanceof DrawerLayoutParams)) {
            return 0;
        }
        int gravity = ((DrawerLayoutParams) view.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection())
                & (Gravity.LEFT | Gravity.RIGHT);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Only opens or closes the drawer and does not keep the mode, whereas the library also records
     * it per edge and blocks swipe gestures while locked; any other mode, unlocking included, is
     * ignored here.
     */
    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawer(edgeGravity);
        } else if (lockMode == LOCK_MODE_LOCKED_OPEN) {
            openDrawer(edgeGravity);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        if (drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onDrawerOpened(drawer);
                // Only STATE_IDLE is ever reported, never the settling state the library reports
                // first for an animated open or close.
                listener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        closeDrawer(drawer);
    }

    public void closeDrawer(View drawer) {
        if (!isDrawerView(drawer)) {
            throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        }
        if (drawer.getVisibility() != GONE) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawer);
                listener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }

    private View findDrawer(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & (Gravity.LEFT | Gravity.RIGHT);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontalGravity(child) == edge) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drawers start closed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                child.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any measure mode is taken as exact here, while the library throws
        // IllegalArgumentException outside edit mode for a spec that is not EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            int childWidthSpec = isDrawerView(child)
                    ? getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            lp.leftMargin + lp.rightMargin, lp.width)
                    : MeasureSpec.makeMeasureSpec(
                            Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int left = horizontalGravity(child) == Gravity.RIGHT
                    ? width - lp.rightMargin - childWidth : lp.leftMargin;
            child.layout(left, lp.topMargin, left + childWidth, lp.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof DrawerLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new DrawerLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new DrawerLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new DrawerLayoutParams(p);
    }
}
