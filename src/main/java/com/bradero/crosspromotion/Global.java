package com.bradero.crosspromotion;

import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdView;
import com.bradero.crosspromotion.implementation.gpn.DisplayController;

/**
 * This class contains methods to reference and update global properties for cross promotion
 */
public class Global {

    /**
     * Returns the base URL that the app has set.
     *
     * @return The base URL.
     */
    public static String getBaseURL() {
        // Before initialize() the placeholder answers, so this returns null.
        return getCrossPromotion().baseURL();
    }

    /**
     * Set the base URL that the app will use.
     *
     * @param baseURL The base URL to use.
     */
    public static void setBaseURL(String baseURL) {
        // Before initialize() the placeholder ignores the value, and it is not kept for a later
        // instance.
        getCrossPromotion().setBaseURL(baseURL);
    }

    /**
     * Returns the app id that the app set for this application.
     *
     * @return The app id that the app set for this application
     */
    public static String getAppId() {
        return getCrossPromotion().getAppId();
    }

    /**
     * Sets the app id for the application.
     *
     * @param appId The app id for the application.
     */
    public static void setAppId(String appId) {
        // Like setBaseURL(), this has no effect until initialize() has installed a real instance.
        getCrossPromotion().setAppId(appId);
    }

    /**
     * Returns the current AdView, or null if there is none.
     *
     * @return The current AdView
     */
    public static InterstitialAdView getCurrentAdView() {
        return getCrossPromotion().getInterstitialAdView();
    }

    /**
     * Returns the DisplayController of the current AdView, or null if there is no AdView.
     *
     * @return The current DisplayController
     */
    public static DisplayController getCurrentDisplayController() {
        InterstitialAdView adView = Global.getCurrentAdView();
        // Null both when no interstitial view exists and before initialize(), because the
        // placeholder has no view.
        return adView != null ? adView.getDisplayController() : null;
    }

    private static CrossPromotion getCrossPromotion() {
        // Always reads the current instance, so results follow initialize() and destroy() without
        // caching.
        return CrossPromotion.instance();
    }

}
