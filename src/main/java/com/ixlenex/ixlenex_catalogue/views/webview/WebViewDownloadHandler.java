package com.ixlenex.ixlenex_catalogue.views.webview;

import android.app.Activity;
import android.os.Environment;

import com.ixlenex.ixlenex_catalogue.connection.downloadtasks.PDFDownloadTask;

/**
 * Takes the links that the web views download rather than load. PDFs are checked first and are
 * the only kind taken; the web view clients decide about every other link.
 */
public class WebViewDownloadHandler {

    /**
     * Returns true when the URL was taken as a download. Like the link rules, this is a suffix
     * match on the whole URL, so "a.pdf?x=1" is not taken.
     */
    public static boolean handleDownload(Activity activity, String url) {
        if (url.toLowerCase().endsWith(".pdf")) {
            downloadPdf(activity, url);
            return true;
        }
        return false;
    }

    /**
     * Used by the download listener once the server has named the file a PDF, so the URL itself
     * is not checked.
     */
    public static void handlePdfDownload(IxlenexWebViewActivity activity, String url) {
        downloadPdf(activity, url);
    }

    /**
     * Only MEDIA_MOUNTED counts as writable.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    // The task shows its progress dialog and starts at once. The extension gets its dot from
    // DownloadTask.
    private static void downloadPdf(Activity activity, String url) {
        new PDFDownloadTask.Builder(activity, url, "PDF", "pdf");
    }
}
