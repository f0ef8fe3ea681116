// Stand-in for Google's Play APK Expansion downloader library (not served by Maven Central):
// only the members this project calls.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

/** Where Google Play puts an app's expansion files, and what it names them. */
public final class Helpers {

    private Helpers() {
    }

    /** The app's expansion-file directory: {@code <external storage>/Android/obb/<package>}. */
    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
    }

    /** {@code main.<versionCode>.<package>.obb}, or {@code patch.} in front for the patch file. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }
}
