// Stand-in for the event store of the transport runtime: events, their metadata and dropped-event
// counts kept in SQLite tables.
package store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import health.DropReason;
import sync.GuardedWork;
import transport.TransportEvent;
import transport.TransportTarget;

public final class EventStore {
    public final StoreConfig config;
    private final SQLiteDatabase database;

    public EventStore(SQLiteDatabase database, StoreConfig config) {
        this.database = database;
        this.config = config;
        // Deleting an event deletes its metadata, so a reused row id never gets stale metadata.
        database.setForeignKeyConstraintsEnabled(true);
        database.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority TEXT NOT NULL, transport_name TEXT NOT NULL, payload TEXT NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (_id INTEGER PRIMARY KEY,"
                + " event_id INTEGER NOT NULL REFERENCES events(_id) ON DELETE CASCADE, name TEXT NOT NULL, value TEXT NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS dropped_events (log_source TEXT NOT NULL, reason TEXT NOT NULL,"
                + " count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Runs the work in one transaction: all of its writes land, or none. */
    public Object runGuarded(GuardedWork work) {
        database.beginTransaction();
        try {
            Object result = work.execute();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /** Stores the event and its metadata for the target; returns the event's row id. */
    public long persist(TransportTarget target, TransportEvent event) {
        ContentValues values = new ContentValues();
        values.put("backend_name", target.backendName);
        values.put("priority", target.priority.name());
        values.put("transport_name", event.name);
        values.put("payload", event.payload);
        long id = database.insertOrThrow("events", null, values);
        for (Map.Entry<String, String> entry : event.metadata.entrySet()) {
            ContentValues row = new ContentValues();
            row.put("event_id", id);
            row.put("name", entry.getKey());
            row.put("value", entry.getValue());
            database.insertOrThrow("event_metadata", null, row);
        }
        return id;
    }

    /** The target's events in storage order, at most limit of them, without their metadata. */
    public ArrayList<StoredEvent> loadEvents(SQLiteDatabase db, TransportTarget target, int limit) {
        ArrayList<StoredEvent> events = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT _id, transport_name, payload FROM events"
                        + " WHERE backend_name = ? AND priority = ? ORDER BY _id LIMIT ?",
                new String[]{target.backendName, target.priority.name(), String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                TransportEvent event = new TransportEvent(cursor.getString(1), cursor.getString(2), Collections.emptyMap());
                events.add(new StoredEvent(cursor.getLong(0), target, event));
            }
        }
        return events;
    }

    /** Adds count to the events dropped for the reason from the log source. */
    public void recordDropped(long count, DropReason reason, String logSource) {
        try (SQLiteStatement update = database.compileStatement(
                "UPDATE dropped_events SET count = count + ? WHERE log_source = ? AND reason = ?")) {
            update.bindLong(1, count);
            update.bindString(2, logSource);
            update.bindString(3, reason.name());
            if (update.executeUpdateDelete() > 0) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("log_source", logSource);
        values.put("reason", reason.name());
        values.put("count", count);
        database.insertOrThrow("dropped_events", null, values);
    }

    /** The stored events' ids as an SQL list, such as "(3,7,9)". */
    public static String toIdList(Iterable<?> events) {
        StringBuilder builder = new StringBuilder("(");
        Iterator<?> iterator = events.iterator();
        while (iterator.hasNext()) {
            builder.append(((StoredEvent) iterator.next()).id);
            if (iterator.hasNext()) {
                builder.append(',');
            }
        }
        return builder.append(')').toString();
    }
}
