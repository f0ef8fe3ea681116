// Stand-in for the Muzhiwan SDK's PopUtils (an ad SDK that can't be had here):
// only the members GFConeApplication and GFConeActivityGH call, each logging its call.
package com.muzhiwan.embed.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PopUtils {
    private static final String LOG_TAG = "MuzhiwanStandIn";
    private static boolean s_WindowShown = false;

    public static void openSDKTag() {
        Log.i(LOG_TAG, "PopUtils.openSDKTag");
    }

    public static void setCatchHandler(Context context) {
        Log.i(LOG_TAG, "PopUtils.setCatchHandler " + context);
    }

    public static void xiaozemaliya(Activity activity) {
        Log.i(LOG_TAG, "PopUtils.xiaozemaliya " + activity);
    }

    public static void showWindow(Activity activity) {
        Log.i(LOG_TAG, "PopUtils.showWindow " + activity);
        s_WindowShown = true;
    }

    public static void hideWindow(Activity activity) {
        Log.i(LOG_TAG, "PopUtils.hideWindow " + activity);
        s_WindowShown = false;
    }

    public static boolean isWindowShown() {
        return s_WindowShown;
    }
}
