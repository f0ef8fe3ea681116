/*
 * The process-wide application object. It stores itself as a static last instance that the
 * activity and helpers use, lazily builds the edition-specific store, rating and mail objects, and
 * tracks whether the game has started or closed. GameClosed ends the process from a background
 * thread about one second later.
 */
package com.drataro.GFCone;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.sdk.jni.MzwLib;

public class GFConeApplication extends Application {
    private static final String LOG_TAG = "GFConeApplication";

    /**
     * Replaced by every onCreate, so if several instances exist the newest one wins; the warning
     * only logs the case.
     */
    private static GFConeApplication s_LastInstance = null;
    public static GFConeApplication getLastInstance() {
        return s_LastInstance;
    }

    private AppStore m_AppStore = null;
    private InfoRating m_InfoRating = null;
    private InfoMail m_InfoMail = null;

    // Stored var for edition: google play or not
    private boolean m_IsGooglePlayVersion = false;

    @Override
    public void onCreate() {
        Log.i(LOG_TAG, String.format("created, code version: %d", GetVersionCode()));
        if (s_LastInstance != null) {
            Log.w(LOG_TAG, "More than one instance of application created");
        }
        s_LastInstance = this;
        super.onCreate();
        
        // Embedded SDK setup runs after super.onCreate and after the static instance is set.
        MzwLib.call(this);
        PopUtils.openSDKTag();
        PopUtils.setCatchHandler(this);
    }

    /**
     * Each object is created only while its field is null, so repeated calls, such as one from
     * each new activity, keep the first objects.
     */
    public void CreateGFCObjects() {
        if (m_AppStore == null)
            m_AppStore = EditionInfoProvider.CreateAppStore();
        if (m_InfoRating == null)
            m_InfoRating = EditionInfoProvider.CreateInfoRating();
        if (m_InfoMail == null)
            m_InfoMail = EditionInfoProvider.CreateInfoMail();
    }

    public int GetVersionCode() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // -1 when the package lookup fails; callers that pass the value on receive it
            // unchanged.
            return -1; // Unknown version
        }
        return pInfo.versionCode;
    }

    public AppStore GetAppStore() {
        Log.v(LOG_TAG, String.format("GetAppStore %s", m_AppStore));
        // Checked only when Java assertions are enabled; otherwise a null store is returned as is.
        assert m_AppStore != null : "No AppStore available";
        return m_AppStore;
    }

    public InfoRating GetInfoRating() {
        Log.v(LOG_TAG, String.format("GetInfoRating %s", m_InfoRating));
        return m_InfoRating;
    }

    public InfoMail GetInfoMail() {
        Log.v(LOG_TAG, String.format("GetInfoMail %s", m_InfoMail));
        return m_InfoMail;
    }

    private boolean m_GameClosed = false;

    /**
     * Implemented in the native library; receives the KeyEvent and MotionEvent objects posted by
     * the activity.
     */
    public static native void PostObjectEventToGFC(Object o);

    public void SetGameStarted() {
        m_GameStarted = true;
    }

    public void GameClosed(int ExitStatus) {
        Log.v(LOG_TAG, String.format("GameClosed app with status: %d", ExitStatus));
        // Set before the delayed kill so IsGameClosed already reports true during the remaining
        // second.
        m_GameClosed = true;
		// Kill the process after a 1 second delay
		new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// An interrupt ends the wait early, and the process is killed anyway.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).start();
    }

    public boolean IsGameStarted() {
        return m_GameStarted;
    }

    public boolean IsGameClosed() {
        return m_GameClosed;
    }

    private boolean m_GameStarted = false;

}
