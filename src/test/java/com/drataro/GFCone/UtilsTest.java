/*
 * Checks the static helpers in WindowUtils, AndroidUtils and FileUtils, plus PermanentDataStorage,
 * MailUI and the edition's Reachability, against Robolectric's device model. Each test runs with a
 * fully set-up activity. NextStarted idles the main looper and pops the next intent that activity
 * recorded, which is where BrowseURL and Send are expected to land. Display values come from the
 * qualifiers on the display test, and the mail app and network state are set through Robolectric
 * shadows.
 */
package com.drataro.GFCone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.drataro.GFCone.BradeRo.GFConeActivityGH;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private ActivityController<GFConeActivityGH> m_Controller;

    @Before
    public void Start() {
        // No idle here; tests idle only where they read posted work.
        m_Controller = Robolectric.buildActivity(GFConeActivityGH.class).setup();
    }

    @After
    public void Finish() {
        m_Controller.pause().stop().destroy();
    }

    private Intent NextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(m_Controller.get()).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void DisplayFacts() {
        DisplayMetrics Metrics = GFConeApplication.getLastInstance().getResources().getDisplayMetrics();
        assertEquals(800, WindowUtils.GetDisplayWidth());
        assertEquals(Metrics.heightPixels, WindowUtils.GetDisplayHeight());
        assertEquals(DisplayMetrics.DENSITY_XHIGH, WindowUtils.GetDisplayPPI());
    }

    @Test
    public void AndroidHelpers() throws Exception {
        // Round trip: the text form is lower-case hex in 8-4-4-4-12 groups, and parsing it gives
        // back the same bytes; text that is not a GUID parses to null.
        byte[] Guid = AndroidUtils.GenerateNewGuid();
        String Text = AndroidUtils.CreateGuidString(Guid);
        assertTrue(Text.matches("[0-9a-f]{8}-([0-9a-f]{4}-){3}[0-9a-f]{12}"));
        assertArrayEquals(Guid, AndroidUtils.ParseGuidString(Text));
        assertNull(AndroidUtils.ParseGuidString("not a guid"));

        assertEquals("com.drataro.GFCone", AndroidUtils.GetPackageName());
        // The default locale is saved and restored around SetSystemLocale, so later tests see the
        // original locale.
        Locale Saved = Locale.getDefault();
        AndroidUtils.SetSystemLocale("fr");
        assertEquals("fr", AndroidUtils.GetSystemLocale());
        Locale.setDefault(Saved);

        AndroidUtils.BrowseURL("https://example.com/page");
        Intent Browse = NextStarted();
        assertEquals(Intent.ACTION_VIEW, Browse.getAction());
        assertEquals("https://example.com/page", Browse.getDataString());
    }

    @Test
    public void Paths() {
        Context App = GFConeApplication.getLastInstance();
        // The package path must be the app's sourceDir. The data and temp paths must be existing
        // directories, and pictures and downloads must match the public external directories.
        assertEquals(App.getApplicationInfo().sourceDir, FileUtils.GetApplicationPackagePath());
        assertTrue(new File(FileUtils.GetUserDataDirectory()).isDirectory());
        assertTrue(new File(FileUtils.GetTempDirectory()).isDirectory());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                FileUtils.GetUserPicturesDirectory());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                FileUtils.GetDownloadsDirectory());
    }

    @Test
    public void PermanentDataSurvivesInAnEncryptedFile() throws Exception {
        // A second instance reads what the first saved, so the value must persist outside the
        // object; an unknown key reads as null.
        new PermanentDataStorage().Save("best_score", "12345");
        PermanentDataStorage Storage = new PermanentDataStorage();
        assertEquals("12345", Storage.Load("best_score"));
        assertNull(Storage.Load("unknown"));
        // ISO-8859-1 maps each byte to one char, so any binary content can be searched as text;
        // the key name must not appear in plain form in the file.
        File Data = new File(Environment.getExternalStorageDirectory(), "local/com.drataro.GFCone/pds.bin");
        assertFalse(new String(Files.readAllBytes(Data.toPath()), StandardCharsets.ISO_8859_1).contains("best_score"));
    }

    @Test
    public void MailIsSentAsAnIntent() {
        MailUI Mail = new MailUI();
        // No app handles an HTML send yet, so mail is unavailable until a resolver entry for
        // ACTION_SEND with type text/html is registered.
        assertFalse(Mail.IsMailAvaialable());
        ResolveInfo MailApp = new ResolveInfo();
        MailApp.activityInfo = new ActivityInfo();
        MailApp.activityInfo.packageName = "org.example.mail";
        MailApp.activityInfo.name = "Compose";
        Intent Send = new Intent(Intent.ACTION_SEND).setType("text/html");
        shadowOf(GFConeApplication.getLastInstance().getPackageManager()).addResolveInfoForIntent(Send, MailApp);
        assertTrue(Mail.IsMailAvaialable());

        Mail.NewMail();
        // The HTML body is expected in EXTRA_TEXT with its tags removed, so "<b>Bold</b> text"
        // becomes "Bold text"; the recipient must arrive as a one-element array.
        Mail.SetMailData("Hello", "player@example.com", "<b>Bold</b> text");
        Mail.Send();
        Intent Sent = NextStarted();
        assertEquals(Intent.ACTION_SEND, Sent.getAction());
        assertEquals("text/html", Sent.getType());
        assertEquals("Hello", Sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"player@example.com"}, Sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bold text", Sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void ReachabilityFollowsTheNetwork() {
        Reachability Reach = EditionInfoProvider.CreateReachability();
        assertTrue(Reach.IsConnectedToInternet());
        ConnectivityManager Cm = (ConnectivityManager) GFConeApplication.getLastInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the same Reachability object report no connection, so
        // it must read the network state on each call.
        shadowOf(Cm).setActiveNetworkInfo(null);
        assertFalse(Reach.IsConnectedToInternet());
    }
}
