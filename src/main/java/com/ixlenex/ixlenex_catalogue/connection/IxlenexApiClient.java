/*
 * Sends requests to the catalogue server's /services/ endpoints and turns the JSON answers into
 * notification and scanner result objects. Each public call builds its address with url(), runs
 * the request through execute(), which returns the parsed body, and maps that body to a result.
 * The three searches and both detections share scannerResult(). Search and notification calls pass
 * their exceptions to the caller, while detection catches its own.
 */
package com.ixlenex.ixlenex_catalogue.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.IxlenexApplication;
import com.ixlenex.ixlenex_catalogue.helpers.JsonHelper;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationItemArrayAdapter.NotificationItem;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationItemArrayAdapter.NotificationList;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationItemArrayAdapter.NotificationSubscription;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.LabelValue;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResultItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronous calls to the catalogue server's services; run them on a worker thread. The server is
 * https:// + ConnectionManager.DOMAIN_NAME, or the SERVER_URL setting when it is set.
 */
public class IxlenexApiClient {
    private static final String TAG = "IxlenexApiClient";

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Taken once, when the client is built, from the application's static holder; scannerResult()
     * uses it for the label strings and url() uses it for the server address.
     */
    private final Context context = IxlenexApplication.getAppContext();

    public NotificationList notifications(String deviceId) throws Exception {
        JSONObject json = execute(new Request.Builder().url(url("notifications", "deviceId", deviceId)));
        JSONArray items = json.optJSONArray("notifications");
        List<NotificationItem> notificationItems = new ArrayList<>();
        // The null check sits in the loop condition, so a missing or non-array "notifications"
        // value gives an empty list instead of throwing.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // "read" is read with optBoolean, so a missing or non-boolean value counts as unread
            // (false).
            notificationItems.add(new NotificationItem(JsonHelper.getNonNullString(item, "uuid"),
                    JsonHelper.getNonNullString(item, "title"), JsonHelper.getNonNullString(item, "message"),
                    item.optBoolean("read"), JsonHelper.getNonNullString(item, "url"),
                    JsonHelper.getNonNullString(item, "sentTimeLabel")));
        }
        // The count is read as a long with a default of 0 and then narrowed to int.
        return new NotificationList((int) JsonHelper.getNonNullLong(json, "unreadCount", 0), notificationItems);
    }

    /** False when the server has no such notification for the device. */
    public boolean markRead(String deviceId, String uuid) throws Exception {
        RequestBody form = new FormBody.Builder().add("deviceId", deviceId).add("uuid", uuid).build();
        // execute() returns 4xx error bodies as well, and optBoolean gives false when "success" is
        // missing, so a rejected request also yields false.
        return execute(new Request.Builder().url(url("notifications/read")).post(form)).optBoolean("success");
    }

    public NotificationSubscription subscribe(String deviceId, String token) throws Exception {
        RequestBody form = new FormBody.Builder().add("deviceId", deviceId).add("token", token).build();
        // As with markRead, a 4xx answer without "success" gives a subscription whose success flag
        // is false.
        return new NotificationSubscription(execute(new Request.Builder().url(url("subscription")).post(form)).optBoolean("success"));
    }

    public ScannerResult vinSearch(String vin) throws Exception {
        return scannerResult(execute(new Request.Builder().url(url("vin/search", "vin", vin))));
    }

    public ScannerResult regoSearch(String state, String rego) throws Exception {
        // url() adds the state parameter and the builder appends rego as a second one, giving
        // ...rego/search?state=S&rego=R with both values URL-encoded.
        HttpUrl url = url("rego/search", "state", state).newBuilder().addQueryParameter("rego", rego).build();
        return scannerResult(execute(new Request.Builder().url(url)));
    }

    public ScannerResult barcodeSearch(String barcode) throws Exception {
        return scannerResult(execute(new Request.Builder().url(url("barcode/search", "barcode", barcode))));
    }

    public ScannerResult vinDetection(Bitmap bitmap) {
        return detection("vin/detect", bitmap, null);
    }

    public ScannerResult regoDetection(Bitmap bitmap, String state) {
        return detection("rego/detect", bitmap, state);
    }

    /**
     * Uploads the photo as a JPEG. Any failure is logged and gives an empty result with no
     * message, so the caller shows its own empty text.
     */
    private ScannerResult detection(String path, Bitmap bitmap, String state) {
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The image is compressed into memory as a JPEG at quality 90 of 100, and those bytes
            // become the "image" part.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("image", "photo.jpg", RequestBody.create(jpeg.toByteArray(), MediaType.get("image/jpeg")));
            // Only rego detection passes a state; vin detection passes null, so its form has just
            // the image.
            if (state != null) {
                body.addFormDataPart("state", state);
            }
            return scannerResult(execute(new Request.Builder().url(url(path)).post(body.build())));
        } catch (Exception e) {
            Log.e(TAG, "Detection failed", e);
            return new ScannerResult(new ArrayList<>(), "", "");
        }
    }

    private ScannerResult scannerResult(JSONObject json) throws JSONException {
        JSONArray results = json.optJSONArray("results");
        List<ScannerResultItem> items = new ArrayList<>();
        // As in notifications(), a missing "results" array gives an empty list instead of
        // throwing.
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            List<LabelValue> labels = new ArrayList<>();
            // Each item carries three label/value rows in a fixed order (make, model, variant),
            // with labels taken from the app's string resources, plus the result's url.
            labels.add(new LabelValue(context.getString(AppResources.string.scanner_result_make), JsonHelper.getNonNullString(result, "make")));
            labels.add(new LabelValue(context.getString(AppResources.string.scanner_result_model), JsonHelper.getNonNullString(result, "model")));
            labels.add(new LabelValue(context.getString(AppResources.string.scanner_result_variant), JsonHelper.getNonNullString(result, "variant")));
            items.add(new ScannerResultItem(labels, JsonHelper.getNonNullString(result, "url")));
        }
        // inputText and message come from the top level of the answer, not from the individual
        // results.
        return new ScannerResult(items, JsonHelper.getNonNullString(json, "inputText"), JsonHelper.getNonNullString(json, "message"));
    }

    private HttpUrl url(String servicePath) {
        return HttpUrl.get(ConnectionManager.getServerUrl(context) + "/services/" + servicePath);
    }

    private HttpUrl url(String servicePath, String parameter, String value) {
        // For example, ("vin/search", "vin", "ABC") gives .../services/vin/search?vin=ABC.
        return url(servicePath).newBuilder().addQueryParameter(parameter, value).build();
    }

    /**
     * The server answers client errors (4xx) with a JSON body that says what went wrong, so only
     * server errors and bodies that are not JSON throw.
     */
    private JSONObject execute(Request.Builder request) throws IOException, JSONException {
        // try-with-resources closes the response, and so frees its connection, on return and on
        // either throw.
        try (Response response = client.newCall(request.build()).execute()) {
            // A 404 whose body is JSON is parsed and returned like a 200, while a 503 throws here
            // before the body is read.
            if (response.code() >= 500) {
                throw new IOException("Server error " + response.code());
            }
            // The whole body is read as one string; a body that is not a JSON object, such as an
            // HTML page or a JSON array, makes the constructor throw JSONException.
            return new JSONObject(response.body().string());
        }
    }
}
