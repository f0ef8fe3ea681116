/*
 * The WebView-based ad view used for interstitials. It adds only the InterstitialResult values
 * that present returns.
 */
package com.bradero.crosspromotion.implementation.ads.interstitial;

import android.content.Context;

import com.bradero.crosspromotion.implementation.gpn.HtmlAdView;
import com.bradero.crosspromotion.implementation.gpn.HtmlAdViewListener;

public class InterstitialAdView extends HtmlAdView {

    /**
     * NotPresented covers both a page that has not loaded and an ad that is already showing.
     */
    public enum InterstitialResult {
        Presented,
        NotPresented
    }

    public InterstitialAdView(Context context, HtmlAdViewListener listener) {
        super(context, listener);
    }
}
