/*
 * Sends GET, DELETE, PUT, POST and PATCH requests to the catalogue server through one shared
 * OkHttp client, downloads files, and reports each result through a ResponseHandler. The request
 * methods pick a DataType and wrap the caller's handler in a DefaultCallback. All but
 * getBinaryFile then pass to a *Common method, which checks connectivity, builds the request with
 * the stored CSRF token header and enqueues it. DefaultCallback reads the body on OkHttp's thread
 * and posts success or failure to the main looper. State shared across calls is the singleton, its
 * persistent cookie jar and the token kept in preferences: getAndSetCsrfTokenFromServer fills the
 * token, and clearAllTokens empties it along with the cookies.
 */
package com.ixlenex.ixlenex_catalogue.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlenex.ixlenex_catalogue.IxlenexApplication;
import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * data connection helper
 */
public class ConnectionManager {
    /**
     * Default host, used by getServerUrl whenever no SERVER_URL setting is stored.
     */
    public static final String DOMAIN_NAME = "www.catalogue.example";

    /**
     * Preferences key for the CSRF token; setCsrfToken writes it and createRequestBuilder reads it
     * for every request.
     */
    private static final String CSRF_TOKEN_PREF_KEY = "connection.csrf";
    private static final String CSRF_TOKEN_HEADER = "X-CSRF-Token";
    /**
     * Slashes on both sides, so relative endpoint paths are given without a leading slash, e.g.
     * "products" rather than "/products".
     */
    private static final String END_POINT_URL_PREFIX = "/services/";

    /**
     * A single client for the process, because the class is a singleton; its cookie jar keeps
     * session cookies between calls.
     */
    private final OkHttpClient client;
    /**
     * Created lazily by instance() and shared by every caller.
     */
    private static ConnectionManager instance;

    /**
     * Tells DefaultCallback how to treat the body. JSON parses it into a JSONObject under key
     * "json". STRING stores the raw text under "text". BINARY streams it into a file and leaves
     * the map empty.
     */
    public enum DataType {
        JSON, STRING, BINARY
    }

    /**
     * Looks at the Wi-Fi network only, unlike hasNetworkConnection, which accepts whichever
     * network is active; false when there is no Wi-Fi info or it is not connected.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Every request of this class starts here. The X-CSRF-Token header is added only when a
     * non-empty token is stored, so requests sent before getAndSetCsrfTokenFromServer succeeds, or
     * after clearAllTokens, go out without it.
     */
    private static Request.Builder createRequestBuilder(Context context) {
        final String csrfToken;
        final Request.Builder requestBuilder = new Request.Builder();
        csrfToken = IxlenexPreferences.getString(context, CSRF_TOKEN_PREF_KEY);
        if (!TextUtils.isEmpty(csrfToken)) {
            requestBuilder.addHeader(CSRF_TOKEN_HEADER, csrfToken);
        }
        return requestBuilder;
    }

    /**
     * Only touched by clearAllTokens; the client is built with persistentCookieJar, so this
     * handler takes no part in requests.
     */
    private final WebviewCookieHandler cookieJar;
    /**
     * The jar the client uses: cookies set by the server are cached in a SetCookieCache and stored
     * through a SharedPrefsCookiePersistor built from the constructor's context.
     */
    private final PersistentCookieJar persistentCookieJar;

    /**
     * Private, so instance() is the only way in, which keeps one client and one cookie jar. The
     * context given here is the one the cookie persistor uses for its preferences.
     */
    private ConnectionManager(Context context) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        cookieJar = new WebviewCookieHandler();

        persistentCookieJar = new PersistentCookieJar(new SetCookieCache(),
            new SharedPrefsCookiePersistor(context));
        clientBuilder.cookieJar(persistentCookieJar);
        client = clientBuilder.build();
    }

    /**
     * Clears the web view's cookies and the client's stored session cookies. Storing "" instead
     * of removing the key is enough, because an empty token is never sent.
     */
    public void clearAllTokens(Context context) {
        cookieJar.removeAll();
        persistentCookieJar.clear();
        setCsrfToken(context, "");
    }

    /**
     * Stores the token that createRequestBuilder reads on each request; storing an empty string
     * stops the header from being sent.
     */
    private static void setCsrfToken(Context context, String token) {
        IxlenexPreferences.setString(context, CSRF_TOKEN_PREF_KEY, token);
    }

    /**
     * A non-static inner class, so creating it needs a ConnectionManager instance. It carries each
     * OkHttp outcome, network error or response, to the ResponseHandler through mainHandler, so
     * handler code runs on the main thread.
     */
    public class DefaultCallback implements Callback {
        private final Context context;
        private final ResponseHandler<Map<String, Object>> handler;
        private final Handler mainHandler;
        private final DataType dataType;
        /**
         * Only read for DataType.BINARY; the three-argument constructor leaves it null.
         */
        private final File destinationFile;

        public DefaultCallback(Context context, ResponseHandler<Map<String, Object>> handler, DataType dataType) {
            this(context, handler, dataType, null);
        }

        public DefaultCallback(Context context, ResponseHandler<Map<String, Object>> handler, DataType dataType, File destinationFile) {
            this.context = context;
            this.handler = handler;
            this.dataType = dataType;
            this.destinationFile = destinationFile;
            // Bound to the main looper taken from the context, so the callback can be built on any
            // thread and still deliver there.
            mainHandler = new Handler(context.getMainLooper());
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.failure(e.getMessage(), -1, new HashMap<String, Object>());
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) {
            // Filled before the status is checked, so failure can still receive the body. For
            // example, a 404 whose body parses as JSON reaches failure with code 404 and the map
            // holding "json".
            final Map<String, Object> responseMap = new HashMap<>();
            Exception error = null;
            try {
                // A body that does not parse as a JSON object, an empty one included, throws
                // JSONException. It is caught below and leaves the map empty.
                if (dataType == DataType.JSON) {
                    responseMap.put("json", new JSONObject(response.body().string()));
                } else if (dataType == DataType.STRING) {
                    responseMap.put("text", response.body().string());
                } else if (dataType == DataType.BINARY) {
                    BufferedSink sink = null;
                    try {
                        // Creates any missing folders so that the sink can open a file in a new
                        // directory.
                        destinationFile.getParentFile().mkdirs();
                        sink = Okio.buffer(Okio.sink(destinationFile));
                        // Copies the body stream into the file in chunks instead of loading it
                        // into memory. This runs for any status, so a non-2xx body is written to
                        // the file too.
                        sink.writeAll(response.body().source());
                    } finally {
                        if (sink != null) {
                            // Closed in finally, so the file handle is released even when writeAll
                            // throws.
                            sink.close();
                        }
                    }
                }
            } catch (JSONException | IOException e) {
                // Kept rather than thrown, so that the response is still closed below and the
                // handler always hears back.
                error = e;
            }
            // Releases the connection; the BINARY branch leaves the body open.
            response.close();
            // If parsing or writing failed, the map lacks its key and the call fails, whatever
            // the HTTP status.
            if (error == null && response.isSuccessful()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Receives the map keyed by DataType, e.g. {"text": body} for STRING or an
                        // empty map for BINARY.
                        handler.success(responseMap);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reason text is fixed, so callers need the code or the map for
                        // details; the code is the HTTP status, or the status of a successful
                        // response whose parsing or writing failed.
                        handler.failure("Error occurred while connecting to server, please try again later"
                                , response.code(), responseMap);
                    }
                });
            }
        }
    }

    /**
     * Accepts any active network type; each request method calls it as a guard before building a
     * request.
     */
    public boolean hasNetworkConnection(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shared by getUrl and the GET endpoint methods. Without a connection, failure runs at once on
     * the calling thread, not posted to the main looper as DefaultCallback results are, with code
     * -1 and an empty map. Otherwise the call is enqueued and this returns straight away.
     */
    private void getUrlCommon(Context context, String url, ResponseHandler<Map<String, Object>> handler, Callback callback) {
        if (!hasNetworkConnection(context)) {
            handler.failure("Could not connect to the Internet, please check your connection settings and try again", -1, new HashMap<String, Object>());
            return;
        }
        final Request.Builder requestBuilder = createRequestBuilder(context);
        final Request request = requestBuilder
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The url is used exactly as given, with no server prefix. The body arrives as text under
     * "text".
     */
    public void getUrl(Context context, String url, ResponseHandler<Map<String, Object>> handler) {
        getUrlCommon(context, url, handler, new DefaultCallback(context, handler, DataType.STRING));
    }

    private void getEndPointCommon(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler, Callback callback) {
        final List<NameValuePair> queryParameters = new ArrayList<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            queryParameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        String queryString = URLEncodedUtils.format(queryParameters, "utf-8");
        getUrlCommon(context, getUrlPrefix(urlPath) + urlPath + "?" + queryString, handler, callback);
    }

    public void getEndPoint(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        getEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.STRING));
    }

    /**
     * JSON variant: the body must parse as a JSON object, or the call fails even on a 2xx status.
     */
    public void getEndPointJson(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        getEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.JSON));
    }

    /**
     * Unlike GET, the parameters travel as a form-encoded body rather than a query string. The
     * put, post and patch Common methods below follow the same steps and differ only in the HTTP
     * method set on the builder.
     */
    private void deleteEndPointCommon(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler, Callback callback) {
        if (!hasNetworkConnection(context)) {
            handler.failure("Could not connect to the Internet, please check your connection settings and try again", -1, new HashMap<String, Object>());
            return;
        }
        final FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        // Built after the body so that the stored token is read at the moment of sending.
        final Request.Builder requestBuilder = createRequestBuilder(context);
        final Request request = requestBuilder
                .url(getUrlPrefix(urlPath) + urlPath)
                .delete(formBodyBuilder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void deleteEndPoint(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        deleteEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.STRING));
    }

    /**
     * JSON variant of deleteEndPoint; the parsed object arrives under "json".
     */
    public void deleteEndPointJson(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        deleteEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.JSON));
    }

    /**
     * Same steps as deleteEndPointCommon, but with PUT and the form body.
     */
    private void putEndPointCommon(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler, Callback callback) {
        if (!hasNetworkConnection(context)) {
            handler.failure("Could not connect to the Internet, please check your connection settings and try again", -1, new HashMap<String, Object>());
            return;
        }
        final FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        final Request.Builder requestBuilder = createRequestBuilder(context);
        final Request request = requestBuilder
                .url(getUrlPrefix(urlPath) + urlPath)
                .put(formBodyBuilder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void putEndPoint(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        putEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.STRING));
    }

    /**
     * JSON variant of putEndPoint; a body that is not JSON turns success into failure.
     */
    public void putEndPointJson(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        putEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.JSON));
    }

    /**
     * Same steps as deleteEndPointCommon, but with POST and the form body.
     */
    private void postEndPointCommon(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler, Callback callback) {
        if (!hasNetworkConnection(context)) {
            handler.failure("Could not connect to the Internet, please check your connection settings and try again", -1, new HashMap<String, Object>());
            return;
        }
        final FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        final Request.Builder requestBuilder = createRequestBuilder(context);
        final Request request = requestBuilder
                .url(getUrlPrefix(urlPath) + urlPath)
                .post(formBodyBuilder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void postEndPoint(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        postEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.STRING));
    }

    /**
     * JSON variant of postEndPoint; the parsed object arrives under "json".
     */
    public void postEndPointJson(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        postEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.JSON));
    }

    /**
     * Same steps as deleteEndPointCommon, but with PATCH and the form body.
     */
    private void patchEndPointCommon(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler, Callback callback) {
        if (!hasNetworkConnection(context)) {
            handler.failure("Could not connect to the Internet, please check your connection settings and try again", -1, new HashMap<String, Object>());
            return;
        }
        final FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        final Request.Builder requestBuilder = createRequestBuilder(context);
        final Request request = requestBuilder
                .url(getUrlPrefix(urlPath) + urlPath)
                .patch(formBodyBuilder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void patchEndPoint(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        patchEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.STRING));
    }

    /**
     * JSON variant of patchEndPoint; the parsed object arrives under "json".
     */
    public void patchEndPointJson(Context context, String urlPath, Map<String, String> parameters, ResponseHandler<Map<String, Object>> handler) {
        patchEndPointCommon(context, urlPath, parameters, handler, new DefaultCallback(context, handler, DataType.JSON));
    }

    /**
     * The urlPath here is a full URL and does not pass through getUrlPrefix. Success gets an empty
     * map, so callers read destinationFile itself. On failure, whether from the status or from
     * writing, the file may be partly written.
     */
    public void getBinaryFile(Context context, final String urlPath, final File destinationFile, ResponseHandler<Map<String, Object>> handler) {
        if (!hasNetworkConnection(context)) {
            handler.failure("Could not connect to the Internet, please check your connection settings and try again", -1, new HashMap<String, Object>());
            return;
        }
        final Request.Builder requestBuilder = createRequestBuilder(context);
        final Request request = requestBuilder
                .url(urlPath)
                .get()
                .build();
        client.newCall(request).enqueue(new DefaultCallback(context, handler, DataType.BINARY, destinationFile));
    }

    private String getUrlPrefix(String urlPath) {
        StringBuilder path = new StringBuilder();
        path.append(getServerUrl(IxlenexApplication.getAppContext()));
        if (!urlPath.startsWith("/")) {
            path.append(END_POINT_URL_PREFIX);
        }
        return path.toString();
    }

    /** "https://" + DOMAIN_NAME, or the SERVER_URL setting when it is set. */
    static String getServerUrl(Context context) {
        String serverUrl = IxlenexPreferences.getString(context, IxlenexPreferences.SERVER_URL);
        return TextUtils.isEmpty(serverUrl) ? "https://" + DOMAIN_NAME : serverUrl;
    }

    /**
     * Fetches the token as plain text with a GET to services/session/token and stores it, so later
     * requests carry it in X-CSRF-Token. On failure the stored token stays as it was, and the
     * handler gets the reason, the code and a null result.
     */
    public void getAndSetCsrfTokenFromServer(Context context, final ResponseHandler<Void> handler) {
        instance(context).getEndPoint(context, "session/token", new HashMap<String, String>(), new ResponseHandler<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> result) {
                // The whole response body is taken as the token, as it stands.
                String token = (String) result.get("text");
                setCsrfToken(context, token);
                handler.success(null);
            }

            @Override
            public void failure(String reason, int code, Map<String, Object> result) {
                handler.failure(reason, code, null);
            }
        });
    }

    /**
     * Synchronized, so two threads calling at once cannot build two clients; contexts passed after
     * the first call are not used.
     */
    public static synchronized ConnectionManager instance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context);
        }
        return instance;
    }

    /**
     * While the image at filePath loads, shows the progress bar and hides the image. When loading
     * completes, fails or is cancelled, it hides the progress bar and shows the ImageView again.
     */
    public static void loadImage(final ImageView imageView, final ProgressBar progress, String filePath) {
    	ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance

        imageLoader.displayImage(filePath, new ImageViewAware(imageView), new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String filePath, View view) {
                progress.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingComplete(String filePath, View view, Bitmap bitmap) {
                progress.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String filePath, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingStarted(String filePath, View view) {
                progress.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        });
    }
}
