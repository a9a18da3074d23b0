/*
 * Checks that DelayedTask.run stores an event decorated by a registered backend and reports null
 * to its ScheduleCallback. For an unknown or throwing backend, it checks that run reports the
 * exception and stores nothing. The schedule helper runs one task synchronously, then reads the
 * target's events back through DispatchTask.apply on the same store.
 */
package ixlenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;
import decorators.DecoratingBackend;
import schedule.EventPriority;
import schedule.ScheduleCallback;
import scheduling.EventScheduler;
import store.EventStore;
import store.StoreConfig;
import store.StoredEvent;
import transport.TransportEvent;
import transport.TransportTarget;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskTest {
    /**
     * An in-memory database, and JUnit makes a new instance per test, so each test starts with an
     * empty store and an empty results list.
     */
    private final EventStore store = new EventStore(SQLiteDatabase.create(null), new StoreConfig(10));
    private final RuntimeException broken = new RuntimeException("broken");
    private final EventScheduler scheduler = new EventScheduler(Map.<String, Backend>of(
            "cct", (DecoratingBackend) event -> event.toBuilder().addMetadata("decorated", "yes").build(),
            "bad", (DecoratingBackend) event -> {
                throw broken;
            }), store);
    private final List<Exception> results = new ArrayList<>();

    @Test
    public void runDecoratesAndStoresTheEventThenReportsNull() {
        List<StoredEvent> stored = schedule("cct");
        // The cast makes asList build a one-element list holding null, rather than take null as
        // the whole varargs array.
        assertEquals(Arrays.asList((Exception) null), results);
        assertEquals(1, stored.size());
        assertEquals("payload", stored.get(0).event.payload);
        assertEquals(Map.of("decorated", "yes"), stored.get(0).event.metadata);
    }

    @Test
    public void runReportsAnUnknownBackendAndAnyFailureToTheCallback() {
        // Order matters here: results[0] belongs to the unknown name and results[1] to the
        // throwing backend.
        assertEquals(0, schedule("missing").size());
        assertEquals(0, schedule("bad").size());
        assertTrue(results.get(0) instanceof IllegalArgumentException);
        assertEquals("Transport backend 'missing' is not registered", results.get(0).getMessage());
        assertSame(broken, results.get(1));
    }

    private List<StoredEvent> schedule(String backendName) {
        TransportTarget target = new TransportTarget(backendName, EventPriority.HIGH);
        new DelayedTask(scheduler, target, (ScheduleCallback) results::add,
                new TransportEvent("log", "payload", Map.of()), 1).run();
        return (List<StoredEvent>) new DispatchTask(store, 0, target).apply(store.getDatabase());
    }
}
