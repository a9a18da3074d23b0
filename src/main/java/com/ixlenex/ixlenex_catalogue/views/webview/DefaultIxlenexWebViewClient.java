/*
 * Web view client that tracks whether a page is loading, asks its ProgressBarWebView to refresh
 * the toolbar buttons on every page start and finish, and plays .mov links itself. A .mov link
 * hides the activity's web view container and shows its video container; stopPlayingVideo swaps
 * them back. The videoView field doubles as the playing flag. The videoViewProgress field holds
 * the loading dialog until the video is prepared, fails or is stopped.
 */
package com.ixlenex.ixlenex_catalogue.views.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.ixlenex.ixlenex_catalogue.R;
import com.ixlenex.ixlenex_catalogue.connection.downloadtasks.MovDownloadTask;
import com.ixlenex.ixlenex_catalogue.helpers.ViewHelper;

public class DefaultIxlenexWebViewClient extends WebViewClient {
    private static final String TAG = DefaultIxlenexWebViewClient.class.getName();

    /**
     * Supplies the containers, dialogs and download helpers; for video it must hold the
     * webview_container, videoview_container and videoview views.
     */
    protected final Activity activity;

    private ProgressDialog videoViewProgress;
    /**
     * Non-null only between the start of a video in shouldOverrideUrlLoading and stopPlayingVideo.
     */
    private VideoView videoView;

    private final ProgressBarWebView progressBarWebView;

    /**
     * Set true on page start and false on page finish.
     */
    private boolean loading = false;
    public DefaultIxlenexWebViewClient(Activity activity, ProgressBarWebView progressBarWebView) {
        this.activity = activity;
        this.progressBarWebView = progressBarWebView;
    }



    public boolean isLoading() {
        return loading;
    }

    public boolean isPlayingVideo() {
        return videoView != null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // With no activity, the loading flag stays true and the buttons are not refreshed.
        if (activity == null)
            return;

        setLoading(false);
        progressBarWebView.updateActionBarButtons();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        setLoading(true);
        progressBarWebView.updateActionBarButtons();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    /**
     * Download handling comes first. Then any URL whose path ends in ".mov" in any case, such as
     * "CLIP.MOV?x=1", is played here. Returning true keeps the web view from loading the URL;
     * false lets it load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // If the url is not a download or a video link, open it in the web view
        if (WebViewDownloadHandler.handleDownload(activity, url))
            return true;
        else if (String.valueOf(Uri.parse(url).getPath()).toLowerCase().endsWith(".mov")) {

            // The web view container is hidden so the video container takes its place.
            activity.findViewById(R.id.webview_container).setVisibility(View.GONE);
            activity.findViewById(R.id.videoview_container).setVisibility(View.VISIBLE);

            // Show a loading spinner while the video is loading
            videoViewProgress = ProgressDialog.show(activity, "Loading", "Please wait...");
            videoView = (VideoView) activity.findViewById(R.id.videoview);
            videoView.setVideoURI(Uri.parse(url));

            // Each error first dismisses the loading dialog, then shows a dialog chosen by error
            // kind. Returning true marks the error as handled, so VideoView shows no error dialog
            // of its own.
            videoView.setOnErrorListener((mp, what, extra) -> {
                if (videoViewProgress != null) {
                    ViewHelper.dismissProgressDialog(videoViewProgress);
                    videoViewProgress = null;
                }

                // For an unknown media error, the video view is torn down and the web page shown
                // again before asking whether to fetch the file.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    stopPlayingVideo();

                    // Offer to load the video outside of the web view
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Video not supported");
                    builder.setMessage("Load in external app?");
                    builder.setNegativeButton("Cancel", null);

                    builder.setPositiveButton("Load", (dialog, which) -> {

                        //Load in external application
                        if (WebViewDownloadHandler.isExternalStorageWritable() && WebViewDownloadHandler.isExternalStorageReadable())
                            new MovDownloadTask.Builder(activity, url, "movie", ".mov");
                        else {
                            AlertDialog.Builder storageBuilder = new AlertDialog.Builder(activity);
                            storageBuilder.setTitle("Cannot download video");
                            storageBuilder.setMessage("Please grant Examplesoft access to external storage before viewing videos.");
                            storageBuilder.setPositiveButton("OK", null);
                            storageBuilder.show();
                        }
                    });
                    builder.show();
                }
                else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Error");
                    builder.setMessage("Server connection error");
                    builder.setPositiveButton("OK", null);
                    builder.show();

                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Error");
                    builder.setMessage("Could not play video");
                    builder.setPositiveButton("OK", null);
                    builder.show();

                }
                return true;
            });
            // The loading dialog is dismissed once the video is ready to play, by the error
            // listener or by stopPlayingVideo.
            videoView.setOnPreparedListener(mp -> {
                if (videoViewProgress != null) {
                    ViewHelper.dismissProgressDialog(videoViewProgress);
                    videoViewProgress = null;
                }
            });
            // Called before preparation finishes; VideoView begins playback once the source is
            // prepared.
            videoView.start();

            return true;
        }
        else
            return false;

    }

    /**
     * Does nothing unless a video is playing. The loading dialog is dismissed first in case the
     * video never became ready, then the containers are swapped back and playback stopped.
     * Clearing videoView makes isPlayingVideo false again, so a second call returns at once.
     */
    public void stopPlayingVideo() {
        if (!isPlayingVideo())
            return;

        if (videoViewProgress != null) {
            ViewHelper.dismissProgressDialog(videoViewProgress);
            videoViewProgress = null;
        }

        activity.findViewById(R.id.webview_container).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.videoview_container).setVisibility(View.GONE);
        videoView.stopPlayback();
        videoView = null;
    }
}
