/*
 * Requests, holds and shows one interstitial ad at a time. startRequestingInterstitials tears down
 * any earlier view, creates an InterstitialAdView that reports its page events back to this
 * object, and loads a URL built from the base URL, the app id and the delegate's parameters. A
 * successful page load sets loaded and tells the delegate. A failed load tells the delegate and
 * schedules one retry after five seconds in the timer group, which onPause and onResume suspend
 * and resume. present shows only an ad that has loaded and is not already on screen, and closing
 * the modal view allows the next presentation. The delegate is dereferenced in requestInterstitial
 * and in every page callback, so startRequestingInterstitials must run before any of them.
 */
package com.bradero.crosspromotion.implementation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bradero.crosspromotion.CrossPromotion;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdView;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdViewListener;
import com.bradero.crosspromotion.implementation.gpn.HtmlAdView;
import com.bradero.crosspromotion.implementation.gpn.HtmlAdViewListener;
import com.bradero.crosspromotion.implementation.timers.Timer;
import com.bradero.crosspromotion.implementation.timers.TimerGroup;
import com.bradero.crosspromotion.implementation.utils.Log;

import java.util.Map;

public class CrossPromotionImpl extends CrossPromotion implements HtmlAdViewListener {

    public static final String DEFAULT_BASE_URL = "https://crosspromotion.bradero.com/interstitial";
    public static final long INTERSTITIAL_RETRY_DELAY_MILLIS = 5000;
    private static final String RETRY_TIMER = "InterstitialRetry";

    private final Context context;
    /**
     * Holds the pending retry timer. Cancelling it in stopRequestingInterstitials drops a queued
     * retry, which would otherwise call requestInterstitial after adView has been set to null.
     */
    private final TimerGroup timerGroup = new TimerGroup();
    private String appId;
    private String baseURL = DEFAULT_BASE_URL;
    private InterstitialAdViewListener delegate;
    private InterstitialAdView adView;
    private boolean loaded;
    private boolean presented;

    public CrossPromotionImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void startRequestingInterstitials(InterstitialAdViewListener delegate) {
        // Clearing first means that a second call leaves exactly one live view and no retry left
        // over from the previous view.
        stopRequestingInterstitials();
        this.delegate = delegate;
        adView = new InterstitialAdView(context, this);
        requestInterstitial();
    }

    @Override
    public void stopRequestingInterstitials() {
        timerGroup.cancel();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        loaded = false;
        presented = false;
    }

    private void requestInterstitial() {
        loaded = false;
        Uri.Builder builder = Uri.parse(baseURL).buildUpon().appendQueryParameter("appId", appId);
        Map<String, Object> params = delegate.createInterstitialAdParams();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        String url = builder.build().toString();
        Log.d("Requesting interstitial: %s", url);
        adView.loadUrl(url);
    }

    @Override
    public InterstitialAdView.InterstitialResult present(Activity activity, Map<String, Object> additionalQueryParams) {
        // Returns NotPresented while no page has loaded and while an ad is on screen. presented is
        // cleared only by onModalViewHide or stopRequestingInterstitials.
        if (!loaded || presented) {
            return InterstitialAdView.InterstitialResult.NotPresented;
        }
        presented = true;
        adView.getDisplayController().present(activity);
        delegate.onInterstitialAdOpen(adView);
        return InterstitialAdView.InterstitialResult.Presented;
    }

    @Override
    public void onPause() {
        timerGroup.suspend();
    }

    @Override
    public void onResume() {
        timerGroup.resume();
    }

    @Override
    protected void destroyInstance() {
        stopRequestingInterstitials();
    }

    @Override
    protected InterstitialAdView getInterstitialAdView() {
        return adView;
    }

    @Override
    protected boolean isNull() {
        return false;
    }

    @Override
    protected String baseURL() {
        return baseURL;
    }

    @Override
    protected void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    @Override
    protected String getAppId() {
        return appId;
    }

    @Override
    protected void setAppId(String appId) {
        this.appId = appId;
    }

    // HtmlAdViewListener

    @Override
    public void onAdPageLoad(HtmlAdView view) {
        // loaded is set before the delegate is told, so the delegate can call present from inside
        // onInterstitialAdReceive and succeed.
        loaded = true;
        delegate.onInterstitialAdReceive(adView);
    }

    @Override
    public void onAdPageFail(HtmlAdView view, Throwable e) {
        loaded = false;
        delegate.onInterstitialAdFail(adView, e);
        // The contains check keeps at most one retry pending. For example, a failure at 0 ms
        // schedules a request at 5000 ms, and a second failure at 1000 ms adds no timer.
        if (!timerGroup.contains(RETRY_TIMER)) {
            Timer retry = new Timer(INTERSTITIAL_RETRY_DELAY_MILLIS, this::requestInterstitial, false, RETRY_TIMER);
            // setGroup ties the timer to timerGroup, the group that the contains check,
            // stopRequestingInterstitials, onPause and onResume act on.
            retry.setGroup(timerGroup);
            retry.schedule();
        }
    }

    @Override
    public void onApplicationWillLeave(HtmlAdView view) {
        delegate.onInterstitialAdLeaveApplication(adView);
    }

    @Override
    public void onAdViewLoad(HtmlAdView view) {
    }

    @Override
    public void onAdViewFail(HtmlAdView view, Throwable e) {
    }

    @Override
    public void onModalViewShow(HtmlAdView view) {
    }

    @Override
    public void onModalViewHide(HtmlAdView view) {
        // loaded is left true here, so after the ad closes, present can show the same loaded page
        // again.
        presented = false;
        delegate.onInterstitialAdClose(adView);
    }
}
