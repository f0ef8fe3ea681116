// Stand-in for Google's Play APK Expansion downloader library (not served by Maven Central):
// only the members this project calls.
package com.google.android.vending.expansion.downloader;

/** How far a download has got: bytes in all, bytes so far, milliseconds left, speed. */
public class DownloadProgressInfo {
    public final long mOverallTotal;
    public final long mOverallProgress;
    public final long mTimeRemaining;
    public final float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining,
            float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
