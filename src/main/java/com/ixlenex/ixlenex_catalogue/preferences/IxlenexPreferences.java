/*
 * Stores typed values in one private SharedPreferences file and emulates indexed lists on top of
 * its flat key space. A list item lives under "collection.index.key" and the list length under
 * "collection.count", so the collection helpers only build keys and forward to the scalar getters
 * and setters. Each setter opens its own editor and calls apply, so writes are not grouped into
 * one transaction.
 */
package com.ixlenex.ixlenex_catalogue.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class IxlenexPreferences {

    /**
     * Every accessor opens this same file, so all keys here share one namespace.
     */
    public static final String SHARED_PREFERENCE_NAME = "ixlenex";
    /** Server scheme and host (e.g. "http://127.0.0.1:8080"); when set it replaces https:// + DOMAIN_NAME. */
    public static final String SERVER_URL = "server_url";
    /**
     * Appended to a collection key to form its length key; collection "scans" keeps its count at
     * "scans.count".
     */
    private static final String COUNT_PREFERENCES_KEY = ".count";

    /**
     * Missing keys read as false; a key holding another type makes the SharedPreferences getter
     * throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String preferenceKey) {
        return getSharedPreferences(context).getBoolean(preferenceKey, false);
    }

    public static boolean getBooleanInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey) {
        // Joins the parts with dots; collection "scans", index 2 and key "seen" read
        // "scans.2.seen".
        return getBoolean(context, collectionKey + "." + itemIndex + "." + preferenceKey);
    }

    public static long getCollectionCount(Context context, String collectionKey) {
        // A collection never written has count 0, so readers return an empty list.
        return getLong(context, collectionKey + COUNT_PREFERENCES_KEY, 0);
    }

    public static float getFloat(Context context, String preferenceKey, float defaultValue) {
        return getSharedPreferences(context).getFloat(preferenceKey, defaultValue);
    }

    public static float getFloatInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey, float defaultValue) {
        return getFloat(context, collectionKey + "." + itemIndex + "." + preferenceKey, defaultValue);
    }

    public static long getLong(Context context, String preferenceKey, long defaultValue) {
        return getSharedPreferences(context).getLong(preferenceKey, defaultValue);
    }

    public static long getLongInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey, long defaultValue) {
        return getLong(context, collectionKey + "." + itemIndex + "." + preferenceKey, defaultValue);
    }

    /**
     * Reads items 0 to count-1 in order. A missing item yields -1 rather than being skipped, so
     * the list length always equals the stored count; count 3 with only items 0 and 2 written
     * gives [v0, -1, v2].
     */
    public static List<Long> getLongsInCollection(Context context, String collectionKey, String preferenceKey) {
        ArrayList<Long> values = new ArrayList<>();
        long count = getCollectionCount(context, collectionKey);
        for (int i = 0; i < count; i++) {
            values.add(getLongInCollection(context, collectionKey, i, preferenceKey, -1));
        }

        return values;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app, and the framework caches the instance per
        // name, so repeated calls are cheap.
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String preferenceKey) {
        // Missing keys read as the empty string rather than null.
        return getSharedPreferences(context).getString(preferenceKey, "");
    }

    public static String getStringInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey) {
        return getString(context, collectionKey + "." + itemIndex + "." + preferenceKey);
    }

    /**
     * apply updates the in-memory map at once and writes the file asynchronously, so an immediate
     * getBoolean already sees the new value.
     */
    public static void setBoolean(Context context, String preferenceKey, boolean value) {
        // Get the editor
        SharedPreferences.Editor prefsEditor = getSharedPreferences(context).edit();

        // Apply the changes to the editor
        prefsEditor.putBoolean(preferenceKey, value);

        // Save the changes to commit the changes
        prefsEditor.apply();
    }

    public static void setBooleanInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey, boolean value) {
        setBoolean(context, collectionKey + "." + itemIndex + "." + preferenceKey, value);
    }

    /**
     * Only this call changes how many items getLongsInCollection reads back; item setters alone do
     * not extend the list.
     */
    public static void setCollectionCount(Context context, String collectionKey, long count) {
        setLong(context, collectionKey + COUNT_PREFERENCES_KEY, count);
    }

    public static void setFloat(Context context, String preferenceKey, float value) {
        // Get the editor
        SharedPreferences.Editor prefsEditor = getSharedPreferences(context).edit();

        // Apply the changes to the editor
        prefsEditor.putFloat(preferenceKey, value);

        // Save the changes to commit the changes
        prefsEditor.apply();
    }

    public static void setFloatInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey, float value) {
        setFloat(context, collectionKey + "." + itemIndex + "." + preferenceKey, value);
    }

    public static void setLong(Context context, String preferenceKey, long value) {
        // Get the editor
        SharedPreferences.Editor prefsEditor = getSharedPreferences(context).edit();

        // Apply the changes to the editor
        prefsEditor.putLong(preferenceKey, value);

        // Save the changes to commit the changes
        prefsEditor.apply();
    }

    public static void setLongInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey, long value) {
        setLong(context, collectionKey + "." + itemIndex + "." + preferenceKey, value);
    }

    /**
     * Writes each item at its index, then the count last. Items beyond the new size from an
     * earlier, longer list stay in the file but fall outside the count: storing [5, 7] over three
     * items leaves item 2 stored while the count becomes 2.
     */
    public static void setLongsInCollection(Context context, String collectionKey, String preferenceKey, List<Long> values) {
        for (int i = 0; i < values.size(); i++) {
            setLongInCollection(context, collectionKey, i, preferenceKey, values.get(i));
        }

        setCollectionCount(context, collectionKey, values.size());
    }

    public static void setString(Context context, String preferenceKey, String value) {
        // Get the editor
        SharedPreferences.Editor prefsEditor = getSharedPreferences(context).edit();

        // Apply the changes to the editor
        prefsEditor.putString(preferenceKey, value);

        // Save the changes to commit the changes
        prefsEditor.apply();
    }

    public static void setStringInCollection(Context context, String collectionKey, int itemIndex, String preferenceKey, String value) {
        setString(context, collectionKey + "." + itemIndex + "." + preferenceKey, value);
    }
}
