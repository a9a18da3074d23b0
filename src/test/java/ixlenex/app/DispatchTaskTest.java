/*
 * Exercises DispatchTask in each role these tests build it for: producing a component from a
 * container (an app attribute as a VersionEntry, or a ComponentSpec's instance inside a trace
 * section), removing a request key, passing a provider to two ReadyHandlers, handing an Intent to
 * an IntentFinisher, loading a target's stored events, and deleting events or recording dropped
 * counts through an UploadCoordinator. Each test builds the task from its own mix of arguments and
 * int and calls only the one method that mix is used with. The store helper gives every test a
 * fresh in-memory database with the batch size it names.
 */
package ixlenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.IntentFinisher;
import com.google.firebase.messaging.RequestDeduplicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import attributes.AttributeSource;
import callbacks.ReadyHandler;
import callbacks.ValueProvider;
import components.ComponentContainer;
import components.ComponentSpec;
import schedule.EventPriority;
import store.EventStore;
import store.StoreConfig;
import store.StoredEvent;
import tasks.Pending;
import transport.TransportEvent;
import transport.TransportTarget;
import upload.UploadCoordinator;
import versions.VersionEntry;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    private final TransportTarget target = new TransportTarget("cct", EventPriority.DEFAULT);

    @Test
    public void createReportsTheAttributeItsSourcePicks() {
        Context context = RuntimeEnvironment.getApplication();
        // These settings supply the expected values below: target SDK 30, min SDK 23, the watch
        // feature, and an installer name containing a space and a slash.
        context.getApplicationInfo().targetSdkVersion = 30;
        context.getApplicationInfo().minSdkVersion = 23;
        PackageManager packageManager = context.getPackageManager();
        shadowOf(packageManager).setSystemFeature("android.hardware.type.watch", true);
        packageManager.setInstallerPackageName(context.getPackageName(), "my store/2");
        ComponentContainer container = new ComponentContainer(Map.of(Context.class, context));
        // Kinds and values pair up by index: the source built with 20 must report "30", 21 "23",
        // 22 "watch", and 7 the installer name with its space and slash turned into underscores.
        int[] kinds = {20, 21, 22, 7};
        String[] values = {"30", "23", "watch", "my_store_2"};
        for (int i = 0; i < kinds.length; i++) {
            VersionEntry entry = (VersionEntry) new DispatchTask("app", 1, new AttributeSource(kinds[i])).create(container);
            assertEquals("app", entry.name);
            assertEquals(values[i], entry.version);
        }
    }

    @Test
    public void createRunsTheFactoryInsideATraceSection() {
        Object instance = new Object();
        List<String> open = new ArrayList<>();
        ComponentSpec spec = new ComponentSpec(container -> {
            // Records the trace sections open while the factory runs, so the test can see that
            // create wraps it in one section named after the task.
            open.addAll(ShadowTrace.getCurrentSections());
            return instance;
        });
        assertSame(instance, new DispatchTask("fire-core", 2, spec).create(new ComponentContainer(Map.of())));
        assertEquals(List.of("fire-core"), open);
        // No section is left open once create returns.
        assertEquals(0, ShadowTrace.getCurrentSections().size());
    }

    @Test
    public void thenDropsTheRequestKeyAndPassesTheTaskOn() {
        RequestDeduplicator requests = new RequestDeduplicator();
        Pending task = new Pending();
        requests.getTokenRequests.put("token", task);
        requests.getTokenRequests.put("other", new Pending());
        assertSame(task, new DispatchTask(requests, 0, "token").then(task));
        // Only the named key is removed and the other pending request stays; then returns the same
        // task it was given.
        assertEquals(List.of("other"), new ArrayList<>(requests.getTokenRequests.keySet()));
    }

    @Test
    public void handleGivesTheProviderToBothHandlersInOrder() {
        List<String> calls = new ArrayList<>();
        ValueProvider provider = new ValueProvider() { };
        // Each handler records its name and whether it got the very same provider, so the list
        // proves both call order and identity.
        ReadyHandler first = p -> calls.add("first " + (p == provider));
        ReadyHandler second = p -> calls.add("second " + (p == provider));
        new DispatchTask(first, 0, second).handle(provider);
        assertEquals(List.of("first true", "second true"), calls);
    }

    @Test
    public void onCompleteHandsTheIntentOn() {
        List<Intent> handed = new ArrayList<>();
        Intent intent = new Intent("com.example.MESSAGE");
        new DispatchTask((IntentFinisher) handed::add, 1, intent).onComplete(new Pending());
        assertEquals(List.of(intent), handed);
    }

    @Test
    public void applyLoadsTheTargetPriorityFirstUpToTheBatchSizeWithMetadata() {
        // Batch size 3 caps the load below the five events stored for cct.
        EventStore store = store(3);
        store.persist(target.withPriority(EventPriority.LOW), event("low1", Map.of()));
        long first = store.persist(target, event("default1", Map.of("k", "v", "n", "1")));
        store.persist(target.withPriority(EventPriority.HIGH), event("high", Map.of()));
        store.persist(target, event("default2", Map.of()));
        store.persist(target.withPriority(EventPriority.LOW), event("low2", Map.of()));
        store.persist(new TransportTarget("other", EventPriority.DEFAULT), event("elsewhere", Map.of()));
        List<StoredEvent> events = load(store);
        List<String> payloads = new ArrayList<>();
        for (StoredEvent stored : events) {
            payloads.add(stored.event.payload);
        }
        // The expected batch holds both DEFAULT events in insertion order, then low1; the HIGH
        // event, low2 and the event for the other backend are absent.
        assertEquals(List.of("default1", "default2", "low1"), payloads);
        // The loaded id is the one persist returned.
        assertEquals(first, events.get(0).id);
        assertEquals(Map.of("k", "v", "n", "1"), events.get(0).event.metadata);
        // An event stored with no metadata loads with an empty map.
        assertEquals(Map.of(), events.get(1).event.metadata);
    }

    @Test
    public void executeDeletesTheGivenEventsAndRunsNoStatementForNone() {
        EventStore store = store(10);
        for (String payload : new String[]{"a", "b", "c"}) {
            store.persist(target, event(payload, Map.of()));
        }
        // The same store serves as both coordinator arguments here; the next test gives the second
        // argument a separate store to hold dropped counts.
        UploadCoordinator coordinator = new UploadCoordinator(store, store);
        assertNull(new DispatchTask(coordinator, 7, load(store).subList(0, 2)).execute());
        List<StoredEvent> left = load(store);
        assertEquals(1, left.size());
        assertEquals("c", left.get(0).event.payload);
        // With the database closed any statement would fail, so a null result for an empty list
        // shows nothing is run.
        store.getDatabase().close();
        assertNull(new DispatchTask(coordinator, 7, List.of()).execute());
    }

    @Test
    public void executeRecordsEachDroppedCountAsInvalidPayload() {
        EventStore metrics = store(10);
        HashMap<String, Integer> dropped = new HashMap<>(Map.of("log-a", 2, "log-b", 5));
        new DispatchTask(new UploadCoordinator(store(10), metrics), 3, dropped).execute();
        List<String> rows = new ArrayList<>();
        // ORDER BY fixes the row order, which the HashMap of counts does not.
        try (Cursor cursor = metrics.getDatabase().rawQuery(
                "SELECT log_source, reason, count FROM dropped_events ORDER BY log_source", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getLong(2));
            }
        }
        assertEquals(List.of("log-a INVALID_PAYLOD 2", "log-b INVALID_PAYLOD 5"), rows);
    }

    private List<StoredEvent> load(EventStore store) {
        // apply returns Object, hence the cast; a DispatchTask built from a store, 0 and a target
        // loads that target's events.
        return (List<StoredEvent>) new DispatchTask(store, 0, target).apply(store.getDatabase());
    }

    private static EventStore store(int batchSize) {
        return new EventStore(SQLiteDatabase.create(null), new StoreConfig(batchSize));
    }

    private static TransportEvent event(String payload, Map<String, String> metadata) {
        return new TransportEvent("log", payload, metadata);
    }
}
