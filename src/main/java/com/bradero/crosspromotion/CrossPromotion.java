package com.bradero.crosspromotion;

import android.app.Activity;
import android.content.Context;

import com.bradero.crosspromotion.implementation.CrossPromotionImpl;
import com.bradero.crosspromotion.implementation.CrossPromotionNull;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdView;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdViewListener;
import com.bradero.crosspromotion.implementation.utils.Debug;
import com.bradero.crosspromotion.implementation.utils.Log;

import java.util.Map;

/**
 * This class contains the main interface to cross-promotion.
 * <p/>
 * To use the cross-promotion, call {@code initialize(Context, String)} first.
 * <p/>
 * Call {@code startRequestingInterstitials(InterstitialAdViewListener)} to request interstitials.
 * <p/>
 * To present interstitials, call {@code present(Activity, Map)}
 */
public abstract class CrossPromotion {
    /**
     * Starts as the placeholder, so instance() returns a usable object before initialize() and its
     * calls do nothing.
     */
    private static CrossPromotion instance = new CrossPromotionNull();

    /**
     * This method must be called first before attempting to use other methods in
     * this class.
     *
     * @param context The context of the app or activity.
     * @param appId   The application's unique id used for cross promotion.
     */
    public static void initialize(Context context, String appId) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (appId == null) {
            throw new NullPointerException("appId is null");
        }

        // Initialization is expected only while the placeholder is installed, that is, once per
        // destroy() cycle.
        Debug.assertion(instance.isNull());

        instance = new CrossPromotionImpl(context, appId);
        Log.i("Initialized with app id: %s", appId);
    }

    /**
     * Destroys the current cross promotion instance.
     */
    public static void destroy() {
        Debug.assertNotNull(instance, "instance");

        // Before initialize(), or after a destroy(), there is nothing to tear down, so this does
        // nothing.
        if (instance != null && !instance.isNull()) {
            try {
                instance.destroyInstance();

                // The placeholder is restored only if destroyInstance() returns normally. If it
                // throws, the exception is logged, the same instance stays current and
                // isInitialized() still returns true.
                instance = new CrossPromotionNull();
                Log.i("Destroyed");

            } catch (Exception ex) {
                Log.logException(ex, "Error while destroying instance");
            }
        }
    }

    /**
     * Start requesting interstitials.
     *
     * @param delegate The delegate to call in response to interstitial events
     */
    public abstract void startRequestingInterstitials(InterstitialAdViewListener delegate);

    /**
     * Stop requesting interstitials.
     */
    public abstract void stopRequestingInterstitials();

    /**
     * Present any interstitial that is ready for display
     *
     * @param activity The activity to present the interstitial in
     * @return InterstitialResult.Presented if an interstitial was presented, otherwise another result explaining
     * why no interstitial was presented.
     */
    public InterstitialAdView.InterstitialResult present(Activity activity) {
        // A null map means no additional query parameters.
        return present(activity, null);
    }

    /**
     * Present any interstitial that is ready for display
     *
     * @param activity              The activity to present the interstitial in
     * @param additionalQueryParams Additional params for the interstitial; may be null.
     * @return InterstitialResult.Presented if an interstitial was presented, otherwise another result explaining
     * why no interstitial was presented.
     */
    public abstract InterstitialAdView.InterstitialResult present(Activity activity, Map<String, Object> additionalQueryParams);

    /**
     * Returns the interstitial AdView of this instance, if any.
     *
     * @return The interstitial AdView, or null if there is none.
     */
    protected abstract InterstitialAdView getInterstitialAdView();

    /**
     * Called when the host activity pauses. Does nothing by default.
     */
    public void onPause() {
    }

    /**
     * Called when the host activity resumes. Does nothing by default.
     */
    public void onResume() {
    }

    /**
     * If initialized, the instance of cross promotion.
     *
     * @return The instance of cross promotion.
     */
    public static CrossPromotion instance() {
        return instance;
    }

    /**
     * Returns true if the instance was initialized. If this method returns
     * false, you must call the {@code initialize(Context, String)} method
     * to be able to use other methods in this class.
     *
     * @return true if the instance is currently initialized, false otherwise
     */
    public static boolean isInitialized() {
        // True only once a real implementation has replaced the placeholder.
        return instance != null && !instance.isNull();
    }

    /**
     * Tells whether this is the placeholder instance used while not initialized.
     *
     * @return Whether or not the current instance is null.
     */
    protected abstract boolean isNull();

    protected abstract String baseURL();

    protected abstract void setBaseURL(String baseURL);

    protected abstract String getAppId();

    protected abstract void setAppId(String appId);

    /**
     * Hook for releasing resources. destroy() calls it only on a non-placeholder instance, just
     * before the placeholder is restored.
     */
    protected void destroyInstance() {
    }
}
