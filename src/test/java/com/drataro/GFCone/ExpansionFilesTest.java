/*
 * Checks how GooglePlayHelper locates and validates the main expansion file, and how the
 * downloader service and alarm receiver react to it. The tests write that file themselves through
 * writeExpansionZip, at the path the helper reports, so the existence, resource-path and contents
 * checks all read the same file. The contents check is tried with all-stored entries, one deflated
 * entry and a non-zip file. The service test connects a client Messenger and collects the download
 * states it is sent.
 */
package com.drataro.GFCone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.drataro.GFCone.GooglePlay.Expansion.AlarmReceiver;
import com.drataro.GFCone.GooglePlay.Expansion.DownloaderService;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest {

    /**
     * Every write in these tests goes through this path, so it matches what the helper reads.
     */
    private static File expansionFile() {
        return new File(GooglePlayHelper.GetMainExpansionFilePath());
    }

    /** Writes the expansion file as a zip of two entries, the second one stored with method. */
    private static File writeExpansionZip(int method) throws Exception {
        File f = expansionFile();
        // mkdirs creates the missing parent directories first, because opening the
        // FileOutputStream fails if they are missing.
        f.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            int[] methods = {ZipEntry.STORED, method};
            for (int i = 0; i < methods.length; i++) {
                // Each entry holds its index plus 200 spaces of padding; for example, "level data
                // 0" plus the spaces is 212 bytes in UTF-8.
                byte[] data = ("level data " + i + " ".repeat(200)).getBytes("UTF-8");
                ZipEntry e = new ZipEntry("data/" + i + ".bin");
                e.setMethod(methods[i]);
                // For a STORED entry, ZipOutputStream needs the CRC, and the size, before
                // putNextEntry; deflated entries get both computed as they are written.
                if (methods[i] == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    e.setCrc(crc.getValue());
                    e.setSize(data.length);
                }
                zip.putNextEntry(e);
                zip.write(data);
                zip.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void expansionFileIsWherePlayPutsItAndIsTheResourcePackage() throws Exception {
        String expected = Environment.getExternalStorageDirectory()
                + "/Android/obb/com.drataro.GFCone/main.1.com.drataro.GFCone.obb";
        assertEquals(expected, GooglePlayHelper.GetMainExpansionFilePath());
        // Nothing has been written yet in this test, so the file must not exist.
        assertFalse(GooglePlayHelper.IsExpansionFileExists());

        writeExpansionZip(ZipEntry.STORED);
        assertTrue(GooglePlayHelper.IsExpansionFileExists());
        // Once the file is present, the expansion file itself serves as the resource package path.
        assertEquals(expected, FileUtils.GetResourcesPackagePath());
    }

    @Test
    public void contentsCheckAcceptsOnlyAZipOfStoredEntries() throws Exception {
        // The check must reject a missing file, accept a zip whose entries are all stored, and
        // reject one with any deflated entry.
        assertFalse("missing", GooglePlayHelper.CheckExpansionFileContents());

        writeExpansionZip(ZipEntry.STORED);
        assertTrue("all stored", GooglePlayHelper.CheckExpansionFileContents());

        writeExpansionZip(ZipEntry.DEFLATED);
        assertFalse("one deflated", GooglePlayHelper.CheckExpansionFileContents());

        // Overwrites the same path with plain text, so the last case reads bytes that are not a
        // zip at all.
        try (FileOutputStream out = new FileOutputStream(expansionFile())) {
            out.write("this is not a zip file".getBytes("UTF-8"));
        }
        assertFalse("not a zip", GooglePlayHelper.CheckExpansionFileContents());
    }

    @Test
    public void startedServiceReportsTheRefusedLicenceToAConnectedClient() throws Exception {
        // The service is created and started, with flags 0 and start id 1, before any client
        // connects.
        DownloaderService service = Robolectric.buildService(DownloaderService.class)
                .create().startCommand(0, 1).get();

        List<Integer> states = new ArrayList<>();
        // Records arg1 of every download-state message delivered on the main looper; returning
        // true marks each message as handled.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED) {
                states.add(msg.arg1);
            }
            return true;
        }));
        // A MSG_CONNECT whose replyTo is the client Messenger registers that client; it is sent to
        // the binder returned by onBind.
        Message connect = Message.obtain(null,
                com.google.android.vending.expansion.downloader.impl.DownloaderService.MSG_CONNECT);
        connect.replyTo = client;
        new Messenger(service.onBind(new Intent())).send(connect);
        // The state reply arrives through the main looper, so the looper must be idled before
        // reading states.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one state, the unlicensed failure, is expected.
        assertEquals(List.of(IDownloaderClient.STATE_FAILED_UNLICENSED), states);
    }

    @Test
    public void alarmStartsTheServiceOnlyWhileTheExpansionFileIsMissing() throws Exception {
        GFConeApplication app = GFConeApplication.getLastInstance();

        // With no expansion file, the receiver is expected to start DownloaderService; once the
        // file exists, it starts nothing.
        new AlarmReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DownloaderService.class.getName(), started.getComponent().getClassName());

        writeExpansionZip(ZipEntry.STORED);
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
