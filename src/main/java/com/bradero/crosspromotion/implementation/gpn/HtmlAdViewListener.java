/*
 * Callbacks an HtmlAdView reports: page load or failure, whole-view load or failure, modal show
 * and hide, and leaving the application.
 */
package com.bradero.crosspromotion.implementation.gpn;

public interface HtmlAdViewListener {

    void onAdPageLoad(HtmlAdView view);

    void onAdPageFail(HtmlAdView view, Throwable e);

    void onApplicationWillLeave(HtmlAdView htmlAdView);

    void onAdViewLoad(HtmlAdView view);

    void onAdViewFail(HtmlAdView view, Throwable e);

    void onModalViewShow(HtmlAdView view);

    void onModalViewHide(HtmlAdView view);
}
