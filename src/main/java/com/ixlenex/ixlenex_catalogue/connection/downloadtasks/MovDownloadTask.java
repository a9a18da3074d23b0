package com.ixlenex.ixlenex_catalogue.connection.downloadtasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

public class MovDownloadTask extends DownloadTask {

    public MovDownloadTask(Activity activity, String url, ProgressDialog progress, String fileTypeDescription, String fileNameExtension) {
        super(activity, url, progress, fileTypeDescription, fileNameExtension);
    }

    @Override
    public Integer postDownloadHandler(File downloadedFile) {
        return null;
    }

    @Override
    public void postExecuteSuccessHandler(File downloadedFile) {
        final Intent openIntent = new Intent(Intent.ACTION_VIEW);
        // The content URI and the read-grant flag together let the viewer open a file that sits in
        // this app's cache.
        openIntent.setDataAndType(uriForOtherApps(downloadedFile), "video/*");
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(openIntent);
        } catch (ActivityNotFoundException e) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("No video viewer found");
            builder.setMessage("Search for media players on the Play Store");

            builder.setNegativeButton("Cancel", null);

            builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW
                            , Uri.parse("market://search?q=media+player&c=apps"));
                    // The intent is started from the application context rather than the activity,
                    // and that requires NEW_TASK.
                    marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(marketIntent);
                }
            });

            builder.show();
        }
    }

    @Override
    public void postExecuteErrorHandler(Integer errorCode) {
        // nothing to report
    }

    public static class Builder {

        public Builder(Activity activity, String url, String fileTypeDescription, String fileNameExtension){

            // The same dialog goes to both the task and constructBuilder, so the task updates and
            // dismisses the dialog that is shown.
            ProgressDialog progress = new ProgressDialog(activity);
            DownloadTask.constructBuilder(progress
                , new MovDownloadTask(activity, url, progress, fileTypeDescription, fileNameExtension)
                , fileTypeDescription);
        }
    }
}
