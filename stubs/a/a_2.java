// Stand-in for the HTML library's entry point: opens a connection to the app's store page,
// handing on to org.jsoup. The page address follows the server setting so runs can point it
// at the catalogue server stand-in; with no setting it is the real store page of this app id.
package a;

import a2.c_2;

import android.content.Context;
import android.text.TextUtils;

import com.ixlenex.ixlenex_catalogue.IxlenexApplication;
import com.ixlenex.ixlenex_catalogue.preferences.IxlenexPreferences;

import org.jsoup.Jsoup;

public class a_2 {

    public static c_2 g() {
        Context context = IxlenexApplication.getAppContext();
        String serverUrl = IxlenexPreferences.getString(context, IxlenexPreferences.SERVER_URL);
        String address = TextUtils.isEmpty(serverUrl)
                ? "https://play.google.com/store/apps/details?id=" + context.getPackageName()
                : serverUrl + "/store/app";
        return new c_2(Jsoup.connect(address));
    }
}
