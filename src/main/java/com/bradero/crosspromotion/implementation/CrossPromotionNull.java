/*
 * Placeholder that CrossPromotion holds before initialize and after destroy. Each call does
 * nothing or returns null or NotPresented, so callers going through CrossPromotion.instance() or
 * Global need no initialization check.
 */
package com.bradero.crosspromotion.implementation;

import android.app.Activity;

import com.bradero.crosspromotion.CrossPromotion;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdView;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdViewListener;

import java.util.Map;

public class CrossPromotionNull extends CrossPromotion {
    @Override
    public void startRequestingInterstitials(InterstitialAdViewListener delegate) {
    }

    @Override
    public void stopRequestingInterstitials() {
    }

    @Override
    public InterstitialAdView.InterstitialResult present(Activity activity, Map<String, Object> additionalQueryParams) {
        // Without initialization nothing is ever shown.
        return InterstitialAdView.InterstitialResult.NotPresented;
    }

    @Override
    protected InterstitialAdView getInterstitialAdView() {
        // Global.getCurrentDisplayController sees this null and returns null itself.
        return null;
    }

    @Override
    protected boolean isNull() {
        // True is what makes isInitialized report false, lets initialize's assertion pass, and
        // makes destroy skip this instance.
        return true;
    }

    @Override
    public String baseURL() {
        return null;
    }

    @Override
    public void setBaseURL(String baseURL) {
    }

    @Override
    protected String getAppId() {
        return null;
    }

    @Override
    protected void setAppId(String appId) {
    }
}
