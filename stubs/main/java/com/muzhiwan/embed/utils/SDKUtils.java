// Stand-in for the Muzhiwan SDK's SDKUtils (an ad SDK that can't be had here): logs its call.
package com.muzhiwan.embed.utils;

import android.app.Activity;
import android.util.Log;

public class SDKUtils {
    public static void setUnCaughtHandler(Activity activity) {
        Log.i("MuzhiwanStandIn", "SDKUtils.setUnCaughtHandler " + activity);
    }
}
