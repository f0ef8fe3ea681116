/*
 * Robolectric tests of the cross-promotion interstitial as the game uses it: each starts the game
 * activity, plays the ad web view's page callbacks or page commands, and checks the URLs loaded,
 * the activity started, the JavaScript sent to the page and the order of listener calls the game
 * hears. Teardown destroys the activities and requires CrossPromotion to be uninitialized
 * afterwards.
 */
package com.bradero.crosspromotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.bradero.crosspromotion.implementation.CrossPromotionImpl;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialActivity;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdView;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdViewListener;
import com.bradero.crosspromotion.implementation.gpn.HtmlAdView;
import com.bradero.crosspromotion.implementation.gpn.JavaScriptCommand;
import com.drataro.GFCone.BradeRo.GFConeActivityGH;
import com.drataro.GFCone.EditionInfoProvider;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private static final String APP_URL = CrossPromotionImpl.DEFAULT_BASE_URL + "?appId=YOUR_BRADERO_APP_ID";
    /**
     * A Duration so the retry test can idle the looper for whole multiples of the retry delay.
     */
    private static final Duration RETRY = Duration.ofMillis(CrossPromotionImpl.INTERSTITIAL_RETRY_DELAY_MILLIS);

    /**
     * Listener method names in the order the game received them, filled by the proxy; tests
     * compare whole lists, so order and repeats count.
     */
    private final List<String> heard = new ArrayList<>();
    private ActivityController<GFConeActivityGH> main;
    private ActivityController<InterstitialActivity> interstitial;

    // Starts the game, whose onCreate requests interstitials, then listens in on what the game hears.
    private InterstitialAdView start() {
        main = Robolectric.buildActivity(GFConeActivityGH.class).setup();
        // setup() has run create, start and resume, so the first load must already have gone out.
        assertEquals(APP_URL, shadowOf(Global.getCurrentAdView()).getLastLoadedUrl());
        GFConeActivityGH game = main.get();
        // A proxy implementing only InterstitialAdViewListener records each method name and then
        // invokes the same method on the game with the same arguments, so the game still reacts as
        // it would unobserved.
        CrossPromotion.instance().startRequestingInterstitials((InterstitialAdViewListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {InterstitialAdViewListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.invoke(game, args);
                }));
        return Global.getCurrentAdView();
    }

    /**
     * Posts a command through the page's JavaScript interface as page script would, then idles the
     * main looper so whatever the command posted has run before the caller asserts.
     */
    private static void send(HtmlAdView view, String type, String id, String params) {
        ((HtmlAdView) shadowOf(view).getJavascriptInterface(HtmlAdView.JAVASCRIPT_INTERFACE)).postCommand(type, id, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean displayAds() {
        return EditionInfoProvider.CreateAdsController().DisplayAds();
    }

    @After
    public void finish() {
        if (interstitial != null) {
            interstitial.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        assertFalse(CrossPromotion.isInitialized());
    }

    @Test
    public void loadedInterstitialIsPresentedAndClosedByThePage() {
        InterstitialAdView view = start();
        // Reporting the page as finished makes the ad send the page JavaScript that includes the
        // screen size.
        shadowOf(view).getWebViewClient().onPageFinished(view, APP_URL);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"screenSize\""));

        assertTrue(displayAds());
        // Presenting is expected to start InterstitialActivity from the game; the test builds that
        // activity from the recorded Intent and checks the ad view was moved into its content
        // view.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        interstitial = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        assertSame(interstitial.get().findViewById(android.R.id.content), view.getParent());
        assertFalse(displayAds());

        send(view, "close", "1", "{}");
        assertTrue(interstitial.get().isFinishing());
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"state\":\"Hidden\""));
        assertEquals(Arrays.asList("createInterstitialAdParams", "onInterstitialAdReceive",
                "onInterstitialAdOpen", "onInterstitialAdClose"), heard);
    }

    @Test
    public void nothingIsPresentedBeforeAnInterstitialLoads() {
        start();
        assertFalse(displayAds());
        assertEquals(InterstitialAdView.InterstitialResult.NotPresented, CrossPromotion.instance().present(main.get()));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void failedLoadIsReportedAndRetriedWhenNotPaused() {
        InterstitialAdView view = start();
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", APP_URL);
        assertEquals(Arrays.asList("createInterstitialAdParams", "onInterstitialAdFail"), heard);

        // Moving the base URL makes a retried load recognisable, since it carries the same appId
        // query on the new base.
        Global.setBaseURL("http://127.0.0.1:8080/interstitial");
        // Loads from here on are to finish successfully, which is what turns the retry into
        // onInterstitialAdReceive.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        main.pause();
        // Three full retry delays pass while the game is paused and the first URL is still the
        // last loaded, so no retry runs during a pause.
        shadowOf(Looper.getMainLooper()).idleFor(RETRY.multipliedBy(3));
        assertEquals(APP_URL, shadowOf(view).getLastLoadedUrl());
        main.resume();
        // One delay after resume is enough for the retry to load the new URL.
        shadowOf(Looper.getMainLooper()).idleFor(RETRY);
        assertEquals("http://127.0.0.1:8080/interstitial?appId=YOUR_BRADERO_APP_ID", shadowOf(view).getLastLoadedUrl());
        assertEquals(Arrays.asList("createInterstitialAdParams", "onInterstitialAdFail",
                "createInterstitialAdParams", "onInterstitialAdReceive"), heard);
    }

    @Test
    public void pageCancelsARunningCommandById() {
        InterstitialAdView view = start();
        JavaScriptCommand running = new JavaScriptCommand() {
            @Override
            public void execute() {
            }

            @Override
            public String getId() {
                return "7";
            }
        };
        view.executeCommand(running);
        // The cancel command has its own id, 8, and names the running command's id, 7, in
        // commandId.
        send(view, "cancel", "8", "{\"commandId\":\"7\"}");
        assertTrue(running.isCancelled());
    }

    @Test
    public void unknownCommandFailsButOnlyErrorFailsTheAd() {
        InterstitialAdView view = start();
        // An unknown command type is only logged and leaves the ad alone, while an error command
        // fails it.
        send(view, "bogus", "9", "{}");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Unknown command type: bogus")));
        assertFalse(heard.contains("onInterstitialAdFail"));

        send(view, "error", "10", "{\"msg\":\"no ads\"}");
        assertTrue(heard.contains("onInterstitialAdFail"));
    }
}
