/*
 * Exercises GFConeActivityGH under Robolectric: launch and shutdown, input forwarding to the
 * engine, listener callbacks, statistics and the edition factories. Events bound for the engine
 * are read back through GFConeEngine.Posted. Posted filters what PostObjectEventToGFC recorded, in
 * posting order, so index-based assertions depend on the order in which the test dispatched
 * events. Tests that need a running activity call Start. Finish destroys the activity only when a
 * test built one and has not destroyed it already, because several tests take the lifecycle to
 * destroy themselves.
 */
package com.drataro.GFCone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.bradero.crosspromotion.CrossPromotion;
import com.bradero.crosspromotion.Global;
import com.drataro.GFCone.BradeRo.AdsControllerGH;
import com.drataro.GFCone.BradeRo.GFConeActivityGH;
import com.drataro.GFCone.BradeRo.InfoMailGH;
import com.drataro.GFCone.Flurry.StatisticsLoggerFlurry;
import com.flurry.android.FlurryAgent;
import com.muzhiwan.embed.sdk.PopUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.GFConeEngine;
import stubs.host.GFConeEngineActivity;

@RunWith(RobolectricTestRunner.class)
public class GFConeActivityTest {
    /**
     * Null until a test builds an activity; Finish checks for that.
     */
    private ActivityController<GFConeActivityGH> m_Controller;

    /**
     * Builds, starts and shows a new activity, idles the main looper and returns the activity.
     */
    private GFConeActivityGH Start() {
        m_Controller = Robolectric.buildActivity(GFConeActivityGH.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return m_Controller.get();
    }

    @After
    public void Finish() {
        // The launch test and the statistics test destroy the activity themselves, so a second
        // destroy is skipped.
        if (m_Controller != null && !m_Controller.get().isDestroyed())
            m_Controller.pause().stop().destroy();
    }

    @Test
    public void LaunchRunsTheLifecycleAndClosesTheGame() throws Exception {
        GFConeApplication App = GFConeApplication.getLastInstance();
        // Uses the launcher intent the package manager resolves for the app, so the assertion
        // below also confirms that launching targets GFConeActivityGH.
        Intent Launch = App.getPackageManager().getLaunchIntentForPackage(App.getPackageName());
        m_Controller = Robolectric.buildActivity(GFConeActivityGH.class, Launch).create().start().resume().visible();
        assertEquals(GFConeActivityGH.class.getName(), Launch.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        GFConeActivityGH Activity = m_Controller.get();

        // The surface view is expected to be the first child of the content frame.
        assertSame(Activity.m_SurfaceView, ((ViewGroup) Activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(App.GetAppStore() instanceof AppStoreGoogle3);
        assertTrue(App.GetInfoRating() instanceof InfoRatingNull);
        assertTrue(App.GetInfoMail() instanceof InfoMailGH);
        assertTrue(App.IsGameStarted());
        int[] Location = new int[2];
        Activity.m_SurfaceView.getLocationInWindow(Location);
        // The content rect reported to the engine is x and y from the view's window location,
        // followed by the view's width and height.
        assertArrayEquals(new int[] {Location[0], Location[1], Activity.m_SurfaceView.getWidth(), Activity.m_SurfaceView.getHeight()},
                GFConeEngineActivity.ContentRect());
        assertEquals(App.getString(R.string.gh_app_id), Global.getAppId());
        assertNotNull(Global.getCurrentAdView());
        assertTrue(PopUtils.isWindowShown());

        // A second instance created while the first is alive is expected to finish at once but
        // still call super.onCreate, checked through the framework's mCalled flag. Destroying it
        // must leave the first instance as the last one, with the game still open.
        ActivityController<GFConeActivityGH> Second = Robolectric.buildActivity(GFConeActivityGH.class).create();
        assertTrue(Second.get().isFinishing());
        assertTrue("the second instance calls super.onCreate", ReflectionHelpers.<Boolean>getField(Second.get(), "mCalled"));
        Second.destroy();
        assertSame(Activity, GFConeActivity.getLastInstance());
        assertFalse(App.IsGameClosed());
        assertTrue(CrossPromotion.isInitialized());

        // Pausing is expected to hide the popup window. Destroy then tears down cross promotion,
        // clears the last instance, turns ads off and marks the game closed.
        m_Controller.pause();
        assertFalse(PopUtils.isWindowShown());
        m_Controller.stop().destroy();
        assertFalse(CrossPromotion.isInitialized());
        assertNull(GFConeActivity.getLastInstance());
        assertFalse("no main activity, no ads", EditionInfoProvider.CreateAdsController().DisplayAds());
        assertTrue(App.IsGameClosed());
        // The process kill is expected within 1.5 seconds of destroy, so the test sleeps before
        // checking it.
        Thread.sleep(1500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Prints everything the engine recorded, for reading in the test output; nothing is
        // asserted here.
        System.out.println("The engine received: content rect " + Arrays.toString(GFConeEngineActivity.ContentRect()));
        for (String Line : GFConeEngine.Received())
            System.out.println("  " + Line);
    }

    @Test
    public void InputReachesTheEngine() {
        GFConeActivityGH Activity = Start();
        // Of these three key presses, only A is expected to reach the engine; volume up and mute
        // are not forwarded.
        Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE));
        List<KeyEvent> Keys = GFConeEngine.Posted(KeyEvent.class);
        assertEquals(1, Keys.size());
        assertEquals(KeyEvent.KEYCODE_A, Keys.get(0).getKeyCode());

        // A touch at (10, 20) must reach the engine with y equal to 20.
        Activity.m_SurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(20f, GFConeEngine.Posted(MotionEvent.class).get(0).getY(), 0f);

        // Text committed through the input connection is kept as the last multiple-key string and
        // posted as an ACTION_MULTIPLE event, the second key event after A.
        InputConnection Connection = Activity.m_SurfaceView.onCreateInputConnection(new EditorInfo());
        Connection.commitText("héllo", 1);
        assertEquals("héllo", WindowUtils.GetLastMultipleKeyEventString());
        assertEquals(KeyEvent.ACTION_MULTIPLE, GFConeEngine.Posted(KeyEvent.class).get(1).getAction());
        // Deleting two characters before the cursor posts a DEL down/up pair for each character.
        // That makes four events at indices 2 to 5, alternating down and up, for six key events in
        // total.
        Connection.deleteSurroundingText(2, 0);
        Keys = GFConeEngine.Posted(KeyEvent.class).subList(2, 6);
        for (int i = 0; i < 4; ++i) {
            assertEquals(KeyEvent.KEYCODE_DEL, Keys.get(i).getKeyCode());
            assertEquals(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, Keys.get(i).getAction());
        }
        assertEquals(6, GFConeEngine.Posted(KeyEvent.class).size());

        // Idling after each call lets any posted show or hide request run before the soft-input
        // state is checked.
        InputMethodManager Imm = (InputMethodManager) Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowUtils.ShowKeyboard(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Imm).isSoftInputVisible());
        WindowUtils.ShowKeyboard(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(Imm).isSoftInputVisible());

        // With the virtual keyboard map and meta state 0, key code A must translate to 'a'.
        assertEquals('a', WindowUtils.TranslateKeyEvent(KeyCharacterMap.VIRTUAL_KEYBOARD, KeyEvent.KEYCODE_A, 0));
    }

    @Test
    public void ListenersHearTheActivity() {
        GFConeActivityGH Activity = Start();
        final List<String> Heard = new ArrayList<String>();
        // Records each lifecycle callback by name, in the order it arrives.
        Activity.RegisterActivityEventsListener(new GFConeActivity.ActivityEventsListener() {
            public void onActivityStart(GFConeActivity a) { Heard.add("start"); }
            public void onActivityStop(GFConeActivity a) { Heard.add("stop"); }
            public void onActivityRestart(GFConeActivity a) { Heard.add("restart"); }
            public void onActivityResume(GFConeActivity a) { Heard.add("resume"); }
            public void onActivityPause(GFConeActivity a) { Heard.add("pause"); }
            public void onActivityDestroy(GFConeActivity a) { Heard.add("destroy"); }
        });
        final List<Integer> Results = new ArrayList<Integer>();
        // Both listeners return true, and the second only delegates to the first. Results still
        // holds 7 once, so dispatch is expected to stop at the first listener that handles the
        // result.
        GFConeActivity.OnActivityResultListener Handles = new GFConeActivity.OnActivityResultListener() {
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                Results.add(requestCode);
                return true;
            }
        };
        Activity.RegisterActivityResultListener(Handles);
        Activity.RegisterActivityResultListener(new GFConeActivity.OnActivityResultListener() {
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return Handles.onActivityResult(requestCode, resultCode, data);
            }
        });
        ((GFConeActivity) Activity).onActivityResult(7, 0, null);
        assertEquals(Arrays.asList(7), Results);

        // The expected list shows that a restart is followed by start and then resume.
        m_Controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "pause", "stop", "destroy"), Heard);
    }

    @Test
    public void StatisticsGoToFlurry() {
        GFConeActivityGH Activity = Start();
        StatisticsLogger Logger = EditionInfoProvider.CreateStatisticsLogger();
        // Starting the activity is expected to open a Flurry session keyed with the flurry_key
        // resource.
        assertEquals(Activity.getString(R.string.flurry_key), FlurryAgent.getSessionKey());
        // Parameters are logged with 1-based names, so "3" becomes Parameter 1=3 and "won" becomes
        // Parameter 2=won.
        Logger.LogEvent("level_end", new ArrayList<String>(Arrays.asList("3", "won")));
        String Logged = FlurryAgent.getLoggedEvents().get(FlurryAgent.getLoggedEvents().size() - 1);
        assertTrue(Logged, Logged.startsWith("level_end") && Logged.contains("Parameter 1=3")
                && Logged.contains("Parameter 2=won"));
        // Stopping must end the session; destroy runs here, so Finish skips it.
        m_Controller.pause().stop();
        assertNull(FlurryAgent.getSessionKey());
        m_Controller.destroy();
    }

    @Test
    public void EditionObjects() {
        Start();
        // Each factory is expected to return this edition's class, and game reporting has no
        // object, so it returns null.
        assertTrue(EditionInfoProvider.CreateAppStore() instanceof AppStoreGoogle3);
        assertTrue(EditionInfoProvider.CreateInfoRating() instanceof InfoRatingNull);
        assertTrue(EditionInfoProvider.CreateInfoMail() instanceof InfoMailGH);
        assertTrue(EditionInfoProvider.CreateStatisticsLogger() instanceof StatisticsLoggerFlurry);
        assertTrue(EditionInfoProvider.CreateAdsController() instanceof AdsControllerGH);
        assertNull(EditionInfoProvider.CreateGameReporting());
        assertTrue(EditionInfoProvider.CreateReachability() instanceof ReachabilityCommon);
        assertTrue(EditionInfoProvider.CreateAppTracker() instanceof AppTrackerNull);
        assertEquals(GFConeActivityGH.class, EditionInfoProvider.GetMainActivityClass());
        // The resource package path is expected to equal the main expansion file path.
        assertEquals(GooglePlayHelper.GetMainExpansionFilePath(), EditionInfoProvider.GetResourcePackagePath());
    }
}
