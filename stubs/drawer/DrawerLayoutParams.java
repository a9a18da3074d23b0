// Stand-in for the drawer library's layout params: margins plus the layout_gravity that places
// a child of DrawerLayout as its start or end drawer.
package drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public class DrawerLayoutParams extends ViewGroup.MarginLayoutParams {

    private static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};

    public int gravity = Gravity.NO_GRAVITY;

    public DrawerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
        gravity = a.getInt(0, Gravity.NO_GRAVITY);
        a.recycle();
    }

    public DrawerLayoutParams(int width, int height) {
        super(width, height);
    }

    public DrawerLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        if (source instanceof DrawerLayoutParams) {
            gravity = ((DrawerLayoutParams) source).gravity;
        }
    }
}
