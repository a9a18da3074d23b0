// Stand-in for the support library's Toolbar: the framework Toolbar, so that
// AppCompatActivity.setSupportActionBar can hand it to Activity.setActionBar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
