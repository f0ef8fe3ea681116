/*
 * Returns paths to the installed app package, the resource package, the internal userdata and temp
 * folders, and the shared Pictures and Downloads folders. The internal folders sit under the
 * application's files directory and are created on first request, while the shared folders are
 * only looked up.
 */
package com.drataro.GFCone;

import android.os.Environment;

import java.io.File;

/**
 * Simple helper class, providing information about some common application's directories.
 */
public class FileUtils {

    private static final String LOG_TAG = "FileUtils";

    public static String GetApplicationPackagePath() {
        // There must be better way to get path of apk file...
        return GFConeApplication.getLastInstance().getApplicationInfo().sourceDir;
    }

    /**
     * A resource path supplied by the edition wins when it is non-empty; a null or empty one falls
     * back to the installed APK path.
     */
    private static String GetResourcePackagePathImpl() {
        if (EditionInfoProvider.GetResourcePackagePath() != null && !EditionInfoProvider.GetResourcePackagePath().isEmpty()) {
            File f = new File(EditionInfoProvider.GetResourcePackagePath());
            // Checked only when Java assertions are enabled; otherwise the path is returned
            // without checking the file.
            assert f.isFile() : String.format("Resource package file not found: %s", EditionInfoProvider.GetResourcePackagePath());
            return EditionInfoProvider.GetResourcePackagePath();
        }
        return GetApplicationPackagePath();
    }

    public static String GetResourcesPackagePath() {
        return GetResourcePackagePathImpl();
    }

    public static String GetUserDataDirectory() {
        File FilesDir = GFConeApplication.getLastInstance().getFilesDir();
        File UserDataDir = new File(FilesDir.getAbsolutePath() + File.separator + "userdata");
        // Created on demand when missing, including any missing parent folders.
        if (!UserDataDir.isDirectory())
            UserDataDir.mkdirs();
        return UserDataDir.getAbsolutePath();
    }

    public static String GetUserPicturesDirectory() {
        // Shared public folders on external storage; unlike the internal folders, they are not
        // created here.
        File UserPicturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return UserPicturesDir.getAbsolutePath();
    }

    public static String GetDownloadsDirectory() {
        File DownloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return DownloadsDir.getAbsolutePath();
    }

    public static String GetTempDirectory() {
        File FilesDir = GFConeApplication.getLastInstance().getFilesDir();
        File TempDir = new File(FilesDir.getAbsolutePath() + File.separator + "temp");
        if (!TempDir.isDirectory())
            TempDir.mkdirs();
        return TempDir.getAbsolutePath();
    }
}
