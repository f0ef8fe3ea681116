// Stand-in for Google's Play APK Expansion downloader library (not served by Maven Central):
// only the members this project calls.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** What the download service tells whoever follows the download. */
public interface IDownloaderClient {
    /** The licence server refused the app, so there is nothing it may download. */
    int STATE_FAILED_UNLICENSED = 15;

    /** The service's Messenger, once the client is connected to it. */
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
