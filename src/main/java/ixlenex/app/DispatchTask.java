/*
 * One object type serves several callback interfaces, and the interface method that is invoked
 * picks the behaviour; first and second hold the arguments that branch casts. The behaviours are
 * finishing a messaging task or intent, building a version attribute entry, timing a component
 * factory in a trace section, forwarding scanned VIN text, removing a pending token request,
 * fanning a provider out to two handlers, loading a batch of stored events with their metadata,
 * and deleting events or recording drop counts. The constructor must pair kind with arguments of
 * the types the chosen branch casts to.
 */
package ixlenex.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;

import com.ixlenex.ixlenex_catalogue.notification.IxlenexMessagingService;
import com.ixlenex.ixlenex_catalogue.views.scanner.ScannerLivePreviewActivity;
import com.ixlenex.ixlenex_catalogue.vision.BarcodeScanningProcessor;
import com.ixlenex.ixlenex_catalogue.vision.VinFilter;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.IntentFinisher;
import com.google.firebase.messaging.RequestDeduplicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import attributes.AttributeSource;
import callbacks.ReadyHandler;
import callbacks.ValueProvider;
import components.ComponentContainer;
import components.ComponentSpec;
import components.InstanceFactory;
import health.DropReason;
import schedule.EventPriority;
import store.DbFunction;
import store.EventStore;
import store.MetadataEntry;
import store.StoreConfig;
import store.StoredEvent;
import sync.GuardedWork;
import tasks.CompletionListener;
import tasks.Pending;
import tasks.ResultContinuation;
import transport.EventBuilder;
import transport.TransportTarget;
import upload.UploadCoordinator;
import versions.VersionEntry;

// One callback class for several uses; kind selects which behaviour runs.
public final class DispatchTask implements ResultContinuation, InstanceFactory, BarcodeScanningProcessor.OnValidText, CompletionListener, ReadyHandler, GuardedWork, DbFunction {

    /**
     * Only onComplete (0 or other), create (1 or other) and execute (7 or other) read kind; the
     * other interface methods ignore it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onComplete(Pending task) {
        switch (kind) {
            case 0 -> IxlenexMessagingService.onTaskComplete((IxlenexMessagingService) first, (Context) second, task);
            default -> ((IntentFinisher) first).finishTask((Intent) second);
        }
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (kind) {
            case 1 -> {
                Context context = container.get(Context.class);
                String packageName = (String) first;
                AttributeSource source = (AttributeSource) second;
                String value;
                // source.kind picks the attribute: 20 gives the target SDK, 21 the minimum SDK, 22
                // a device form factor, and any other value the installer package name.
                switch (source.kind) {
                    case 20: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // A missing ApplicationInfo yields an empty string, never null.
                        value = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;
                    }
                    case 21: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // minSdkVersion is read only on API level 24 (N) or higher; lower levels
                        // get an empty string.
                        value = applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(applicationInfo.minSdkVersion) : "";
                        break;
                    }
                    case 22:
                        // Checks run in a fixed order (tv, watch, auto from API 23, embedded from
                        // API 26) and the first match wins; a device reporting both television and
                        // watch yields "tv", and no match yields "".
                        value = context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
                        break;
                    default: {
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        // A null installer name gives an empty string; otherwise the name goes
                        // through FirebaseCommonRegistrar.safeValue.
                        value = installerPackageName != null ? FirebaseCommonRegistrar.safeValue(installerPackageName) : "";
                        break;
                    }
                }
                return new VersionEntry(packageName, value);
            }
            default -> {
                String sectionName = (String) first;
                ComponentSpec spec = (ComponentSpec) second;
                try {
                    // The finally block ends the section even if the factory throws, so
                    // beginSection and endSection stay paired.
                    Trace.beginSection(sectionName);
                    return spec.factory.create(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    @Override
    public final void onValidText(String string) {
        VinFilter vinFilter = (VinFilter) second;
        ScannerLivePreviewActivity.onVinTextFiltered((ScannerLivePreviewActivity) first, vinFilter, string);
    }

    @Override
    public final Object then(Pending task) {
        final var requests = (RequestDeduplicator) first;
        final var key = (String) second;
        // The removal is done while holding the deduplicator's lock. The same task is returned
        // unchanged, so the continuation passes the original result through.
        synchronized (requests) {
            requests.getTokenRequests.remove(key);
            return task;
        }
    }

    @Override
    public final void handle(ValueProvider provider) {
        ((ReadyHandler) first).handle(provider);
        ((ReadyHandler) second).handle(provider);
    }

    /**
     * Loads up to batchSize events for the target's own priority, then tops up from the other
     * priorities in enum order, then attaches their event_metadata rows.
     */
    @Override
    public final Object apply(Object database) {
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) database;
        EventStore eventStore = (EventStore) first;
        StoreConfig config = eventStore.config;
        int limit = config.batchSize;
        TransportTarget target = (TransportTarget) second;
        ArrayList events = eventStore.loadEvents(sqLiteDatabase, target, limit);
        for (EventPriority priority : EventPriority.values()) {
            if (priority != target.priority) {
                int size = events.size();
                // With batchSize 50 and 30 events loaded, 20 more are requested at the next
                // priority; once remaining reaches 0 the loop stops.
                int remaining = config.batchSize - size;
                if (remaining <= 0) {
                    break;
                }
                events.addAll(eventStore.loadEvents(sqLiteDatabase, target.withPriority(priority), remaining));
            }
        }
        HashMap metadataByEventId = new HashMap();
        // The ids are joined as plain numbers, so three events give "event_id IN (3,7,9)".
        StringBuilder whereClause = new StringBuilder("event_id IN (");
        for (int index = 0; index < events.size(); index++) {
            whereClause.append(((StoredEvent) events.get(index)).id);
            if (index < events.size() - 1) {
                whereClause.append(',');
            }
        }
        whereClause.append(')');
        Cursor cursor = sqLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, whereClause.toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Metadata rows are grouped into one set per event id, keyed by the boxed id.
                long id = cursor.getLong(0);
                Set metadata = (Set) metadataByEventId.get(id);
                if (metadata == null) {
                    HashSet newMetadata = new HashSet();
                    metadataByEventId.put(id, newMetadata);
                    metadata = newMetadata;
                }
                metadata.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // The cursor is closed in finally, even when reading a row throws.
            cursor.close();
        }
        // Each event that has metadata is replaced in place with a rebuilt event carrying the same
        // id and context. Events without metadata are left as loaded, and list order is kept.
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            StoredEvent stored = (StoredEvent) iterator.next();
            if (metadataByEventId.containsKey(stored.id)) {
                EventBuilder builder = stored.event.toBuilder();
                for (MetadataEntry entry : (Set<MetadataEntry>) metadataByEventId.get(stored.id)) {
                    builder.addMetadata(entry.name, entry.value);
                }
                iterator.set(new StoredEvent(stored.id, stored.context, builder.build()));
            }
        }
        return events;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 7 -> {
                EventStore eventStore = ((UploadCoordinator) first).eventStore;
                Iterable eventIds = (Iterable) second;
                // An empty id collection returns before any SQL runs. The Iterable is iterated
                // again by toIdList, so it must allow more than one pass.
                if (!eventIds.iterator().hasNext()) {
                    return null;
                }
                String deleteSql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(eventIds);
                eventStore.getDatabase().compileStatement(deleteSql).execute();
                return null;
            }
            default -> {
                UploadCoordinator coordinator = (UploadCoordinator) first;
                HashMap droppedCounts = (HashMap) second;
                for (Map.Entry entry : (Set<Map.Entry>) droppedCounts.entrySet()) {
                    // Each map value must be an Integer, keyed by a String name; it is widened to
                    // long for recordDropped.
                    long count = ((Integer) entry.getValue()).intValue();
                    coordinator.metricsStore.recordDropped(count, DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
            }
        }
    }
}
