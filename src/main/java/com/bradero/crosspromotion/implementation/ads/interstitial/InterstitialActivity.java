/*
 * Full-screen host for the ad view that Global holds as current. onCreate takes that view,
 * detaches it from any earlier parent, makes it the content and subscribes to the closed
 * notification. The activity then finishes when that notification is posted. A back press is
 * handed to the global display controller rather than finishing the activity.
 */
package com.bradero.crosspromotion.implementation.ads.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bradero.crosspromotion.Global;
import com.bradero.crosspromotion.implementation.utils.observing.NotificationObserver;
import com.bradero.crosspromotion.implementation.utils.observing.NotificationService;

/**
 * Shows the current interstitial until it closes.
 */
public class InterstitialActivity extends Activity implements NotificationObserver {

    private static final String NOTIFICATION_CLOSED = "com.bradero.InterstitialClosed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAdView adView = Global.getCurrentAdView();
        if (adView == null) { // restored without cross promotion
            finish();
            return;
        }
        // A view can have only one parent, and setContentView throws IllegalStateException if the
        // ad view is still attached elsewhere.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        setContentView(adView);
        NotificationService.instance().addObserver(NOTIFICATION_CLOSED, this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes from the process-wide service so that it does not keep calling a destroyed
        // activity.
        NotificationService.instance().removeObserver(NOTIFICATION_CLOSED, this);
        super.onDestroy();
    }

    @Override
    public void onNotification(String name, Object sender) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity itself. The close goes through
        // the display controller, and finishing waits for the closed notification.
        Global.getCurrentDisplayController().onBackPressed();
    }
}
