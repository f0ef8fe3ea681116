/*
 * Download client that keeps the latest expansion-file download state and progress and relays them
 * to a remote client, without posting any notification. setMessenger builds the proxy from a
 * Messenger and at once replays stored progress and any known state, so a client attaching
 * mid-download catches up; later callbacks are forwarded as they arrive. mState starts at -1,
 * meaning no state received yet.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class GFConeDownloadNotification implements IDownloaderClient {
    final static String LOGTAG = GFConeDownloadNotification.class.getSimpleName() ;
    /**
     * Derived from the class name's string hash, so it is the same on every run.
     */
    final static int NOTIFICATION_ID = LOGTAG.hashCode() ;
    
    public PendingIntent getClientIntent() {
        return mContentIntent ;
    }
    
    public void setClientIntent(PendingIntent clientIntent) {
        mContentIntent = clientIntent ;
    }
    
    private final Context mContext;

    private PendingIntent mContentIntent ;
    private CharSequence mLabel;
    private int mState = -1 ;
    private DownloadProgressInfo mProgressInfo ;
    private IDownloaderClient mClientProxy ;

    /**
     * The application label is accepted but not stored.
     */
    GFConeDownloadNotification(Context ctx, CharSequence applicationLabel) {
        mContext = ctx ;
    }
    
    /**
     * Re-sends the stored state, which is -1 if no state has been received yet.
     */
    public void resendState() {
        if (null != mClientProxy) {
            mClientProxy.onDownloadStateChanged(mState);
        }
    }
    
    @Override
    public void onDownloadStateChanged(int newState) {
        
        // Forwarded before the comparison, so repeated identical states still reach the client.
        if (null != mClientProxy) {
            mClientProxy.onDownloadStateChanged(newState) ;
        }
        if(newState != mState) {
            mState = newState ;
            // No notification is shown for any state
            if (newState != 1 && mContentIntent == null) {
            }
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        mProgressInfo = progress ;
        if (null != mClientProxy) {
            mClientProxy.onDownloadProgress(progress) ;
        }
    }
    
    public void setMessenger(Messenger msg) {
        mClientProxy = DownloaderClientMarshaller.CreateProxy(msg) ;
        if(null != mProgressInfo) {
            mClientProxy.onDownloadProgress(mProgressInfo) ;
        }

        if(mState != -1) {
            mClientProxy.onDownloadStateChanged(mState) ;
        }
    }
    
    @Override
    public void onServiceConnected(Messenger m) {
    }
}
