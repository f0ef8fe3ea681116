// Stand-in for Google's Play APK Expansion downloader library (not served by Maven Central):
// only the members this project calls.
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;

/**
 * The expansion-file download service. On each start it checks the app's licence; the
 * licence server refuses, so it reports STATE_FAILED_UNLICENSED and downloads nothing.
 * A client binds to it and sends MSG_CONNECT with its Messenger in replyTo to follow the states.
 */
public abstract class DownloaderService extends Service {
    /** Intent extra: the PendingIntent the download notification opens. */
    public static final String EXTRA_PENDING_INTENT = "EPI";
    /** Message.what from a client handing its Messenger (in replyTo). */
    public static final int MSG_CONNECT = 1;

    private GFConeDownloadNotification mNotification;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONNECT && msg.replyTo != null) {
                mNotification.setMessenger(msg.replyTo);
            }
        }
    });

    /** The publisher's Base64 licensing key. */
    public abstract String getPublicKey();

    /** Salt for the stored licence answer. */
    public abstract byte[] getSALT();

    /** The receiver the downloader's alarm goes to. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public void onCreate() {
        super.onCreate();
        mNotification = new GFConeDownloadNotification(this, getApplicationInfo().loadLabel(getPackageManager()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent client = intent == null ? null : intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        if (client != null) {
            mNotification.setClientIntent(client);
        }
        // Only the refusal is reported and nothing is downloaded, unlike the library's service,
        // which fetches files once licensed.
        if (LicenseChecker.checkAccess() == LicenseChecker.NOT_LICENSED) {
            mNotification.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }
}
