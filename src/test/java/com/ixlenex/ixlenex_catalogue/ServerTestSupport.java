package com.ixlenex.ixlenex_catalogue;

import android.app.Application;
import android.os.Looper;

import catalogueserver.CatalogueServer;

import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the catalogue server stand-in for each test and points the app's server setting at it. */
public abstract class ServerTestSupport {
    protected CatalogueServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = CatalogueServer.start();
        app = RuntimeEnvironment.getApplication();
        IxlenexPreferences.setString(app, IxlenexPreferences.SERVER_URL, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
