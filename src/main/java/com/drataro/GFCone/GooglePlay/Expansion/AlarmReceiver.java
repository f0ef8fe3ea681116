/*
 * On each broadcast, builds a PendingIntent that opens the app's launch activity and passes it to
 * startDownloadServiceIfRequired together with DownloaderService. That call starts the service
 * only when the main expansion file is missing. The intent is null when the package declares no
 * launch activity.
 */
package com.drataro.GFCone.GooglePlay.Expansion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the downloader's alarm and starts the download service again
 * if the main expansion file is still missing.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent with the new intent's
        // extras. Newer Android releases require a mutability flag, and FLAG_IMMUTABLE supplies
        // it.
        PendingIntent openApp = launch == null ? null : PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, openApp, DownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception comes from looking up the app's own package info before any service is
            // started, so when it is thrown no download starts.
            Log.e(LOG_TAG, "Own package not found", e);
        }
    }
}
