// Stand-in for Google's Play APK Expansion downloader library (not served by Maven Central):
// only the members this project calls.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

/** Carries a download client's calls as Messages, and starts the download service when needed. */
public class DownloaderClientMarshaller {
    private static final String LOG_TAG = "DownloaderClientMarshaller";

    /** Message.what of each client call; the state goes in arg1, the rest in the Bundle. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final int MSG_ONSERVICECONNECTED = 12;

    public static final String PARAM_OVERALL_TOTAL = "overallTotal";
    public static final String PARAM_OVERALL_PROGRESS = "overallProgress";
    public static final String PARAM_TIME_REMAINING = "timeRemaining";
    public static final String PARAM_CURRENT_SPEED = "currentSpeed";
    public static final String PARAM_MESSENGER = "messenger";

    /** Results of startDownloadServiceIfRequired. */
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /** A client whose every call is sent as a Message to msg. */
    public static IDownloaderClient CreateProxy(final Messenger msg) {
        return new IDownloaderClient() {
            @Override
            public void onDownloadStateChanged(int newState) {
                send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
            }

            @Override
            public void onDownloadProgress(DownloadProgressInfo progress) {
                Message m = Message.obtain(null, MSG_ONDOWNLOADPROGRESS);
                Bundle b = m.getData();
                b.putLong(PARAM_OVERALL_TOTAL, progress.mOverallTotal);
                b.putLong(PARAM_OVERALL_PROGRESS, progress.mOverallProgress);
                b.putLong(PARAM_TIME_REMAINING, progress.mTimeRemaining);
                b.putFloat(PARAM_CURRENT_SPEED, progress.mCurrentSpeed);
                send(m);
            }

            @Override
            public void onServiceConnected(Messenger m) {
                Message message = Message.obtain(null, MSG_ONSERVICECONNECTED);
                message.getData().putParcelable(PARAM_MESSENGER, m);
                send(message);
            }

            private void send(Message m) {
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    Log.w(LOG_TAG, "The download client is gone", e);
                }
            }
        };
    }

    /**
     * Starts serviceClass if the app's main expansion file is missing.
     *
     * @param notificationClient what the download notification opens; may be null
     * @return DOWNLOAD_REQUIRED if the service was started, else NO_DOWNLOAD_REQUIRED
     */
    public static int startDownloadServiceIfRequired(Context context,
            PendingIntent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode;
        File mainFile = new File(Helpers.getSaveFilePath(context),
                Helpers.getExpansionAPKFileName(context, true, versionCode));
        if (mainFile.isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent intent = new Intent(context, serviceClass);
        if (notificationClient != null) {
            intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
        }
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }
}
