package com.drataro.GFCone.GooglePlay.Expansion;

import android.app.Service;

/**
 * This class demonstrates the minimal client implementation of the
 * DownloaderService from the Downloader library.
 */
public class DownloaderService extends com.google.android.vending.expansion.downloader.impl.DownloaderService {
    // You must use the public key belonging to your publisher account
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    
    // You should also modify this salt
    public static final byte[] SALT = new byte[] {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
    
    /**
     * Holds the most recently created instance of this service. It stays null until onCreate has
     * run.
     */
    public static Service INJECT_SERVICE;

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Assigned after the base setup in super.onCreate has finished.
        INJECT_SERVICE = this;
    }

    
    @Override
    public byte[] getSALT() {
        return SALT;
    }
    
    @Override
    public String getAlarmReceiverClassName() {
        // The receiver is given by class name, so renaming AlarmReceiver carries through here.
        return AlarmReceiver.class.getName();
    }
}
