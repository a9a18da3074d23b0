/*
 * Runs the app as a single JUnit method under Robolectric, so nothing is asserted and everything
 * is either printed or written to a file. The steps run in a fixed order: start the server, store
 * its URL in the preferences, build the activity, and finally read its views. This order lets the
 * activity see the local server from its very first step. collectTexts walks the drawer's view
 * tree to gather its labels, and a finally block stops the server whatever happens in between.
 */
package com.ixlenex.ixlenex_catalogue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import catalogueserver.CatalogueServer;

import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test): Robolectric is the Android host here. Starts the catalogue server
 * stand-in, points the app's server setting at it, launches MainActivity with the launcher intent,
 * prints what the main screen shows and saves a screenshot to target/main-screen.png.
 * Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        CatalogueServer server = CatalogueServer.start();
        try {
            // The URL has to be stored before the activity is built, because setup() below already
            // runs onCreate and anything it reads from this setting must see the local server.
            IxlenexPreferences.setString(RuntimeEnvironment.getApplication(), IxlenexPreferences.SERVER_URL, server.baseUrl());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so the views looked up below exist and are laid out.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
            MainActivity activity = controller.get();
            Toolbar toolbar = activity.findViewById(AppResources.id.bx_toolbar);
            System.out.println("Server: " + server.baseUrl());
            System.out.println("Toolbar title: " + toolbar.getTitle());
            StringBuilder items = new StringBuilder();
            collectTexts(activity.findViewById(AppResources.id.left_drawer), items);
            System.out.println("Drawer items: " + items);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame);
            System.out.println("Fragment shown: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
            // peek leaves the intent queued. A null result means no activity was started on top of
            // MainActivity during setup.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("Started on top: " + next.getComponent().getShortClassName());
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which depends on the
            // w360dp-h640dp-xhdpi qualifier on the class. The draw that follows depends on the
            // class's NATIVE graphics mode to produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            // mkdirs creates target/ when it is missing and its result is ignored. If the folder
            // still can't be made, the FileOutputStream constructor throws instead.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Runs even when a view lookup or the file write throws, so the server never outlives
            // the run.
            server.stop();
        }
    }

    /**
     * Depth-first: a TextView with non-empty text is appended, comma-separated after the first,
     * and its subtree is not entered. An empty TextView matches neither branch and adds nothing.
     * For example, labels "A", "", "B" give "A, B".
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : ", ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
