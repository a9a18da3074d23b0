/*
 * Common base activity: on large and extra-large screens it lets the sensor choose orientation,
 * and it installs the layout's toolbar as the action bar with an up button.
 */
package com.ixlenex.ixlenex_catalogue.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.helpers.ScreenSizeHelper;

public class IxlenexActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On smaller screens the requested orientation is left as declared elsewhere.
        if (ScreenSizeHelper.isLarge(this) || ScreenSizeHelper.isXLarge(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Call only after setContentView with a layout containing bx_toolbar; otherwise the action bar
     * is null.
     */
    public Toolbar setupDefaultToolbar() {
        Toolbar toolbar = findViewById(AppResources.id.bx_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        return toolbar;
    }
}
