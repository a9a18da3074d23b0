/*
 * Reads typed values from a JSONObject without throwing, so a missing key or a value the org.json
 * getter cannot convert yields the fallback instead.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static double getNonNullDouble(JSONObject json, String key, double defaultValue) {
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    /**
     * The fallback here is always the empty string, so a caller cannot tell a missing key from an
     * empty value.
     */
    public static String getNonNullString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
        }
        return "";
    }

    public static long getNonNullLong(JSONObject json, String key, long defaultValue) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }
}
