// Stand-in for Google's Play Licensing library (LVL, not served by Maven Central): only what the
// expansion downloader service calls. No licence server is reachable here, so no app is licensed.
package com.google.android.vending.licensing;

/** Asks the licence server whether the user holds a licence for the app. */
public final class LicenseChecker {
    /** The server's answer that the user holds no licence. */
    public static final int NOT_LICENSED = 0x0231;

    private LicenseChecker() {
    }

    /** The licence server's answer; this stand-in server refuses every app, key and date. */
    public static int checkAccess() {
        // Fixed; the library asks Google Play.
        return NOT_LICENSED;
    }
}
