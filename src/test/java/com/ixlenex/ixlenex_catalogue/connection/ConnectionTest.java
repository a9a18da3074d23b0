/*
 * Robolectric tests of ConnectionManager, WebviewCookieHandler, SerializableHttpCookie and
 * IxlenexApiClient against the local catalogue server. ConnectionManager answers through a
 * ResponseHandler: call() wraps each request in an Answer and polls until the handler has run, so
 * results are read only afterwards. newConnectionManager drops the cached singleton by reflection,
 * which gives each test a fresh client. Tests also use it mid-test to imitate a restart, showing
 * what a new client picks up from stored preferences and cookies. IxlenexApiClient returns its
 * results directly, so those tests check them without polling.
 */
package com.ixlenex.ixlenex_catalogue.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlenex.ixlenex_catalogue.ServerTestSupport;
import com.ixlenex.ixlenex_catalogue.AppResources;
import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;
import com.ixlenex.ixlenex_catalogue.views.notification.NotificationItemArrayAdapter.NotificationList;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.LabelValue;
import com.ixlenex.ixlenex_catalogue.views.scanner.ResultArrayAdapter.ScannerResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import startup.StartupInitializer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest extends ServerTestSupport {
    private static final String DEVICE = "device-0001";
    private static final String UNREAD_UUID = "5d1c6a0e-8f2b-4a7d-b0c4-19e3f6a2d801";
    private static final String TOKEN = "c5f0d2a4-7b1e-4f39-9d6a-2e8b3c71a905";


    /** Records one answer of a ConnectionManager call. */
    private static class Answer<T> implements ResponseHandler<T> {
        boolean done;
        boolean success;
        int code;
        T result;

        @Override
        public void success(T result) {
            this.result = result;
            done = success = true;
        }

        @Override
        public void failure(String reason, int code, T result) {
            this.code = code;
            this.result = result;
            done = true;
        }
    }

    /**
     * Starts one asynchronous request with the given Answer as its handler.
     */
    private interface Call<T> {
        void run(Answer<T> answer);
    }

    /** Runs the call and idles the main looper until its answer is posted there. */
    private static <T> Answer<T> call(Call<T> call) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        call.run(answer);
        // Fails through await's ten-second limit if neither success nor failure is ever called.
        await(() -> answer.done);
        return answer;
    }

    /**
     * Reads the arguments as name, value pairs, and a repeated name keeps its last value. For
     * example, ("a","1","b","2") gives {a=1, b=2}. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * JSON answers put the parsed body under "json", while plain answers use "text".
     */
    private static JSONObject json(Answer<Map<String, Object>> answer) {
        return (JSONObject) answer.result.get("json");
    }

    /** As after an app restart: the next instance(...) builds a new client on the same preferences. */
    private static ConnectionManager newConnectionManager(Context app) throws Exception {
        // setAccessible lets the static field be cleared whatever its access. With it null,
        // instance(app) must build a new client.
        Field instance = ConnectionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ConnectionManager.instance(app);
    }

    /**
     * Subscribes a second, fixed device. Whether it succeeds or gets 403 shows whether the server
     * required a CSRF token for this client's session.
     */
    private Answer<Map<String, Object>> subscribe(ConnectionManager connection) throws InterruptedException {
        return call(h -> connection.postEndPointJson(app, "subscription", params("deviceId", "device-0002", "token", "t2"), h));
    }

    @Before
    public void setUp() throws Exception {
        newConnectionManager(app);
    }

    @Test
    public void getRequestsSendQueryParametersAndReturnJsonOrText() throws Exception {
        ConnectionManager connection = ConnectionManager.instance(app);
        Answer<Map<String, Object>> list = call(h -> connection.getEndPointJson(app, "notifications", params("deviceId", DEVICE), h));
        // The server reports 2 unread notifications for DEVICE.
        assertEquals(2, json(list).getInt("unreadCount"));
        Answer<Map<String, Object>> token = call(h -> connection.getEndPoint(app, "session/token", params(), h));
        // session/token answers plain text, so it comes back under "text" rather than "json".
        assertEquals(TOKEN, token.result.get("text"));
        // getUrl takes a full URL instead of an endpoint name.
        Answer<Map<String, Object>> page = call(h -> connection.getUrl(app, server.baseUrl() + "/store/app", h));
        assertTrue(((String) page.result.get("text")).contains("<span>1.0</span>"));
    }

    @Test
    public void postPutPatchDeleteSendFormBodies() throws Exception {
        ConnectionManager connection = ConnectionManager.instance(app);
        JSONObject subscriptions = server.data.getJSONObject("subscriptions");
        // The space and ampersand must be form-encoded, since the server has to read back "d 2"
        // and "a&b" intact.
        assertTrue(json(call(h -> connection.postEndPointJson(app, "subscription", params("deviceId", "d 2", "token", "a&b"), h))).getBoolean("success"));
        assertEquals("a&b", subscriptions.getString("d 2"));
        // The explicit type argument is needed because the unused answer leaves nothing else to
        // fix T.
        ConnectionTest.<Map<String, Object>>call(h -> connection.patchEndPointJson(app, "subscription", params("deviceId", "d 2", "token", "c"), h));
        assertEquals("c", subscriptions.getString("d 2"));
        // putEndPoint takes a path beginning with /services rather than an endpoint name, and it
        // returns text, not parsed JSON.
        Answer<Map<String, Object>> put = call(h -> connection.putEndPoint(app, "/services/subscription", params("deviceId", "d 2", "token", "e"), h));
        assertTrue(put.success && ((String) put.result.get("text")).contains("\"token\":\"e\""));
        ConnectionTest.<Map<String, Object>>call(h -> connection.deleteEndPointJson(app, "subscription", params("deviceId", "d 2"), h));
        assertFalse(subscriptions.has("d 2"));
    }

    @Test
    public void errorStatusAndOfflineGoToFailure() throws Exception {
        ConnectionManager connection = ConnectionManager.instance(app);
        // An unsubscribed device gets a 404, and the JSON error body is still parsed into the
        // failure result.
        Answer<Map<String, Object>> missing = call(h -> connection.patchEndPointJson(app, "subscription", params("deviceId", "nobody", "token", "t"), h));
        assertFalse(missing.success);
        assertEquals(404, missing.code);
        assertEquals("Device nobody is not subscribed", json(missing).getString("message"));

        // With no active network the failure is reported at once on the calling thread. That is
        // why there is no await and done is already true, with code -1 and an empty result.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Answer<Map<String, Object>> offline = new Answer<>();
        connection.getEndPointJson(app, "notifications", params("deviceId", DEVICE), offline);
        assertTrue(offline.done && !offline.success);
        assertEquals(-1, offline.code);
        assertTrue(offline.result.isEmpty());
    }

    @Test
    public void csrfTokenIsStoredSentAndCleared() throws Exception {
        ConnectionManager connection = ConnectionManager.instance(app);
        // Answer<Void> is typed explicitly, since this handler carries no result.
        assertTrue(call((Answer<Void> h) -> connection.getAndSetCsrfTokenFromServer(app, h)).success);
        // The token is stored in the "connection.csrf" preference.
        assertEquals(TOKEN, IxlenexPreferences.getString(app, "connection.csrf"));
        // The session cookie now makes the server ask for the token on changes.
        assertTrue(subscribe(connection).success);
        // Clearing also drops the session cookie, so neither this client nor a new one sends it.
        connection.clearAllTokens(app);
        assertTrue(subscribe(connection).success);
        assertTrue(subscribe(newConnectionManager(app)).success);
    }

    @Test
    public void sessionCookieIsKeptAndResentByANewClient() throws Exception {
        // Without a session no token is needed; with the session cookie resent it is.
        assertTrue(subscribe(ConnectionManager.instance(app)).success);
        // Fetching the token gives this client a session cookie.
        call((Answer<Void> h) -> ConnectionManager.instance(app).getAndSetCsrfTokenFromServer(app, h));
        // The stored token is emptied while the cookie remains, so the new client resends the
        // cookie without a token and the server answers 403.
        IxlenexPreferences.setString(app, "connection.csrf", "");
        assertEquals(403, subscribe(newConnectionManager(app)).code);
    }

    @Test
    public void webviewCookieHandlerSharesCookiesWithTheWebView() throws Exception {
        // Used as OkHttp's cookie jar, the handler writes the SESSION cookie into the WebView
        // CookieManager. With it present the change gets 403; after removeAll the same request
        // passes with 200.
        WebviewCookieHandler handler = new WebviewCookieHandler();
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(handler).build();
        Request change = new Request.Builder().url(server.baseUrl() + "/services/subscription")
                .post(new FormBody.Builder().add("deviceId", "d").add("token", "t").build()).build();
        client.newCall(new Request.Builder().url(server.baseUrl() + "/services/session/token").build()).execute().close();
        assertTrue(CookieManager.getInstance().getCookie(server.baseUrl()).contains("SESSION="));
        assertEquals(403, client.newCall(change).execute().code());
        handler.removeAll();
        assertEquals(200, client.newCall(change).execute().code());
    }

    @Test
    public void serializableHttpCookieKeepsEveryField() throws Exception {
        // Each settable field gets a non-default value, so any field lost in serialisation shows
        // up as a mismatch.
        HttpCookie cookie = new HttpCookie("SESSION", "abc");
        cookie.setComment("c");
        cookie.setCommentURL("http://c.example/");
        cookie.setDomain(".catalogue.example");
        cookie.setMaxAge(60);
        cookie.setPath("/services");
        cookie.setPortlist("80,443");
        cookie.setVersion(1);
        cookie.setSecure(true);
        cookie.setDiscard(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new SerializableHttpCookie(cookie));
        HttpCookie copy = ((SerializableHttpCookie) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).getCookie();
        // getMaxAge returns a long, hence 60L; getVersion returns an int.
        assertEquals(Arrays.asList("SESSION", "abc", "c", "http://c.example/", ".catalogue.example", 60L, "/services", "80,443", 1, true, true),
                Arrays.asList(copy.getName(), copy.getValue(), copy.getComment(), copy.getCommentURL(), copy.getDomain(), copy.getMaxAge(),
                        copy.getPath(), copy.getPortlist(), copy.getVersion(), copy.getSecure(), copy.getDiscard()));
    }

    @Test
    public void binaryFileIsStreamedToDiskAndImageIsShownAfterLoading() throws Exception {
        String url = server.baseUrl() + "/services/images/pad.png";
        File file = new File(app.getCacheDir(), "new/folder/pad.png");
        // The file's folders new/folder don't exist beforehand. Reading a width of 24 with ImageIO
        // shows the bytes written form a valid PNG.
        assertTrue(ConnectionTest.<Map<String, Object>>call(h -> ConnectionManager.instance(app).getBinaryFile(app, url, file, h)).success);
        assertEquals(24, ImageIO.read(file).getWidth());

        // loadImage goes through the universal image loader, which has to be initialised before
        // its first use.
        StartupInitializer.initialize(app);
        ImageView image = new ImageView(app);
        ProgressBar progress = new ProgressBar(app);
        // While loading, the progress bar is visible and the image hidden; once loading ends, the
        // image is shown.
        ConnectionManager.loadImage(image, progress, url);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        await(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The height of 16 is read from the decoded bitmap actually set on the view.
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void apiClientListsAndMarksNotifications() throws Exception {
        IxlenexApiClient client = new IxlenexApiClient();
        NotificationList list = client.notifications(DEVICE);
        assertEquals(2, list.unreadCount);
        assertEquals("New pads in the catalogue", list.notificationItems.get(0).title);
        // Marking UNREAD_UUID read takes unreadCount from 2 to 1, and the first item is now read.
        // An unknown uuid returns false, and an unknown device gives an empty list rather than an
        // error.
        assertTrue(client.markRead(DEVICE, UNREAD_UUID));
        list = client.notifications(DEVICE);
        assertEquals(1, list.unreadCount);
        assertTrue(list.notificationItems.get(0).isRead);
        assertFalse(client.markRead(DEVICE, "no-such-uuid"));
        assertTrue(client.notifications("no-such-device").notificationItems.isEmpty());
    }

    @Test
    public void apiClientSubscribes() throws Exception {
        IxlenexApiClient client = new IxlenexApiClient();
        assertTrue(client.subscribe("device-0009", "push-9").success);
        assertEquals("push-9", server.data.getJSONObject("subscriptions").getString("device-0009"));
        // The server refuses an empty token, and the client reports that as success being false.
        assertFalse(client.subscribe("device-0010", "").success);
    }

    /**
     * Only the first result is checked. Label rows 0 and 2 must be make and variant, with labels
     * taken from the app's strings; row 1 is not checked.
     */
    private void assertResult(ScannerResult result, String make, String variant, String url) {
        LabelValue makeRow = result.results.get(0).labels.get(0);
        assertEquals(app.getString(AppResources.string.scanner_result_make), makeRow.label);
        assertEquals(make, makeRow.value);
        LabelValue variantRow = result.results.get(0).labels.get(2);
        assertEquals(app.getString(AppResources.string.scanner_result_variant), variantRow.label);
        assertEquals(variant, variantRow.value);
        assertEquals(url, result.results.get(0).url);
    }

    private static void assertEmpty(ScannerResult result, String message) {
        assertTrue(result.results.isEmpty());
        assertEquals(message, result.message);
    }

    @Test
    public void apiClientSearchesByVinRegoAndBarcode() throws Exception {
        IxlenexApiClient client = new IxlenexApiClient();
        String site = "https://www.brakeparts.example/catalogue/";
        // Lower-case VIN and rego input still match. The not-found message for the rego shows the
        // state upper-cased, "nsw" becoming NSW.
        assertResult(client.vinSearch("jtdbr32e530012345"), "Toyota", "Ascent 1.8L Sedan", site + "vehicle/toyota-corolla-ascent-2003");
        assertResult(client.regoSearch("vic", "1xy 2zz"), "Ford", "XR6 4.0L Ute", site + "vehicle/ford-falcon-xr6-2008");
        ScannerResult part = client.barcodeSearch("9312345678907");
        // One barcode can match several parts; this one matches two.
        assertEquals(2, part.results.size());
        assertResult(part, "Toyota", "Ascent 1.8L Sedan", site + "part/DB1234");
        assertEmpty(client.vinSearch("NOPE"), "No vehicle matches VIN NOPE");
        assertEmpty(client.regoSearch("nsw", "1XY2ZZ"), "No vehicle matches NSW rego 1XY2ZZ");
        assertEmpty(client.barcodeSearch("0000"), "No part matches barcode 0000");
    }

    /**
     * The bitmap is uploaded, but the server reads nothing from it and answers with a message.
     * Once the server has stopped, the request fails and gives an empty result with an empty
     * message instead of throwing.
     */
    @Test
    public void apiClientDetectionsUploadThePhotoAndReadNothing() {
        IxlenexApiClient client = new IxlenexApiClient();
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertEmpty(client.vinDetection(photo), "No VIN could be read from the photo");
        assertEmpty(client.regoDetection(photo, "qld"), "No QLD number plate could be read from the photo");
        server.stop();
        assertEmpty(client.regoDetection(photo, "qld"), "");
    }
}
