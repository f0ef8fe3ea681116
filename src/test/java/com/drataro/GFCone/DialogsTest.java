/*
 * Drives the rating prompt, message boxes and link helpers inside a Robolectric-built
 * GFConeActivityGH and checks the dialogs they show and the activities they start. Each test gets
 * a fresh activity in Start and tears it down in Finish. After each action the main looper is
 * idled, so posted dialog and intent work runs before the assertions. RateEvents tells whether a
 * new prompt appeared by comparing the shown-dialog count before and after, and NextStarted pops
 * the next intent the activity recorded.
 */
package com.drataro.GFCone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.drataro.GFCone.BradeRo.GFConeActivityGH;
import com.drataro.GFCone.BradeRo.InfoMailGH;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.GFConeEngine;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Activity under test: built in Start and taken through pause, stop and destroy in Finish, so
     * no test leaves a live activity behind.
     */
    private ActivityController<GFConeActivityGH> m_Controller;

    @Before
    public void Start() {
        // setup() runs create, start, post-create, resume and visible; the idle afterwards flushes
        // anything the launch posted to the main looper.
        m_Controller = Robolectric.buildActivity(GFConeActivityGH.class).setup();
        Idle();
    }

    @After
    public void Finish() {
        m_Controller.pause().stop().destroy();
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by the code under test has happened
     * before a test asserts on it.
     */
    private static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends Count positive events to Rating. It returns the newest alert only if the shown-dialog
     * count grew, otherwise null. For example, with 3 dialogs shown before and 3 after, it returns
     * null even though an older alert exists.
     */
    private static AlertDialog RateEvents(InfoRating Rating, int Count) {
        int Shown = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < Count; ++i)
            Rating.RateEvent(true, "DE");
        Idle();
        return ShadowDialog.getShownDialogs().size() == Shown ? null : ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles first so a pending start is recorded, then takes the next started intent, or null if
     * none was started; taking it consumes it, so a later call sees only later starts.
     */
    private Intent NextStarted() {
        Idle();
        return shadowOf(m_Controller.get()).getNextStartedActivity();
    }

    @Test
    public void RatingPromptsAtTheCountAndRateOpensTheStore() {
        InfoRating Rating = new InfoRatingGoogle();
        assertNull("too early", RateEvents(Rating, 4));
        // A negative event shows no dialog and does not reset the count: one more positive makes
        // five, and the prompt appears.
        Rating.RateEvent(false, "DE");
        Idle();
        assertEquals("not allowed", 0, ShadowDialog.getShownDialogs().size());
        AlertDialog Alert = RateEvents(Rating, 1);
        assertEquals("GFCone bewerten", shadowOf(Alert).getTitle().toString());
        assertTrue(shadowOf(Alert).getMessage().toString().startsWith("Wenn dir GFCone gefällt"));
        assertEquals("Bewerten", Alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Pressing Rate is expected to open the store page for this package and mark the rating
        // done, after which five more events prompt nothing.
        Alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.drataro.GFCone", NextStarted().getDataString());
        assertTrue(Rating.IsAlreadyRated());
        assertNull("already rated", RateEvents(Rating, 5));
    }

    @Test
    public void RatingLaterAndCancelHoldThePromptBack() {
        InfoRating Rating = new InfoRatingGoogle();
        // Five events bring up the prompt; Later (the neutral button) is expected to hold back the
        // next five and start no activity.
        RateEvents(Rating, 5).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Idle();
        assertNull("reminded too soon", RateEvents(Rating, 5));
        assertNull(NextStarted());

        // Clearing the InfoRating preferences resets the stored prompt state, so five events
        // prompt again for the Cancel case; Cancel must hold the prompt back without counting as
        // rated.
        GFConeApplication.getLastInstance().getSharedPreferences("InfoRating", 0).edit().clear().commit();
        RateEvents(Rating, 5).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Idle();
        assertNull("cancelled", RateEvents(Rating, 5));
        assertFalse(Rating.IsAlreadyRated());
    }

    @Test
    public void MessageBoxShowsTheTypesButtonsAndPostsThePressedOne() {
        // Expected labels for each message-box type, one row per type in positive, neutral,
        // negative order; 0 means the button must be absent or hidden. Type 1, for example,
        // expects OK as positive and Cancel as negative, with no neutral button.
        int Yes = android.R.string.yes, No = android.R.string.no, Ok = android.R.string.ok, Cancel = android.R.string.cancel;
        int[][] Buttons = {{Yes, 0, 0}, {Ok, 0, Cancel}, {Yes, No, 0}, {Yes, No, Cancel}};
        int[] Ids = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int Type = 0; Type < 4; ++Type) {
            WindowUtils.ShowMessageBox("Title", "Message " + Type, Type);
            Idle();
            AlertDialog Box = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Message " + Type, shadowOf(Box).getMessage().toString());
            for (int i = 0; i < 3; ++i) {
                Button b = Box.getButton(Ids[i]);
                // A button that exists but is not visible counts as absent, so the test compares
                // visibility rather than just existence.
                assertEquals("type " + Type + " button " + i, Buttons[Type][i] == 0 ? null : Box.getContext().getString(Buttons[Type][i]),
                        b.getVisibility() == Button.VISIBLE ? b.getText().toString() : null);
            }
        }
        // The last box shown is type 3, whose negative button is Cancel; pressing it is expected
        // to post one OnMessageBoxResult with result 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Idle();
        assertEquals(2, GFConeEngine.Posted(WindowUtils.OnMessageBoxResult.class).get(0).m_Result);
    }

    @Test
    public void SupportAndMoreGamesOpenTheirPages() {
        // An unknown special URL name starts nothing. "Support" opens the support URL with
        // ACTION_VIEW, and ShowMoreGames opens the store search for the publisher.
        new InfoMailGH().ShowSpecialURL("other");
        assertNull(NextStarted());
        new InfoMailGH().ShowSpecialURL("Support");
        Intent Support = NextStarted();
        assertEquals(Intent.ACTION_VIEW, Support.getAction());
        assertEquals(new InfoMailGH().GetSupportUrl(), Support.getDataString());
        new InfoMailGoogle().ShowMoreGames();
        assertEquals("market://search?q=pub:BradeRo", NextStarted().getDataString());
    }
}
