/*
 * Downloads one URL into a temporary file in the activity's external cache while a horizontal
 * progress dialog shows percent done, then hands the file to a subclass. constructBuilder
 * configures and shows the dialog, then starts the task. doInBackground streams the body,
 * publishes progress after each chunk, and checks the cancelled flag that the dialog's Cancel
 * button sets. postDownloadHandler runs on the background thread. Its result becomes the code
 * onPostExecute inspects on the UI thread: null or 0 is success, -1 shows a generic error dialog,
 * and anything else goes to postExecuteErrorHandler.
 */
package com.ixlenex.ixlenex_catalogue.connection.downloadtasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixlenex.ixlenex_catalogue.helpers.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadTask extends AsyncTask<Void, Integer, Integer> {

    private static final String TAG = DownloadTask.class.getName();
    /**
     * Result for a non-200 response or any exception; onPostExecute normally shows the built-in
     * error dialog for it instead of calling the subclass.
     */
    private static final int ERROR_NO_CONNECTION = -1;

    /**
     * The dialog passed here must be the one the task was built with, because the task updates and
     * dismisses that same instance; it is shown before execute so it is visible when the first
     * update arrives.
     */
    public static void constructBuilder(final ProgressDialog progress, final DownloadTask downloadTask, String fileTypeDescription){

        progress.setTitle("Downloading "+fileTypeDescription);
        progress.setMessage("Please wait...");
        progress.setIndeterminate(false);
        // The 0 to 100 range matches the percentage computed in doInBackground.
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress
            .setCancelable(false);

        // Cancel only sets a flag; the download loop stops at its next chunk, and onPostExecute
        // then does nothing.
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {

                ViewHelper.dismissProgressDialog(progress);
                downloadTask.cancelTask();
            }
        });

        progress.show();
        downloadTask.execute();
    }

    protected final Activity activity;
    private final String fileTypeDescription;
    private final String url;
    private final String fileNameExtension;
    /**
     * Set from the UI thread by cancelTask, and polled by the download loop and by onPostExecute.
     */
    private boolean cancelled = false;
    /**
     * Assigned just before the body is written and read by onPostExecute; it stays null if the
     * connection or response check fails.
     */
    private File downloadedFile;
    private final ProgressDialog progress;

    public DownloadTask(Activity activity, String url, ProgressDialog progress, String fileTypeDescription, String fileNameExtension){
        this.url = url;
        this.activity = activity;
        this.progress = progress;
        this.fileTypeDescription = fileTypeDescription;
        this.fileNameExtension = fileNameExtension;
    }

    private static HttpURLConnection createStandardConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds: 10 s to read, 15 s to connect. Redirects within the same
        // protocol are followed, so the status checked later is that of the final response.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setDoInput(true);
        connection.setRequestMethod("GET");
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    /**
     * Other apps get a content URI that they may read; a file URI would throw on the way out.
     */
    protected Uri uriForOtherApps(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    public void cancelTask(){
        this.cancelled = true;
    }

    @Override
    public Integer doInBackground(Void... ignored) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            connection = createStandardConnection(url);
            connection.connect();
            // Any status other than 200, including other 2xx codes, counts as failure; the dialog
            // is dismissed here because onPostExecute never dismisses it.
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                ViewHelper.dismissProgressDialog(progress);
                return ERROR_NO_CONNECTION;
            }
            inputStream = connection.getInputStream();
            // createTempFile adds a random part after the "download" prefix, so tasks get distinct
            // files; the extension is appended after a dot.
            downloadedFile = File.createTempFile("download", "."+ fileNameExtension, activity.getExternalCacheDir());

            outputStream = new FileOutputStream(downloadedFile);
            int fileSize = connection.getContentLength();
            byte[] buffer = new byte[1024];
            int len1;
            int total = 0;
            while ((len1 = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len1);
                total += len1;
                // For a 2048-byte body, the first 1024-byte chunk publishes 50 and the second
                // publishes 100.
                publishProgress((int) ((total / (float) fileSize) * 100));
                // Cancelling mid-stream returns null and leaves the partial file in the cache;
                // onPostExecute ignores the result because the flag is set.
                if(cancelled) return null;
            }
            outputStream.flush();
            ViewHelper.dismissProgressDialog(progress);
            // Cancel may arrive after the last chunk, so the flag is checked again before the
            // subclass handler runs.
            if(cancelled) return null;
            return postDownloadHandler(downloadedFile);
        }
        catch (Exception e){
            Log.e(TAG, "Error occurred while downloading "+fileTypeDescription, e);
            ViewHelper.dismissProgressDialog(progress);
            return ERROR_NO_CONNECTION;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }catch (IOException e){
                    Log.w(TAG, "Could not close input stream", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }catch (IOException e){
                    Log.w(TAG, "Could not close output stream", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(Integer errorCode) {
        // A cancelled task shows nothing, because the Cancel button has already dismissed the
        // dialog.
        if(cancelled) return;

        // Null, which both shown subclasses return, or 0 means success.
        if(errorCode != null && errorCode != 0){
            // When the activity is null or finishing, a -1 result goes to postExecuteErrorHandler
            // instead of the generic dialog.
            if(errorCode == ERROR_NO_CONNECTION && activity != null && !activity.isFinishing()){
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Error");
                builder.setMessage("Could not download " + this.fileTypeDescription + " from server");
                builder.setPositiveButton("OK", null);
                builder.show();
            }
            else {
                postExecuteErrorHandler(errorCode);
            }
        }
        else {
            postExecuteSuccessHandler(downloadedFile);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values){
        // Runs on the UI thread with the percentage published by doInBackground.
        progress.setProgress(values[0]);
    }

    /**
     * Called on the background thread once the file is complete; its return value becomes
     * onPostExecute's error code, where null or 0 means success.
     */
    public abstract Integer postDownloadHandler(File downloadedFile);
    public abstract void postExecuteSuccessHandler(File downloadedFile);
    // public abstract values for specific file handling (Handle ERROR_NO_CONNECTION error code too!)
    public abstract void postExecuteErrorHandler(Integer errorCode);
}
