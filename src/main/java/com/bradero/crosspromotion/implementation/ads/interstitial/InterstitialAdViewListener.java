/*
 * Callbacks an interstitial ad view uses to ask for request parameters and to report receiving,
 * failing, opening, closing and leaving the application.
 */
package com.bradero.crosspromotion.implementation.ads.interstitial;

import java.util.Map;

public interface InterstitialAdViewListener {

    Map<String, Object> createInterstitialAdParams();

    void onInterstitialAdReceive(InterstitialAdView adView);

    void onInterstitialAdFail(InterstitialAdView adView, Throwable e);

    void onInterstitialAdOpen(InterstitialAdView adView);

    void onInterstitialAdClose(InterstitialAdView adView);

    void onInterstitialAdLeaveApplication(InterstitialAdView adView);
}
